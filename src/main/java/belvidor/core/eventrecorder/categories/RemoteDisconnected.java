package belvidor.core.eventrecorder.categories;

/**
 * Event category: A connection was closed by the remote side.
 */
public class RemoteDisconnected extends Activity
{

    private static final RemoteDisconnected instance = new RemoteDisconnected();

    private RemoteDisconnected()
    {
    }

    public static RemoteDisconnected getInstance()
    {
        return instance;
    }

}
