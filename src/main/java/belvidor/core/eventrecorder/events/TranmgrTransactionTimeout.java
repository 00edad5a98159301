/*
 * Defines the warning record for a transaction that timed out, tagged Warning and TimerExpired. It
 * takes no arguments: context, details, data and PARAM_SOURCES are all null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.TimerExpired;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * A transaction timed out before its response arrived.
 */
public class TranmgrTransactionTimeout extends AEventRecord
{
    private static final Object[] PARAM_SOURCES      = null;
    private static final int[]    CLOSES             = null;
    private static final int[]    CLOSES_SUPPORT_IDS = null;
    private static final String   SUPPORT_INTERFACE  = "Transaction Manager";

    public static final int       EVENT_ID           = 0x80001392;
    /**
     * Computed at class load from EVENT_ID, so it tracks any change to that constant.
     */
    public static final int       SUPPORT_ID         = AEventRecord.getLowWord(EVENT_ID);

    public TranmgrTransactionTimeout()
    {
        // Nothing from the caller reaches the record; only the fixed identifiers and categories
        // describe it.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), TimerExpired.getInstance() },
              null, null, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, null);
    }
}
