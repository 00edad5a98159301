package belvidor.core.eventrecorder.categories;

/**
 * Event category: A message was processed.
 */
public class MessageProcessing extends Activity
{

    private static final MessageProcessing instance = new MessageProcessing();

    private MessageProcessing()
    {
    }

    public static MessageProcessing getInstance()
    {
        return instance;
    }

}
