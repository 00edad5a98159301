/*
 * Represents a base24 event record in the Warning and OperationalIssue categories. Its parameter
 * sources are the message context class and Integer entries 0 and 1. Shorter constructors
 * substitute null for absent context, detail or data and chain to the three-argument constructor.
 * That constructor hands those values to AEventRecord with constants fixed for the class. The
 * message context class is looked up by name during class initialisation, and if that fails no
 * instance can be created.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class RejectedMessageFormatError extends AEventRecord {
    /**
     * Context, detail and data all go to the superclass as null.
     */
    public RejectedMessageFormatError() {
        this(null, null, null);
    }

    public RejectedMessageFormatError(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public RejectedMessageFormatError(byte[] data) {
        this(null, null, data);
    }

    public RejectedMessageFormatError(Object[] detail) {
        this(null, detail, null);
    }

    public RejectedMessageFormatError(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public RejectedMessageFormatError(AContext[] context) {
        this(context, null, null);
    }

    public RejectedMessageFormatError(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public RejectedMessageFormatError(AContext[] context, Object[] detail, byte[] data) {
        // Warning is imported by its simple name, as it has no clash with java.lang. A new
        // category array is made for each instance.
        super(EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[]{Warning.getInstance(), OperationalIssue.getInstance()},
                context,
                detail,
                PARAM_SOURCES,
                CLOSES,
                CLOSES_SUPPORT_IDS,
                data);
    }

    /**
     * Class.forName's checked exception cannot leave a static initialiser, so it is rethrown as
     * NoClassDefFoundError with the same message.
     */
    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static final String SUPPORT_INTERFACE = "base24";
    /**
     * A compile-time constant, so readers in other classes hold an inlined copy.
     */
    public static final int EVENT_ID = -2147473623;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    private static final Class MESSAGE_CONTEXT_CLASS =
            classForName("belvidor.core.eventrecorder.contexts.MessageContext");
    /**
     * Message context class first, then Integer 0 and Integer 1; the class field must be declared
     * earlier because Java forbids the forward reference.
     */
    private static final Object PARAM_SOURCES[] = {
        MESSAGE_CONTEXT_CLASS, new Integer(0), new Integer(1)
    };
    private static final int CLOSES[] = null;
    private static final int CLOSES_SUPPORT_IDS[] = null;
}
