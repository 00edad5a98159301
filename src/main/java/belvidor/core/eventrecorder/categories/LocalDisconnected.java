package belvidor.core.eventrecorder.categories;

/**
 * Event category: A connection was closed locally.
 */
public class LocalDisconnected extends Activity
{

    private static final LocalDisconnected instance = new LocalDisconnected();

    private LocalDisconnected()
    {
    }

    public static LocalDisconnected getInstance()
    {
        return instance;
    }

}
