/*
 * Defines the warning record for a reconciliation advice that arrives when the cutover mode does
 * not expect one. Besides Warning and OperationalIssue, it is tagged LegacyEventLogEvent, a
 * subclass of the LegacyEventLog category.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * A reconciliation advice arrived in a cutover mode that does not expect it. Detail 0 is the switch key.
 */
public class TranmgrUnexpectedReconAdvice extends AEventRecord
{
    private static final Object[] PARAM_SOURCES      = { new Integer(0) };
    private static final int[]    CLOSES             = null;
    private static final int[]    CLOSES_SUPPORT_IDS = null;
    private static final String   SUPPORT_INTERFACE  = "Transaction Manager";

    public static final int       EVENT_ID           = 0x800013F1;
    /**
     * Computed at class load from EVENT_ID, so it tracks any change to that constant.
     */
    public static final int       SUPPORT_ID         = AEventRecord.getLowWord(EVENT_ID);

    public TranmgrUnexpectedReconAdvice(AContext[] context, Object[] details)
    {
        // The data is always null here; the caller supplies only context and details.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
              context, details, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, null);
    }
}
