/*
 * Defines the Transaction Manager event record titled as a response code 57 decline, as constants
 * fed to AEventRecord. Class initialization loads five context classes by name into PARAM_SOURCES,
 * with two Integer slots before the last class, and keeps each class in a static field. Every
 * convenience constructor fills omitted arguments with null and delegates to the three-argument
 * constructor. That constructor passes the ids, three categories headed by Warning, the caller's
 * arrays and the parameter sources to the superclass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class TranmgrDeclineTranNotPermittedToCardholder extends AEventRecord {
    private static final String SUPPORT_INTERFACE = "Transaction Manager";
    /**
     * Passed first to the superclass; SUPPORT_ID is derived from it, so changing this changes
     * both.
     */
    public static final int EVENT_ID = -2147478623;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * Order handed to the superclass: four context classes, the Integers 0 and 1, then the
     * CardContext class. Inserting a slot shifts every later index, including the position of
     * CardContext.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        (TranmgrDeclineTranNotPermittedToCardholder.nodeContextClass != null 
            ? TranmgrDeclineTranNotPermittedToCardholder.nodeContextClass 
            : (nodeContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.NodeContext"))),
        (TranmgrDeclineTranNotPermittedToCardholder.acquirerContextClass != null 
            ? TranmgrDeclineTranNotPermittedToCardholder.acquirerContextClass 
            : (acquirerContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.AcquirerContext"))),
        (TranmgrDeclineTranNotPermittedToCardholder.cardAcceptorContextClass != null 
            ? TranmgrDeclineTranNotPermittedToCardholder.cardAcceptorContextClass 
            : (cardAcceptorContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.CardAcceptorContext"))),
        (TranmgrDeclineTranNotPermittedToCardholder.terminalContextClass != null 
            ? TranmgrDeclineTranNotPermittedToCardholder.terminalContextClass 
            : (terminalContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.TerminalContext"))),
        new java.lang.Integer(0),
        new java.lang.Integer(1),
        (TranmgrDeclineTranNotPermittedToCardholder.cardContextClass != null 
            ? TranmgrDeclineTranNotPermittedToCardholder.cardContextClass 
            : (cardContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.CardContext")))
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    /**
     * Static initializers run in text order, so these fields are null while PARAM_SOURCES is
     * built, and each loadClass call runs and stores its class here. Having no initializers, these
     * declarations do not clear them afterwards.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;
    private static Class cardContextClass;

    public TranmgrDeclineTranNotPermittedToCardholder() {
        this(
            (AContext[]) null, (Object[]) null, (byte[]) null);
    }

    /**
     * Target of every other constructor; each omitted argument arrives as null and is forwarded
     * unchanged to the superclass.
     */
    public TranmgrDeclineTranNotPermittedToCardholder(AContext[] contexts, 
        Object[] params, byte[] detailId) {
    
        // Each instance gets a fresh category array, while CLOSES and CLOSES_SUPPORT_IDS go up as
        // null.
        super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,

            (new ACategory[] {

                belvidor.core.eventrecorder.categories.Warning.getInstance(),
                belvidor.core.eventrecorder.categories.Declined.getInstance(),
                belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()
            }),

            contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detailId);
    }

    public TranmgrDeclineTranNotPermittedToCardholder(AContext[] contexts, 
            Object[] params) {

        this(contexts, params, (byte[]) null);
    }

    /**
     * A bare null argument must be cast, since AContext[] and byte[] are unrelated and the
     * one-argument call would be ambiguous.
     */
    public TranmgrDeclineTranNotPermittedToCardholder(Object[] params) {
        this(
            (AContext[]) null, params, (byte[]) null);
    }
    
    public TranmgrDeclineTranNotPermittedToCardholder(Object[] params, 
        byte[] detailId) {

        this(
            (AContext[]) null, params, detailId);
    }

    public TranmgrDeclineTranNotPermittedToCardholder(AContext[] contexts) {
        this(
            contexts, (Object[]) null, (byte[]) null);
    }

    public TranmgrDeclineTranNotPermittedToCardholder(AContext[] contexts, 
        byte[] detailId) {

        this(
            contexts, (Object[]) null, detailId);
    }

    public TranmgrDeclineTranNotPermittedToCardholder(byte[] detailId) {
        this(
            (AContext[]) null, (Object[]) null, detailId);
    }

    /**
     * Fixed text, so every instance reports the same title whatever params it carries.
     */
    public String getTitle() {
        return "Declined message with response code 57 (not allowed for account)";
    }

    // Loads a class by name, reporting a missing class as NoClassDefFoundError.
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
    
        } catch (ClassNotFoundException e) {
            // A static initializer may not throw the checked ClassNotFoundException, so the
            // failure becomes an Error that stops class initialization.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
