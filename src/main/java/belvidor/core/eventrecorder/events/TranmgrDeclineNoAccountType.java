/*
 * Describes the event logged when the transaction manager declines a message for lack of a
 * processing code, as its title states. The three-argument constructor, which all others call,
 * passes fixed identifiers, three category singletons, PARAM_SOURCES and the caller's optional
 * context, detail and data to AEventRecord. PARAM_SOURCES holds only context classes, loaded once
 * at class initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * PARAM_SOURCES carries no Integer detail positions. It holds only the node, acquirer, card
 * acceptor and terminal context classes, in that order, so nothing from the detail array is listed
 * as a source.
 */
public class TranmgrDeclineNoAccountType extends AEventRecord {
    // Parameter sources: context classes, resolved once and cached.
    private static final Object[] PARAM_SOURCES =
        { TranmgrDeclineNoAccountType.nodeContextClass != null ? TranmgrDeclineNoAccountType.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext"))
        , TranmgrDeclineNoAccountType.acquirerContextClass != null ? TranmgrDeclineNoAccountType.acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext"))
        , TranmgrDeclineNoAccountType.cardAcceptorContextClass != null ? TranmgrDeclineNoAccountType.cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext"))
        , TranmgrDeclineNoAccountType.terminalContextClass != null ? TranmgrDeclineNoAccountType.terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext"))
        }
        ;

    /**
     * Both null, so the base constructor gets no closing lists.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "Transaction Manager";

    public static final int EVENT_ID = 0x80001398;
    /**
     * Computed from EVENT_ID by AEventRecord.getLowWord at class initialization.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * These lack initializers, so they are still null when PARAM_SOURCES is built. Each ternary
     * there loads its class and caches it in these fields.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;

    public TranmgrDeclineNoAccountType() { this((AContext[]) null, (Object[]) null, (byte[]) null); }

    /**
     * Any argument may be null; the overloads below supply null for what they omit.
     */
    public TranmgrDeclineNoAccountType(AContext[] context, Object[] detail, byte[] data) {
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID
             , new ACategory[]
                             { Warning.getInstance()
                             , Declined.getInstance()
                             , LegacyEventLogEvent.getInstance()
                             }
             , context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public TranmgrDeclineNoAccountType(AContext[] context, Object[] detail) { this(context, detail, (byte[]) null); }
    public TranmgrDeclineNoAccountType(Object[] detail) { this((AContext[]) null, detail, (byte[]) null); }
    public TranmgrDeclineNoAccountType(Object[] detail, byte[] data) { this((AContext[]) null, detail, data); }
    public TranmgrDeclineNoAccountType(AContext[] context) { this(context, (Object[]) null, (byte[]) null); }
    public TranmgrDeclineNoAccountType(AContext[] context, byte[] data) { this(context, (Object[]) null, data); }
    public TranmgrDeclineNoAccountType(byte[] data) { this((AContext[]) null, (Object[]) null, data); }

    public String getTitle() { return ("Declined message with response code 25 (no processing code)"); }

    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is checked and cannot leave a static field initializer. It is
            // rethrown as NoClassDefFoundError with the same message, which aborts initialization
            // of this class.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
