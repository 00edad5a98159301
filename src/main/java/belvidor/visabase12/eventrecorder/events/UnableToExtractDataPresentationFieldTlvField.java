package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

//////////////////////////////////////////////////////////////////////////
//
// Event: UnableToExtractDataPresentationFieldTlvField
//
//
/**
 * The event class for UnableToExtractDataPresentationFieldTlvField events.
 * <br><br>
 * It contains the following parameters:
 * <ul>
 *  <li>the InterchangeContext</li>
 *  <li>the ExceptionContext</li>
 *  <li>an integer</li>
 * </ul>
 */
public class UnableToExtractDataPresentationFieldTlvField extends AEventRecord {

    ////////////////////////////////////////////////////////////////////////
    // Public attributes.
    ////////////////////////////////////////////////////////////////////////
    /** This event's support ID. */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(0xC000275F);
    ////////////////////////////////////////////////////////////////////////
    // Private attributes.
    ////////////////////////////////////////////////////////////////////////
    /** This event's ID. */
    public static final int EVENT_ID = 0xC000275F;
    /**
     * An array specifying the parameter types and an instruction on how the
     * type of each parameter should be resolved.
     */
    private static final Object[] PARAM_SOURCES = new Object[]{
        // Class specified by argument...
        (UnableToExtractDataPresentationFieldTlvField.interchangeContextClass
        != null ? UnableToExtractDataPresentationFieldTlvField.interchangeContextClass
        : (interchangeContextClass
        = loadClass(
        "belvidor.core.eventrecorder.contexts.InterchangeContext"))),
        // Class specified by argument...
        (UnableToExtractDataPresentationFieldTlvField.exceptionContextClass
        != null ? UnableToExtractDataPresentationFieldTlvField.exceptionContextClass
        : (exceptionContextClass
        = loadClass(
        "belvidor.core.eventrecorder.contexts.ExceptionContext"))),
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
    private static Class interchangeContextClass;
    /**
     * A utility variable to store the Class objects used for this
     * event's constructor arguments after they've been resolved the first
     * time.
     */
    private static Class exceptionContextClass;
    ////////////////////////////////////////////////////////////////////////
    // Public constructors / constructor overloads.
    ////////////////////////////////////////////////////////////////////////

    /**
     * Creates an instance of this <b>UnableToExtractDataPresentationFieldTlvField</b> event class.
     *
     * @param support_interface The support interface identifier of the
     * support the event originates from.
     * @param context An array of <b>AContext</b> objects describing the
     * context of this event, or null.
     * @param detail Extra objects to be sent with this event. Null when
     * no objects are required.
     * @param exception A byte array containing the stack traces of the
     * nested exception causes.  Null when not required.
     */
    //////////////////////////////////////////////////////////////////////////
    public UnableToExtractDataPresentationFieldTlvField(final String support_interface,
            final AContext[] context, final Object[] detail,
            final byte[] exception) {
        // All overloads end here. There is no SUPPORT_INTERFACE constant, so the origin comes from
        // the caller on every construction. Every overload therefore takes it first, and there is
        // no no-argument form. Error is package-qualified because plain Error would mean
        // java.lang.Error. PARAM_SOURCES lists the InterchangeContext type, the ExceptionContext
        // type, then an Integer. SUPPORT_ID repeats the EVENT_ID literal. The null CLOSES arrays
        // mean nothing is closed.
        super(
                EVENT_ID,
                support_interface,
                SUPPORT_ID,
                new ACategory[]{
                    belvidor.core.eventrecorder.categories.Error.getInstance(),
                    OperationalIssue.getInstance()
                },
                context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
                exception);
    }

    /**
     * Only support_interface is passed on unchanged. A missing context, detail or exception is
     * sent as null.
     */
    public UnableToExtractDataPresentationFieldTlvField(final String support_interface,
            final AContext[] context, final Object[] detail) {
        this(support_interface, context, detail, null);
    }

    /**
     * After the String, there are two-argument overloads for Object[], AContext[] and byte[].
     * Passing a bare null as the second argument is ambiguous and does not compile, so cast it.
     */
    public UnableToExtractDataPresentationFieldTlvField(final String support_interface,
            final Object[] detail) {
        this(support_interface, null, detail, null);
    }

    public UnableToExtractDataPresentationFieldTlvField(final String support_interface,
            final Object[] detail, final byte[] exception) {
        this(support_interface, null, detail, exception);
    }

    public UnableToExtractDataPresentationFieldTlvField(final String support_interface,
            final AContext[] context) {
        this(support_interface, context, null, null);
    }

    public UnableToExtractDataPresentationFieldTlvField(final String support_interface,
            final AContext[] context, final byte[] exception) {
        this(support_interface, context, null, exception);
    }

    public UnableToExtractDataPresentationFieldTlvField(final String support_interface,
            final byte[] exception) {
        this(support_interface, null, null, exception);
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
        // Called twice while PARAM_SOURCES is built: InterchangeContext first, then
        // ExceptionContext. If the first load fails, the second never runs. Each cache field is
        // declared after PARAM_SOURCES and is still null then, so each class is loaded exactly
        // once. The fields keep the result because their declarations have no initializer.
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException cnfE) {
            // A static initializer may not throw the checked ClassNotFoundException. This Error
            // fails initialization of the event class, and later uses of it fail too. Only the
            // message is carried over.
            throw new NoClassDefFoundError(cnfE.getMessage());
        }
    }
}
