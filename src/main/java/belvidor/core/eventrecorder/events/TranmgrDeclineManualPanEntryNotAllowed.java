/*
 * Describes the event logged when the transaction manager declines a message because manual PAN
 * entry is not allowed; its title names response code 62. All constructors delegate to the
 * three-argument one. That one gives AEventRecord the fixed identifiers, three category
 * singletons, the static PARAM_SOURCES table and the caller's optional context, detail and data.
 * The table is resolved once at class initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * PARAM_SOURCES lists five context classes, from node through card, followed by a single detail
 * position, 0; the base class receives them in that order.
 */
public class TranmgrDeclineManualPanEntryNotAllowed extends AEventRecord {
    // Parameter sources: context classes (resolved once and cached) and detail positions.
    private static final Object[] PARAM_SOURCES =
        { TranmgrDeclineManualPanEntryNotAllowed.nodeContextClass != null ? TranmgrDeclineManualPanEntryNotAllowed.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext"))
        , TranmgrDeclineManualPanEntryNotAllowed.acquirerContextClass != null ? TranmgrDeclineManualPanEntryNotAllowed.acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext"))
        , TranmgrDeclineManualPanEntryNotAllowed.cardAcceptorContextClass != null ? TranmgrDeclineManualPanEntryNotAllowed.cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext"))
        , TranmgrDeclineManualPanEntryNotAllowed.terminalContextClass != null ? TranmgrDeclineManualPanEntryNotAllowed.terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext"))
        , TranmgrDeclineManualPanEntryNotAllowed.cardContextClass != null ? TranmgrDeclineManualPanEntryNotAllowed.cardContextClass : (cardContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardContext"))
        , new Integer(0)
        }
        ;

    /**
     * No closing lists are given; both arrays are null.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "Transaction Manager";

    public static final int EVENT_ID = 0x8000139F;
    /**
     * Set from EVENT_ID by AEventRecord.getLowWord during class initialization.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Without initializers these remain null while PARAM_SOURCES is built, so each ternary there
     * calls loadClass and assigns the result back here.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;
    private static Class cardContextClass;

    /**
     * Passes null for context, detail and data alike.
     */
    public TranmgrDeclineManualPanEntryNotAllowed() { this((AContext[]) null, (Object[]) null, (byte[]) null); }

    public TranmgrDeclineManualPanEntryNotAllowed(AContext[] context, Object[] detail, byte[] data) {
        // The category array is recreated for each instance, but its elements are the shared
        // singletons from getInstance.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID
             , new ACategory[]
                             { Warning.getInstance()
                             , Declined.getInstance()
                             , LegacyEventLogEvent.getInstance()
                             }
             , context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public TranmgrDeclineManualPanEntryNotAllowed(AContext[] context, Object[] detail) { this(context, detail, (byte[]) null); }
    public TranmgrDeclineManualPanEntryNotAllowed(Object[] detail) { this((AContext[]) null, detail, (byte[]) null); }
    public TranmgrDeclineManualPanEntryNotAllowed(Object[] detail, byte[] data) { this((AContext[]) null, detail, data); }
    public TranmgrDeclineManualPanEntryNotAllowed(AContext[] context) { this(context, (Object[]) null, (byte[]) null); }
    public TranmgrDeclineManualPanEntryNotAllowed(AContext[] context, byte[] data) { this(context, (Object[]) null, data); }
    public TranmgrDeclineManualPanEntryNotAllowed(byte[] data) { this((AContext[]) null, (Object[]) null, data); }

    public String getTitle() { return ("Declined message with response code 62 (no manual PAN entry)"); }

    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Wrapping the checked ClassNotFoundException in the unchecked NoClassDefFoundError
            // keeps loadClass callable from a field initializer. A missing context class then
            // fails initialization of this event class, keeping the original message.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
