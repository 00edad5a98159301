package belvidor.core.eventrecorder.categories;

/**
 * Event category: A transaction was approved.
 */
public class Approved extends Activity
{

    private static final Approved instance = new Approved();

    private Approved()
    {
    }

    public static Approved getInstance()
    {
        return instance;
    }

}
