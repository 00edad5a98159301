package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

//////////////////////////////////////////////////////////////////////////
//
// Event: SwitchKeyStoreFailed
//
//
/**
 * The event class for SwitchKeyStoreFailed events.
 * <br><br>
 * It contains the following parameters:
 * <ul>
 *  <li>an integer</li>
 * </ul>
 */
public class SwitchKeyStoreFailed extends AEventRecord {

    ////////////////////////////////////////////////////////////////////////
    // Public attributes.
    ////////////////////////////////////////////////////////////////////////
    /** This event's support ID. */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(0x8000273C);
    ////////////////////////////////////////////////////////////////////////
    // Private attributes.
    ////////////////////////////////////////////////////////////////////////
    /**
     * The support interface identifier of the support the event originates
     * from.
     */
    private static final String SUPPORT_INTERFACE = "visabase12";
    /** This event's ID. */
    public static final int EVENT_ID = 0x8000273C;
    /**
     * An array specifying the parameter types and an instruction on how the
     * type of each parameter should be resolved.
     */
    private static final Object[] PARAM_SOURCES = new Object[]{
        // Integer specified by argument
        new Integer(0),};
    /** An array specifying the events closed by this event's issue. */
    private static final int[] CLOSES = null;
    /**
     * An array specifying the support ID of the events specified by
     * <b>CLOSES</b>.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;
    ////////////////////////////////////////////////////////////////////////
    // Public constructors / constructor overloads.
    ////////////////////////////////////////////////////////////////////////

    /**
     * Creates an instance of this <b>SwitchKeyStoreFailed</b> event class
     * without context, detail or data.
     */
    public SwitchKeyStoreFailed() {
        // The no-argument form sends no context, detail or exception bytes.
        this(null, null, null);
    }

    /**
     * Creates an instance of this <b>SwitchKeyStoreFailed</b> event class.
     *
     * @param context An array of <b>AContext</b> objects describing the
     * context of this event, or null.
     * @param detail Extra objects to be sent with this event. Null when
     * no objects are required.
     * @param exception A byte array containing the stack traces of the
     * nested exception causes.  Null when not required.
     */
    //////////////////////////////////////////////////////////////////////////
    public SwitchKeyStoreFailed(final AContext[] context, final Object[] detail,
            final byte[] exception) {
        // All overloads end here. PARAM_SOURCES holds only an Integer and no context class. As a
        // result this class has no loadClass and no cached Class fields, and its initialization
        // cannot fail on a missing context class. SUPPORT_ID repeats the EVENT_ID literal, so
        // change both together. With both CLOSES arrays null, this event closes no other event's
        // issue.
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

    /**
     * A null argument means that part is absent. These overloads only pass null for the arguments
     * they lack.
     */
    public SwitchKeyStoreFailed(final AContext[] context, final Object[] detail) {
        this(context, detail, null);
    }

    public SwitchKeyStoreFailed(final Object[] detail) {
        // Object[], AContext[] and byte[] each have a single-argument overload. A bare null
        // argument is ambiguous and does not compile, so cast null to the intended array type.
        this(null, detail, null);
    }

    public SwitchKeyStoreFailed(final Object[] detail, final byte[] exception) {
        this(null, detail, exception);
    }

    public SwitchKeyStoreFailed(final AContext[] context) {
        this(context, null, null);
    }

    public SwitchKeyStoreFailed(final AContext[] context, final byte[] exception) {
        this(context, null, exception);
    }

    public SwitchKeyStoreFailed(final byte[] exception) {
        this(null, null, exception);
    }
}
