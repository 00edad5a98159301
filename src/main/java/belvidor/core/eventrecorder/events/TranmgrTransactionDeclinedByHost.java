/*
 * Defines the warning record raised when the host a transaction was routed to declines it, tagged
 * Warning, Declined and Authorization. Its one constructor always passes null as the data, so no
 * raw bytes can be attached.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Authorization;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * A transaction was declined by the host it was routed to. Detail 0 is the switch key.
 */
public class TranmgrTransactionDeclinedByHost extends AEventRecord
{
    private static final Object[] PARAM_SOURCES      = { new Integer(0) };
    private static final int[]    CLOSES             = null;
    private static final int[]    CLOSES_SUPPORT_IDS = null;
    private static final String   SUPPORT_INTERFACE  = "Transaction Manager";

    public static final int       EVENT_ID           = 0x80001393;
    /**
     * Computed at class load from EVENT_ID, so it tracks any change to that constant.
     */
    public static final int       SUPPORT_ID         = AEventRecord.getLowWord(EVENT_ID);

    public TranmgrTransactionDeclinedByHost(AContext[] context, Object[] details)
    {
        // The categories are the shared singleton instances; only the array is new for each
        // record.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), Declined.getInstance(), Authorization.getInstance() },
              context, details, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, null);
    }
}
