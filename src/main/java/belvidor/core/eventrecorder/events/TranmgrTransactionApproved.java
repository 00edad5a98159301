/*
 * Defines the record raised when an authorizing node approves a transaction, tagged Informational,
 * Approved and Authorization. Callers pass context and details, and optionally raw data; every
 * other argument to AEventRecord is fixed for this class.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Approved;
import belvidor.core.eventrecorder.categories.Authorization;
import belvidor.core.eventrecorder.categories.Informational;

/**
 * A transaction was approved by the node that authorized it. Detail 0 is the response code or the switch key.
 */
public class TranmgrTransactionApproved extends AEventRecord
{
    private static final Object[] PARAM_SOURCES      = { new Integer(0) };
    private static final int[]    CLOSES             = null;
    private static final int[]    CLOSES_SUPPORT_IDS = null;
    private static final String   SUPPORT_INTERFACE  = "Transaction Manager";

    public static final int       EVENT_ID           = 0x40001400;
    /**
     * Computed at class load from EVENT_ID, so it follows any change to that constant.
     */
    public static final int       SUPPORT_ID         = AEventRecord.getLowWord(EVENT_ID);

    public TranmgrTransactionApproved(AContext[] context, Object[] details, byte[] data)
    {
        // A fresh category array is built for each record, but it holds the shared singleton
        // categories.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), Approved.getInstance(), Authorization.getInstance() },
              context, details, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public TranmgrTransactionApproved(AContext[] context, Object[] details)
    {
        // Supplies null as the data, for records that carry no raw bytes.
        this(context, details, null);
    }
}
