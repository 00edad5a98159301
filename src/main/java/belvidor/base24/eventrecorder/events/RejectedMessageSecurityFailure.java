/*
 * Declares a base24 event record categorised as a warning and an operational issue. Its parameter
 * sources are the message context class followed by Integer 0 and Integer 1. Each shorter
 * constructor supplies null for missing context, detail or data and chains to the three-argument
 * constructor, the single call site of AEventRecord. Static constants are set once at class
 * initialisation. A failed lookup of the message context class stops that initialisation and every
 * constructor with it.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class RejectedMessageSecurityFailure extends AEventRecord {
    /**
     * With no arguments, context, detail and data are all null.
     */
    public RejectedMessageSecurityFailure() {
        this(null, null, null);
    }

    public RejectedMessageSecurityFailure(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public RejectedMessageSecurityFailure(byte[] data) {
        this(null, null, data);
    }

    public RejectedMessageSecurityFailure(Object[] detail) {
        this(null, detail, null);
    }

    public RejectedMessageSecurityFailure(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public RejectedMessageSecurityFailure(AContext[] context) {
        this(context, null, null);
    }

    public RejectedMessageSecurityFailure(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public RejectedMessageSecurityFailure(AContext[] context, Object[] detail, byte[] data) {
        // The argument order must match AEventRecord's constructor; only context, detail and data
        // vary per instance.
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
     * Rethrows the checked ClassNotFoundException as an Error so that the lookup can run inside a
     * static field initialiser.
     */
    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static final String SUPPORT_INTERFACE = "base24";
    public static final int EVENT_ID = -2147473622;
    /**
     * Obtained from EVENT_ID by AEventRecord.getLowWord during class initialisation, so it tracks
     * any change to EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    private static final Class MESSAGE_CONTEXT_CLASS =
            classForName("belvidor.core.eventrecorder.contexts.MessageContext");
    /**
     * Three entries in fixed order: the message context class, Integer 0, Integer 1.
     */
    private static final Object PARAM_SOURCES[] = {
        MESSAGE_CONTEXT_CLASS, new Integer(0), new Integer(1)
    };
    /**
     * Both closing arrays are null and reach the superclass as null.
     */
    private static final int CLOSES[] = null;
    private static final int CLOSES_SUPPORT_IDS[] = null;
}
