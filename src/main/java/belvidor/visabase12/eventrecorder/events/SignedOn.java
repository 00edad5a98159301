package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

//////////////////////////////////////////////////////////////////////////
//
// Event: SignedOn
//
//
/**
 * The event class for SignedOn events.
 * <br><br>
 * It contains the following parameters:
 * <ul>
 *  <li>the InterchangeContext</li>
 * </ul>
 */
public class SignedOn extends AEventRecord {

    ////////////////////////////////////////////////////////////////////////
    // Public attributes.
    ////////////////////////////////////////////////////////////////////////
    /** This event's support ID. */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(0x40002710);
    ////////////////////////////////////////////////////////////////////////
    // Private attributes.
    ////////////////////////////////////////////////////////////////////////
    /**
     * The support interface identifier of the support the event originates
     * from.
     */
    private static final String SUPPORT_INTERFACE = "visabase12";
    /** This event's ID. */
    public static final int EVENT_ID = 0x40002710;
    /**
     * An array specifying the parameter types and an instruction on how the
     * type of each parameter should be resolved.
     */
    private static final Object[] PARAM_SOURCES = new Object[]{
        // Class specified by argument...
        (SignedOn.interchangeContextClass
        != null ? SignedOn.interchangeContextClass
        : (interchangeContextClass
        = loadClass(
        "belvidor.core.eventrecorder.contexts.InterchangeContext"))),};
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
    private static Class interchangeContextClass;
    ////////////////////////////////////////////////////////////////////////
    // Public constructors / constructor overloads.
    ////////////////////////////////////////////////////////////////////////

    /**
     * Creates an instance of this <b>SignedOn</b> event class without
     * context, detail or data.
     */
    public SignedOn() {
        // The no-argument form sends no context, no detail and no exception bytes.
        this(null, null, null);
    }

    /**
     * Creates an instance of this <b>SignedOn</b> event class.
     *
     * @param context An array of <b>AContext</b> objects describing the
     * context of this event, or null.
     * @param detail Extra objects to be sent with this event. Null when
     * no objects are required.
     * @param exception A byte array containing the stack traces of the
     * nested exception causes.  Null when not required.
     */
    //////////////////////////////////////////////////////////////////////////
    public SignedOn(final AContext[] context, final Object[] detail,
            final byte[] exception) {
        // All overloads end here. This call fixes the event's ID, origin, its Informational and
        // OperationalIssue categories and the parameter types in PARAM_SOURCES. SUPPORT_ID uses
        // its own copy of the ID literal, so keep it equal to EVENT_ID. Both CLOSES arrays are
        // null, so this event closes no other event's issue.
        super(
                EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[]{
                    Informational.getInstance(),
                    OperationalIssue.getInstance()
                },
                context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
                exception);
    }

    public SignedOn(final AContext[] context, final Object[] detail) {
        this(context, detail, null);
    }

    /**
     * Object[], AContext[] and byte[] each have a single-argument overload. A bare null argument
     * is therefore ambiguous and does not compile, so cast it to one of these types.
     */
    public SignedOn(final Object[] detail) {
        this(null, detail, null);
    }

    public SignedOn(final Object[] detail, final byte[] exception) {
        this(null, detail, exception);
    }

    public SignedOn(final AContext[] context) {
        this(context, null, null);
    }

    public SignedOn(final AContext[] context, final byte[] exception) {
        this(context, null, exception);
    }

    public SignedOn(final byte[] exception) {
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
        // This is only called from the PARAM_SOURCES initializer. The cache field is declared
        // after PARAM_SOURCES, so it is still null then and the class is always loaded here once.
        // The field has no initializer of its own, so the loaded Class stays in it afterwards. The
        // name is only a string, so a moved or renamed InterchangeContext fails here when the
        // class loads, not at compile time.
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException cnfE) {
            // A static initializer may not throw the checked ClassNotFoundException. This Error
            // makes initialization of SignedOn fail, and later uses of the class fail again. The
            // original exception is not attached; only its message is kept.
            throw new NoClassDefFoundError(cnfE.getMessage());
        }
    }
}
