package belvidor.core.eventrecorder.categories;

import belvidor.core.eventrecorder.ACategory;

/**
 * Event category: Events raised by the legacy event log mechanism itself.
 */
public class LegacyEventLogMechanism extends ACategory
{

    private static final LegacyEventLogMechanism instance = new LegacyEventLogMechanism();

    private LegacyEventLogMechanism()
    {
    }

    public static LegacyEventLogMechanism getInstance()
    {
        return instance;
    }

}
