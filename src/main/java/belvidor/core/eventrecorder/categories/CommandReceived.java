/*
 * Holds the single CommandReceived category, under Activity, handed out by getInstance.
 */
package belvidor.core.eventrecorder.categories;

/**
 * Event category: A command was received.
 */
public class CommandReceived extends Activity
{

    /**
     * Built when the class loads, so getInstance returns this same object each time.
     */
    private static final CommandReceived instance = new CommandReceived();

    private CommandReceived()
    {
    }

    public static CommandReceived getInstance()
    {
        return instance;
    }

}
