package belvidor.core.eventrecorder.categories;

/**
 * Event category: A connection was made.
 */
public class Connected extends Activity
{

    private static final Connected instance = new Connected();

    private Connected()
    {
    }

    public static Connected getInstance()
    {
        return instance;
    }

}
