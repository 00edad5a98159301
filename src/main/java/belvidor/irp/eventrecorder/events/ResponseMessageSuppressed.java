package belvidor.irp.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Event record raised under the IRP support interface and filed under both the Warning and
 * OperationalIssue categories. Every constructor ends up in the three-argument one, so all
 * instances share one event ID, one category set and one parameter source list.
 */
public class ResponseMessageSuppressed extends AEventRecord {

    /** Construct a new <code>ResponseMessageSuppressed</code> object with attached contexts. 
     *  @param contexts contexts to be attached to this event record.
     *  @param detail the detail parameters for this event record.
     *  @param data extra textual information to store in the event record.    
     */
    public ResponseMessageSuppressed(
        AContext[] contexts,
        Object[] detail,
        byte[] data) {
        // Only this constructor calls super. It differs from PinVerificationFailed only in this
        // category list, which has Warning in place of Error, and in EVENT_ID.
        super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance()},
            contexts,
            detail,
            PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    /**
     * Class constructor
     */
    public ResponseMessageSuppressed() {
        // With no contexts, detail or data, all three are passed as null.
        this(null, null, null);
    }

    /**
     * Class constructor
     * @param contexts    contexts to be attached to this event record.
     * @param detail the detail parameters for this event record.
     */
    public ResponseMessageSuppressed(AContext[] contexts, Object[] detail) {
        this(contexts, detail, null);
    }

    /**
     * Class constructor
     * @param detail the detail parameters for this event record.
     */
    public ResponseMessageSuppressed(Object[] detail) {
        this(null, detail, null);
    }

    /**
     * Class constructor
     * @param detail the detail parameters for this event record.
     * @param data   extra textual information to store in the event record.
     */
    public ResponseMessageSuppressed(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    /**
     * Class constructor
     * @param contexts    contexts to be attached to this event record.
     */
    public ResponseMessageSuppressed(AContext[] contexts) {
        this(contexts, null, null);
    }

    /**
     * Class constructor
     * @param contexts    contexts to be attached to this event record.
     * @param data   extra textual information to store in the event record.
     */
    public ResponseMessageSuppressed(AContext[] contexts, byte[] data) {
        this(contexts, null, data);
    }

    /**
     * Class constructor
     * @param data   extra textual information to store in the event record.
     */
    public ResponseMessageSuppressed(byte[] data) {
        this(null, null, data);
    }

    /** Convenience method for loading classes. */
    private static Class loadClass(String name) {
        Class clazz;
        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return clazz;
    }

    /**
     * Static initializers run in textual order, so interchangeContextClass is still null here. The
     * class is loaded and cached on this first pass.
     */
    private static final Object[] PARAM_SOURCES = {
        ResponseMessageSuppressed.interchangeContextClass != null ? ResponseMessageSuppressed.interchangeContextClass : (ResponseMessageSuppressed.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")),
        new Integer(0)
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * Passed to the base record together with EVENT_ID and SUPPORT_ID. PinVerificationFailed uses
     * the same value.
     */
    private static final String SUPPORT_INTERFACE = "IRP";
    public static final int EVENT_ID = 0x80004E21;
    /**
     * Derived from EVENT_ID when the class initializes, so changing EVENT_ID alone keeps the two
     * in step.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Keep this declaration without an initializer. It comes after PARAM_SOURCES, and an explicit
     * "= null" would run later and wipe the class cached there.
     */
    private static Class interchangeContextClass;
}
