package belvidor.core.eventrecorder.categories;

import belvidor.core.eventrecorder.ACategory;

/**
 * Event category: Events written to the event log the legacy way; parent of LegacyEventLogEvent.
 */
public class LegacyEventLog extends ACategory
{

    private static final LegacyEventLog instance = new LegacyEventLog();

    protected LegacyEventLog()
    {
    }

    public static LegacyEventLog getInstance()
    {
        return instance;
    }

}
