/*
 * Defines the Transaction Manager event record titled as a response code 92 decline with no
 * RteSinkNode, as constants fed to AEventRecord. During class initialization, PARAM_SOURCES is
 * filled with four context classes loaded by name, and each class is also kept in its own static
 * field. Every constructor ends in the three-argument one. That constructor hands the event and
 * support ids, three categories headed by Error, the caller's contexts, params and detail id, and
 * the parameter sources to the superclass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class TranmgrDeclineRteSinkNodeError extends AEventRecord {
    private static final String SUPPORT_INTERFACE = "Transaction Manager";
    /**
     * Passed first to the superclass and the sole input for SUPPORT_ID.
     */
    public static final int EVENT_ID = -1073736809;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * Holds only context classes, with no Integer slots, unlike the other records shown; the
     * superclass receives them in this order.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        (TranmgrDeclineRteSinkNodeError.nodeContextClass != null 
            ? TranmgrDeclineRteSinkNodeError.nodeContextClass 
            : (nodeContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.NodeContext"))),
        (TranmgrDeclineRteSinkNodeError.acquirerContextClass != null 
            ? TranmgrDeclineRteSinkNodeError.acquirerContextClass 
            : (acquirerContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.AcquirerContext"))),
        (TranmgrDeclineRteSinkNodeError.cardAcceptorContextClass != null 
            ? TranmgrDeclineRteSinkNodeError.cardAcceptorContextClass 
            : (cardAcceptorContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.CardAcceptorContext"))),
        (TranmgrDeclineRteSinkNodeError.terminalContextClass != null 
            ? TranmgrDeclineRteSinkNodeError.terminalContextClass 
            : (terminalContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.TerminalContext")))
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    /**
     * Static initializers run in text order, so these fields are still null while PARAM_SOURCES is
     * built and each loadClass call runs once. Having no initializers, these declarations keep the
     * assigned classes.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;

    public TranmgrDeclineRteSinkNodeError() {
        this(
            (AContext[]) null, (Object[]) null, (byte[]) null);
    }

    /**
     * Target of every other constructor; null arguments are forwarded unchanged to the superclass.
     */
    public TranmgrDeclineRteSinkNodeError(AContext[] contexts, Object[] params, 
        byte[] detailId) {
    
        super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,

            (new ACategory[] {

                belvidor.core.eventrecorder.categories.Error.getInstance(),
                belvidor.core.eventrecorder.categories.Declined.getInstance(),
                belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()
            }),

            contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detailId);
    }

    public TranmgrDeclineRteSinkNodeError(AContext[] contexts, 
            Object[] params) {

        this(contexts, params, (byte[]) null);
    }

    public TranmgrDeclineRteSinkNodeError(Object[] params) {
        this(
            (AContext[]) null, params, (byte[]) null);
    }
    
    /**
     * A call with two bare nulls is ambiguous among the two-argument constructors and will not
     * compile; a cast on either argument picks one.
     */
    public TranmgrDeclineRteSinkNodeError(Object[] params, byte[] detailId) {

        this(
            (AContext[]) null, params, detailId);
    }

    public TranmgrDeclineRteSinkNodeError(AContext[] contexts) {
        this(
            contexts, (Object[]) null, (byte[]) null);
    }

    public TranmgrDeclineRteSinkNodeError(AContext[] contexts, byte[] detailId) {

        this(
            contexts, (Object[]) null, detailId);
    }

    public TranmgrDeclineRteSinkNodeError(byte[] detailId) {
        this(
            (AContext[]) null, (Object[]) null, detailId);
    }

    /**
     * Fixed text, so every instance reports the same title whatever params it carries.
     */
    public String getTitle() {
        return "Declined message with response code 92 (no RteSinkNode)";
    }

    // Loads a class by name, reporting a missing class as NoClassDefFoundError.
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
    
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error because a static initializer may not throw a checked exception;
            // the class then fails to initialize.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
