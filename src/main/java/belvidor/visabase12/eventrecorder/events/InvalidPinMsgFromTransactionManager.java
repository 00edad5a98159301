/*
 * Builds a Warning and OperationalIssue event for an invalid PIN message received from a
 * transaction manager, under the "visabase12" support interface. Its parameter sources are context
 * classes rather than Integer entries. Each of the seven constructors delegates to the
 * three-argument one, supplying null for anything the caller left out.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;

/**
 * Invalid PIN message received from a Transaction Manager.
 */
public class InvalidPinMsgFromTransactionManager extends belvidor.core.eventrecorder.AEventRecord {
    /**
     * Two context class objects, MessageContext then InterchangeContext, given in this order to
     * the base constructor beside the caller's context array.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
            MessageContext.class,
            InterchangeContext.class };

    private static final int[] CLOSES = null;

    /**
     * Null closure arrays are forwarded unchanged; AEventRecord determines their effect.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "visabase12";

    public static final int EVENT_ID = -2147473637;

    /**
     * Derived from EVENT_ID through AEventRecord.getLowWord at class initialisation, so the two
     * stay consistent.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public InvalidPinMsgFromTransactionManager() {
        this(/* context= */null, /* parameters= */null, /* data= */null);
    }

    public InvalidPinMsgFromTransactionManager(AContext[] context, Object[] parameters, byte[] data) {
        // The single call into AEventRecord for this class; every overload reaches it.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public InvalidPinMsgFromTransactionManager(AContext[] context, Object[] parameters) {
        // Leaves the raw data null, so only context and parameters reach the base constructor.
        this(context, parameters, /* data= */null);
    }

    public InvalidPinMsgFromTransactionManager(Object[] parameters) {
        this(/* context= */null, parameters, /* data= */null);
    }

    public InvalidPinMsgFromTransactionManager(Object[] parameters, byte[] data) {
        this(/* context= */null, parameters, data);
    }

    public InvalidPinMsgFromTransactionManager(AContext[] context) {
        this(context, /* parameters= */null, /* data= */null);
    }

    public InvalidPinMsgFromTransactionManager(AContext[] context, byte[] data) {
        this(context, /* parameters= */null, data);
    }

    public InvalidPinMsgFromTransactionManager(byte[] data) {
        this(/* context= */null, /* parameters= */null, data);
    }
}
