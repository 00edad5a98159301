/*
 * Declares a Transaction Manager error event for an invalid transaction state. All constructors
 * delegate to the three-argument form, which hands AEventRecord the fixed ids, the interface name,
 * the Error and LegacyEventLogEvent categories, and a parameter source list. That list holds only
 * Integer 0 and no context classes, so initializing this class loads no context class by name.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class TranmgrInvalidTransactionState extends AEventRecord
{
    /**
     * A single Integer 0 and no context classes, so this class needs no loadClass helper.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        new Integer(0),
    };

    /**
     * Both are sent to the base constructor as null.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "Transaction Manager";

    public static final int EVENT_ID = -1073736728;
    /**
     * Comes from EVENT_ID via the inherited getLowWord at class initialization.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    public TranmgrInvalidTransactionState()
    {
        this(null, null, null);
    }

    /**
     * Every other constructor reaches this one with null for missing arguments. Error is fully
     * qualified so that it does not resolve to java.lang.Error.
     */
    public TranmgrInvalidTransactionState(AContext[] context, Object[] detail, byte[] data)
    {
        super(
            TranmgrInvalidTransactionState.EVENT_ID,
            TranmgrInvalidTransactionState.SUPPORT_INTERFACE,
            TranmgrInvalidTransactionState.SUPPORT_ID,
            new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() },
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data);
    }

    /**
     * These overloads differ only in which arguments are replaced by null before delegating.
     */
    public TranmgrInvalidTransactionState(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public TranmgrInvalidTransactionState(Object[] detail)
    {
        this(null, detail, null);
    }

    public TranmgrInvalidTransactionState(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    public TranmgrInvalidTransactionState(AContext[] context)
    {
        this(context, null, null);
    }

    public TranmgrInvalidTransactionState(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    public TranmgrInvalidTransactionState(byte[] data)
    {
        this(null, null, data);
    }
}
