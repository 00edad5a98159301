package belvidor.core.eventrecorder.categories;

/**
 * Event category: An event that is also written to the legacy event log.
 */
public class LegacyEventLogEvent extends LegacyEventLog
{

    private static final LegacyEventLogEvent instance = new LegacyEventLogEvent();

    private LegacyEventLogEvent()
    {
    }

    public static LegacyEventLogEvent getInstance()
    {
        return instance;
    }

}
