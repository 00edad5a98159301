/*
 * Declares a Transaction Manager warning event about an invalid sink node, classified under
 * warning, configuration error and legacy log. The constructors all delegate to the three-argument
 * form, which passes AEventRecord the fixed ids, the interface name, the categories and the
 * parameter sources along with the caller's contexts, details and data. The class does not
 * override getTitle.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrInvalidSinkNode extends AEventRecord
{
    /**
     * Each field caches one context class used only while PARAM_SOURCES is built.
     */
    private static Class messageContextClass;
    private static Class transactionContextClass;
    private static Class sinkNodeContextClass;

    /**
     * The message, transaction and sink-node context classes come first, followed by a single
     * Integer 0. Each class is loaded while its field is still null, and the result is stored in
     * that field.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        messageContextClass != null ?
            messageContextClass :
            (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),
        transactionContextClass != null ?
            transactionContextClass :
            (transactionContextClass = loadClass("belvidor.core.eventrecorder.contexts.TransactionContext")),
        sinkNodeContextClass != null ?
            sinkNodeContextClass :
            (sinkNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.SinkNodeContext")),
        new Integer(0),
    };

    /**
     * Passed through as null; this event sets no values for them.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "Transaction Manager";

    public static final int EVENT_ID = -2147478564;
    /**
     * Computed from EVENT_ID by getLowWord when the class initializes.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    public TranmgrInvalidSinkNode()
    {
        this(null, null, null);
    }

    /**
     * Target of every other constructor, with null standing in for omitted arguments. Warning,
     * ConfigurationError and LegacyEventLogEvent are listed in a new array for each instance.
     */
    public TranmgrInvalidSinkNode(AContext[] context, Object[] detail, byte[] data)
    {
        super(
            TranmgrInvalidSinkNode.EVENT_ID,
            TranmgrInvalidSinkNode.SUPPORT_INTERFACE,
            TranmgrInvalidSinkNode.SUPPORT_ID,
            new ACategory[] { Warning.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() },
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data);
    }

    public TranmgrInvalidSinkNode(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public TranmgrInvalidSinkNode(Object[] detail)
    {
        this(null, detail, null);
    }

    public TranmgrInvalidSinkNode(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    public TranmgrInvalidSinkNode(AContext[] context)
    {
        this(context, null, null);
    }

    public TranmgrInvalidSinkNode(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    public TranmgrInvalidSinkNode(byte[] data)
    {
        this(null, null, data);
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError so that PARAM_SOURCES can be built in a
     * static initializer, which cannot throw checked exceptions.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }    
    }
}
