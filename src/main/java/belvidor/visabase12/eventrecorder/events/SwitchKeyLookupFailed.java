package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

//////////////////////////////////////////////////////////////////////////
//
// Event: SwitchKeyLookupFailed
//
//
/**
 * The event class for SwitchKeyLookupFailed events.
 * <br><br>
 * It contains the following parameters:
 * <ul>
 *  <li>the MessageContext</li>
 *  <li>the InterchangeContext</li>
 *  <li>an integer</li>
 * </ul>
 */
public class SwitchKeyLookupFailed extends AEventRecord {

    ////////////////////////////////////////////////////////////////////////
    // Public attributes.
    ////////////////////////////////////////////////////////////////////////
    /** This event's support ID. */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(0x80002717);
    ////////////////////////////////////////////////////////////////////////
    // Private attributes.
    ////////////////////////////////////////////////////////////////////////
    /**
     * The support interface identifier of the support the event originates
     * from.
     */
    private static final String SUPPORT_INTERFACE = "visabase12";
    /** This event's ID. */
    public static final int EVENT_ID = 0x80002717;
    /**
     * An array specifying the parameter types and an instruction on how the
     * type of each parameter should be resolved.
     */
    private static final Object[] PARAM_SOURCES = new Object[]{
        // Class specified by argument...
        (SwitchKeyLookupFailed.messageContextClass
        != null ? SwitchKeyLookupFailed.messageContextClass
        : (messageContextClass
        = loadClass(
        "belvidor.core.eventrecorder.contexts.MessageContext"))),
        // Class specified by argument...
        (SwitchKeyLookupFailed.interchangeContextClass
        != null ? SwitchKeyLookupFailed.interchangeContextClass
        : (interchangeContextClass
        = loadClass(
        "belvidor.core.eventrecorder.contexts.InterchangeContext"))),
        // Integer specified by argument
        new Integer(0),};
    /** An array specifying the events closed by this event's issue. */
    private static final int[] CLOSES = null;
    /**
     * An array specifying the support ID of the events specified by
     * <b>CLOSES</b>.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;
    /**
     * A utility variable to store the Class objects used for this
     * event's constructor arguments after they've been resolved the first
     * time.
     */
    private static Class messageContextClass;
    /**
     * A utility variable to store the Class objects used for this
     * event's constructor arguments after they've been resolved the first
     * time.
     */
    private static Class interchangeContextClass;
    ////////////////////////////////////////////////////////////////////////
    // Public constructors / constructor overloads.
    ////////////////////////////////////////////////////////////////////////

    /**
     * Creates an instance of this <b>SwitchKeyLookupFailed</b> event class
     * without context, detail or data.
     */
    public SwitchKeyLookupFailed() {
        // Without arguments, no context, detail or exception bytes are sent.
        this(null, null, null);
    }

    /**
     * Creates an instance of this <b>SwitchKeyLookupFailed</b> event class.
     *
     * @param context An array of <b>AContext</b> objects describing the
     * context of this event, or null.
     * @param detail Extra objects to be sent with this event. Null when
     * no objects are required.
     * @param exception A byte array containing the stack traces of the
     * nested exception causes.  Null when not required.
     */
    //////////////////////////////////////////////////////////////////////////
    public SwitchKeyLookupFailed(final AContext[] context, final Object[] detail,
            final byte[] exception) {
        // All overloads end here. The categories are Warning and OperationalIssue. PARAM_SOURCES
        // lists the MessageContext type, then the InterchangeContext type, then an Integer, in the
        // order the class documentation gives. Changing the order changes the parameter layout
        // passed to the superclass. SUPPORT_ID is derived from a separate copy of the EVENT_ID
        // literal, and both CLOSES arrays are null, so this event closes nothing.
        super(
                EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[]{
                    Warning.getInstance(),
                    OperationalIssue.getInstance()
                },
                context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
                exception);
    }

    public SwitchKeyLookupFailed(final AContext[] context, final Object[] detail) {
        this(context, detail, null);
    }

    /**
     * Single-argument overloads exist for Object[], AContext[] and byte[], so a bare null argument
     * is ambiguous and does not compile. Cast it to one of those types.
     */
    public SwitchKeyLookupFailed(final Object[] detail) {
        this(null, detail, null);
    }

    public SwitchKeyLookupFailed(final Object[] detail, final byte[] exception) {
        this(null, detail, exception);
    }

    public SwitchKeyLookupFailed(final AContext[] context) {
        this(context, null, null);
    }

    public SwitchKeyLookupFailed(final AContext[] context, final byte[] exception) {
        this(context, null, exception);
    }

    public SwitchKeyLookupFailed(final byte[] exception) {
        this(null, null, exception);
    }
    ////////////////////////////////////////////////////////////////////////
    // Utility methods.
    ////////////////////////////////////////////////////////////////////////

    /**
     * A method to load a mandatory class that must always be in the classpath
     *
     * @param className The fully-qualified name of the class.
     * @return The class reference.
     * @throw NoClassDefFoundError if the class could not be loaded.
     */
    //////////////////////////////////////////////////////////////////////////
    private static Class loadClass(final String className) {
        // Called twice while PARAM_SOURCES is built: first for MessageContext, then for
        // InterchangeContext. If the first load fails, the second is never tried. Each cache field
        // is declared after PARAM_SOURCES and is still null at that point, so each class is loaded
        // exactly once. The fields keep the loaded classes because their declarations have no
        // initializer.
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException cnfE) {
            // A static initializer may not throw the checked ClassNotFoundException. This Error
            // fails initialization of SwitchKeyLookupFailed, and later uses of the class fail as
            // well. Only the message of the original exception is kept.
            throw new NoClassDefFoundError(cnfE.getMessage());
        }
    }
}
