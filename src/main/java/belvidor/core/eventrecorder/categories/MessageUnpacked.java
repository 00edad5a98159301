package belvidor.core.eventrecorder.categories;

/**
 * Event category: A received message was unpacked.
 */
public class MessageUnpacked extends MessageProcessing
{

    private static final MessageUnpacked instance = new MessageUnpacked();

    private MessageUnpacked()
    {
    }

    public static MessageUnpacked getInstance()
    {
        return instance;
    }

}
