/*
 * Defines one Transaction Manager event record as a fixed set of constants handed to AEventRecord;
 * its categories mark it as a declined configuration-error warning. Class initialization loads
 * five context classes by name into PARAM_SOURCES. Every constructor ends in the three-argument
 * one, which passes the event and support ids, five categories, the caller's contexts, params and
 * detail id, and the parameter sources to the superclass. Unlike the other records shown here, it
 * does not override getTitle, so its title is whatever AEventRecord yields.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class TranmgrDeclineRoutingErrorNoPriorities extends AEventRecord {
    private static final String SUPPORT_INTERFACE = "Transaction Manager";
    /**
     * Fixed identifier passed first to the superclass; SUPPORT_ID is derived from it, so changing
     * this changes both.
     */
    public static final int EVENT_ID = -2147478570;
    /**
     * Computed once at class initialization by the inherited getLowWord from EVENT_ID, not written
     * as a literal.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * Slot order matters: the array goes to the superclass beside the caller's params. Here it
     * holds five context classes followed by the Integers 0 to 3, so inserting or moving a slot
     * shifts the index of every slot after it.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        (TranmgrDeclineRoutingErrorNoPriorities.nodeContextClass != null 
            ? TranmgrDeclineRoutingErrorNoPriorities.nodeContextClass 
            : (nodeContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.NodeContext"))),
        (TranmgrDeclineRoutingErrorNoPriorities.acquirerContextClass != null 
            ? TranmgrDeclineRoutingErrorNoPriorities.acquirerContextClass 
            : (acquirerContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.AcquirerContext"))),
        (TranmgrDeclineRoutingErrorNoPriorities.cardAcceptorContextClass != null 
            ? TranmgrDeclineRoutingErrorNoPriorities.cardAcceptorContextClass 
            : (cardAcceptorContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.CardAcceptorContext"))),
        (TranmgrDeclineRoutingErrorNoPriorities.terminalContextClass != null 
            ? TranmgrDeclineRoutingErrorNoPriorities.terminalContextClass 
            : (terminalContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.TerminalContext"))),
        (TranmgrDeclineRoutingErrorNoPriorities.cardContextClass != null 
            ? TranmgrDeclineRoutingErrorNoPriorities.cardContextClass 
            : (cardContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.CardContext"))),
        new java.lang.Integer(0),
        new java.lang.Integer(1),
        new java.lang.Integer(2),
        new java.lang.Integer(3)
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    /**
     * Static initializers run in text order, so these fields are still null while PARAM_SOURCES is
     * built. Each loadClass call therefore runs and its result is stored here. These declarations
     * have no initializer, so they do not reset the stored classes afterwards.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;
    private static Class cardContextClass;

    /**
     * Builds a record with no contexts, params or detail id; all three reach the superclass as
     * null.
     */
    public TranmgrDeclineRoutingErrorNoPriorities() {
        this(
            (AContext[]) null, (Object[]) null, (byte[]) null);
    }

    public TranmgrDeclineRoutingErrorNoPriorities(
        AContext[] contexts, Object[] params, byte[] detailId) {
    
        // Each instance gets a fresh category array, while CLOSES and CLOSES_SUPPORT_IDS go up as
        // null and the caller's arrays are passed through by reference.
        super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,

            (new ACategory[] {

                belvidor.core.eventrecorder.categories.Warning.getInstance(),
                belvidor.core.eventrecorder.categories.ConfigurationError.getInstance(),
                belvidor.core.eventrecorder.categories.AlertUserOfDecline.getInstance(),
                belvidor.core.eventrecorder.categories.Declined.getInstance(),
                belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()
            }),

            contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detailId);
    }

    public TranmgrDeclineRoutingErrorNoPriorities(AContext[] contexts, 
            Object[] params) {

        this(contexts, params, (byte[]) null);
    }

    /**
     * The one-argument constructors differ only in array type, so a caller passing a bare null
     * must cast it: AContext[] and byte[] are unrelated, and the call would be ambiguous and fail
     * to compile.
     */
    public TranmgrDeclineRoutingErrorNoPriorities(Object[] params) {
        this(
            (AContext[]) null, params, (byte[]) null);
    }
    
    public TranmgrDeclineRoutingErrorNoPriorities(Object[] params, 
        byte[] detailId) {

        this(
            (AContext[]) null, params, detailId);
    }

    public TranmgrDeclineRoutingErrorNoPriorities(AContext[] contexts) {
        this(
            contexts, (Object[]) null, (byte[]) null);
    }

    public TranmgrDeclineRoutingErrorNoPriorities(AContext[] contexts, 
        byte[] detailId) {

        this(
            contexts, (Object[]) null, detailId);
    }

    public TranmgrDeclineRoutingErrorNoPriorities(byte[] detailId) {
        this(
            (AContext[]) null, (Object[]) null, detailId);
    }

    // Loads a class by name, reporting a missing class as NoClassDefFoundError.
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
    
        } catch (ClassNotFoundException e) {
            // A static field initializer may not throw the checked ClassNotFoundException, so it
            // is rethrown as an Error with the same message. Thrown during class initialization,
            // it leaves the class unusable.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
