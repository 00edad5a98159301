package belvidor.core.eventrecorder.categories;

/**
 * Event category: A message was processed; parent of the packed (sent) and unpacked (received)
 * message categories, so that the trends that watch message processing see a node's messages.
 */
public class MessageProcessing extends Activity
{

    private static final MessageProcessing instance = new MessageProcessing();

    protected MessageProcessing()
    {
    }

    public static MessageProcessing getInstance()
    {
        return instance;
    }

}
