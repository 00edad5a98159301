/*
 * Defines the warning record for a received message of a type the transaction manager cannot
 * handle, tagged Warning, OperationalIssue and LegacyEventLogEvent. Unlike the other transaction
 * manager events here, it takes raw data but no details.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.MessageContext;

/**
 * A message of a type the transaction manager has no handler for was received and dropped.
 */
public class TranmgrUnknownMsg extends AEventRecord
{
    /**
     * Its one entry is the MessageContext class object, not an Integer as in
     * TranmgrTransactionApproved.
     */
    private static final Object[] PARAM_SOURCES      = { MessageContext.class };
    private static final int[]    CLOSES             = null;
    private static final int[]    CLOSES_SUPPORT_IDS = null;
    private static final String   SUPPORT_INTERFACE  = "Transaction Manager";

    public static final int       EVENT_ID           = 0x8000138C;
    /**
     * Computed at class load from EVENT_ID, so it tracks any change to that constant.
     */
    public static final int       SUPPORT_ID         = AEventRecord.getLowWord(EVENT_ID);

    public TranmgrUnknownMsg(AContext[] context, byte[] data)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
              context, null, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }
}
