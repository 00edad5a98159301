package belvidor.core.eventrecorder.categories;

/**
 * Event category: A message was packed for sending.
 */
public class MessagePacked extends MessageProcessing
{

    private static final MessagePacked instance = new MessagePacked();

    private MessagePacked()
    {
    }

    public static MessagePacked getInstance()
    {
        return instance;
    }

}
