/*
 * Describes the event logged when the transaction manager declines a message whose transaction
 * type does not suit its message type. Every constructor funnels into the three-argument one. That
 * one passes AEventRecord the fixed identifiers, four category singletons and the shared
 * PARAM_SOURCES table, along with whatever context, detail and data the caller supplied. The table
 * is built once, at class initialization, by loading five context classes by name.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * PARAM_SOURCES mixes Class objects with Integer detail positions and is passed to the base class
 * in this order: four context classes, detail position 0, then the message context class.
 */
public class TranmgrDeclineInvalidTranType extends AEventRecord {
    // Parameter sources: context classes (resolved once and cached) and detail positions.
    private static final Object[] PARAM_SOURCES =
        { TranmgrDeclineInvalidTranType.nodeContextClass != null ? TranmgrDeclineInvalidTranType.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext"))
        , TranmgrDeclineInvalidTranType.acquirerContextClass != null ? TranmgrDeclineInvalidTranType.acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext"))
        , TranmgrDeclineInvalidTranType.cardAcceptorContextClass != null ? TranmgrDeclineInvalidTranType.cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext"))
        , TranmgrDeclineInvalidTranType.terminalContextClass != null ? TranmgrDeclineInvalidTranType.terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext"))
        , new Integer(0)
        , TranmgrDeclineInvalidTranType.messageContextClass != null ? TranmgrDeclineInvalidTranType.messageContextClass : (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext"))
        }
        ;

    /**
     * Both are null, so no closing lists reach the base constructor.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "Transaction Manager";

    public static final int EVENT_ID = 0x800013B4;
    /**
     * Derived by AEventRecord.getLowWord at class initialization, so it tracks EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * These fields have no initializers, so they still hold null while PARAM_SOURCES is built
     * above. Each ternary there therefore takes the loadClass branch and stores its result here.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;
    private static Class messageContextClass;

    public TranmgrDeclineInvalidTranType() { this((AContext[]) null, (Object[]) null, (byte[]) null); }

    /**
     * Any of context, detail and data may be null; the shorter overloads pass null for whatever
     * they omit.
     */
    public TranmgrDeclineInvalidTranType(AContext[] context, Object[] detail, byte[] data) {
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID
             , new ACategory[]
                             { Warning.getInstance()
                             , Declined.getInstance()
                             , OperationalIssue.getInstance()
                             , LegacyEventLogEvent.getInstance()
                             }
             , context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public TranmgrDeclineInvalidTranType(AContext[] context, Object[] detail) { this(context, detail, (byte[]) null); }
    public TranmgrDeclineInvalidTranType(Object[] detail) { this((AContext[]) null, detail, (byte[]) null); }
    public TranmgrDeclineInvalidTranType(Object[] detail, byte[] data) { this((AContext[]) null, detail, data); }
    public TranmgrDeclineInvalidTranType(AContext[] context) { this(context, (Object[]) null, (byte[]) null); }
    public TranmgrDeclineInvalidTranType(AContext[] context, byte[] data) { this(context, (Object[]) null, data); }
    public TranmgrDeclineInvalidTranType(byte[] data) { this((AContext[]) null, (Object[]) null, data); }

    public String getTitle() { return ("Declined message (invalid transaction type for message type)"); }

    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked exception from Class.forName cannot escape a static field initializer,
            // so it is rethrown as the unchecked NoClassDefFoundError. Being an Error, it leaves
            // class initialization unwrapped and the class stays unusable afterward.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
