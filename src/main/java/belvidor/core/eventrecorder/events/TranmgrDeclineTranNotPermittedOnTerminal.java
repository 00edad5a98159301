/*
 * Defines the Transaction Manager event record titled as a response code 58 decline, as constants
 * fed to AEventRecord. Class initialization loads five context classes by name into PARAM_SOURCES,
 * with one Integer slot between them, and keeps each class in a static field. Every convenience
 * constructor fills omitted arguments with null and calls the three-argument constructor. That
 * constructor passes the ids, three categories headed by Warning, the caller's arrays and the
 * parameter sources to the superclass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class TranmgrDeclineTranNotPermittedOnTerminal extends AEventRecord {
    private static final String SUPPORT_INTERFACE = "Transaction Manager";
    /**
     * Passed first to the superclass; SUPPORT_ID is derived from it at class initialization
     * through the inherited getLowWord.
     */
    public static final int EVENT_ID = -2147478622;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * Order handed to the superclass: four context classes, the Integer 0, then the CardContext
     * class. The Integer sits between classes rather than at the end, so moving a slot changes the
     * index of the ones after it.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        (TranmgrDeclineTranNotPermittedOnTerminal.nodeContextClass != null 
            ? TranmgrDeclineTranNotPermittedOnTerminal.nodeContextClass 
            : (nodeContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.NodeContext"))),
        (TranmgrDeclineTranNotPermittedOnTerminal.acquirerContextClass != null 
            ? TranmgrDeclineTranNotPermittedOnTerminal.acquirerContextClass 
            : (acquirerContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.AcquirerContext"))),
        (TranmgrDeclineTranNotPermittedOnTerminal.cardAcceptorContextClass != null 
            ? TranmgrDeclineTranNotPermittedOnTerminal.cardAcceptorContextClass 
            : (cardAcceptorContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.CardAcceptorContext"))),
        (TranmgrDeclineTranNotPermittedOnTerminal.terminalContextClass != null 
            ? TranmgrDeclineTranNotPermittedOnTerminal.terminalContextClass 
            : (terminalContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.TerminalContext"))),
        new java.lang.Integer(0),
        (TranmgrDeclineTranNotPermittedOnTerminal.cardContextClass != null 
            ? TranmgrDeclineTranNotPermittedOnTerminal.cardContextClass 
            : (cardContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.CardContext")))
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    /**
     * Still null while PARAM_SOURCES is built, since static initializers run in text order;
     * loadClass runs once for each and stores its result. Without initializers, these declarations
     * leave the stored classes in place.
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
    public TranmgrDeclineTranNotPermittedOnTerminal() {
        this(
            (AContext[]) null, (Object[]) null, (byte[]) null);
    }

    public TranmgrDeclineTranNotPermittedOnTerminal(AContext[] contexts, 
        Object[] params, byte[] detailId) {
    
        // CLOSES and CLOSES_SUPPORT_IDS go up as null; the category array is new for each
        // instance, and the caller's arrays are passed by reference.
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

    public TranmgrDeclineTranNotPermittedOnTerminal(AContext[] contexts, 
            Object[] params) {

        this(contexts, params, (byte[]) null);
    }

    /**
     * A bare null argument must be cast, since the AContext[] and byte[] overloads are equally
     * specific and the call would not compile.
     */
    public TranmgrDeclineTranNotPermittedOnTerminal(Object[] params) {
        this(
            (AContext[]) null, params, (byte[]) null);
    }
    
    public TranmgrDeclineTranNotPermittedOnTerminal(Object[] params, 
        byte[] detailId) {

        this(
            (AContext[]) null, params, detailId);
    }

    public TranmgrDeclineTranNotPermittedOnTerminal(AContext[] contexts) {
        this(
            contexts, (Object[]) null, (byte[]) null);
    }

    public TranmgrDeclineTranNotPermittedOnTerminal(AContext[] contexts, 
        byte[] detailId) {

        this(
            contexts, (Object[]) null, detailId);
    }

    public TranmgrDeclineTranNotPermittedOnTerminal(byte[] detailId) {
        this(
            (AContext[]) null, (Object[]) null, detailId);
    }

    /**
     * Fixed text, independent of params or contexts.
     */
    public String getTitle() {
        return "Declined message with response code 58 (not allowed on terminal)";
    }

    // Loads a class by name, reporting a missing class as NoClassDefFoundError.
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
    
        } catch (ClassNotFoundException e) {
            // Needed because a static field initializer may not throw a checked exception; the
            // Error escapes class initialization and leaves the class unusable.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
