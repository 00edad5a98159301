/*
 * Defines the Transaction Manager event record whose title reports a response code 92 decline when
 * routing to source, as constants fed to AEventRecord. Class initialization loads the NodeContext
 * class into PARAM_SOURCES. Each convenience constructor fills omitted arguments with null and
 * calls the three-argument constructor, which passes everything to the superclass with four
 * categories headed by Error.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class TranmgrDeclineRoutingErrorToSource extends AEventRecord {
    private static final String SUPPORT_INTERFACE = "Transaction Manager";
    public static final int EVENT_ID = -1073736795;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * Two slots handed to the superclass beside the caller's params: the NodeContext class, then
     * the Integer 0.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        (TranmgrDeclineRoutingErrorToSource.nodeContextClass != null 
            ? TranmgrDeclineRoutingErrorToSource.nodeContextClass 
            : (nodeContextClass = loadClass(
            "belvidor.core.eventrecorder.contexts.NodeContext"))),
        new java.lang.Integer(0)
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    /**
     * Still null when PARAM_SOURCES is built, because static initializers run in text order, so
     * loadClass runs and stores the class here. This declaration has no initializer, so it does
     * not clear the stored value.
     */
    private static Class nodeContextClass;

    public TranmgrDeclineRoutingErrorToSource() {
        this(
            (AContext[]) null, (Object[]) null, (byte[]) null);
    }

    public TranmgrDeclineRoutingErrorToSource(AContext[] contexts, 
        Object[] params, byte[] detailId) {
    
        // CLOSES and CLOSES_SUPPORT_IDS reach the superclass as null; the category array is
        // created anew for each instance.
        super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,

            (new ACategory[] {

                belvidor.core.eventrecorder.categories.Error.getInstance(),
                belvidor.core.eventrecorder.categories.ConfigurationError.getInstance(),
                belvidor.core.eventrecorder.categories.Declined.getInstance(),
                belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()
            }),

            contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detailId);
    }

    public TranmgrDeclineRoutingErrorToSource(AContext[] contexts, 
            Object[] params) {

        this(contexts, params, (byte[]) null);
    }

    public TranmgrDeclineRoutingErrorToSource(Object[] params) {
        this(
            (AContext[]) null, params, (byte[]) null);
    }
    
    public TranmgrDeclineRoutingErrorToSource(Object[] params, 
        byte[] detailId) {

        this(
            (AContext[]) null, params, detailId);
    }

    public TranmgrDeclineRoutingErrorToSource(AContext[] contexts) {
        this(
            contexts, (Object[]) null, (byte[]) null);
    }

    public TranmgrDeclineRoutingErrorToSource(AContext[] contexts, 
        byte[] detailId) {

        this(
            contexts, (Object[]) null, detailId);
    }

    public TranmgrDeclineRoutingErrorToSource(byte[] detailId) {
        this(
            (AContext[]) null, (Object[]) null, detailId);
    }

    /**
     * Fixed text, independent of params or contexts, so every instance reports the same title.
     */
    public String getTitle() {
        return "Declined message with response code 92 (routing to source)";
    }

    // Loads a class by name, reporting a missing class as NoClassDefFoundError.
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
    
        } catch (ClassNotFoundException e) {
            // A static initializer may not throw a checked exception, so the failure becomes an
            // Error that propagates out of class initialization.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
