/*
 * Describes a base24 event record in the Warning and OperationalIssue categories, the only file
 * here with two context classes among its parameter sources. Each shorter constructor fills null
 * for missing context, detail or data and chains to the three-argument constructor, which passes
 * them to AEventRecord with static constants. Both context classes are looked up by name during
 * class initialisation, so if either lookup fails the class cannot initialise.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class MsgTypeNotSupported extends AEventRecord {
    /**
     * All three parts reach the superclass as null.
     */
    public MsgTypeNotSupported() {
        this(null, null, null);
    }

    public MsgTypeNotSupported(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public MsgTypeNotSupported(byte[] data) {
        this(null, null, data);
    }

    public MsgTypeNotSupported(Object[] detail) {
        this(null, detail, null);
    }

    public MsgTypeNotSupported(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public MsgTypeNotSupported(AContext[] context) {
        this(context, null, null);
    }

    public MsgTypeNotSupported(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public MsgTypeNotSupported(AContext[] context, Object[] detail, byte[] data) {
        // Warning replaces the Error category here; only Error needs full qualification, because
        // Warning has no clash with java.lang.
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
     * Rethrows the checked ClassNotFoundException as NoClassDefFoundError so it may escape a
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
    public static final int EVENT_ID = -2147473626;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    /**
     * The two lookups run in declaration order, message context first, and either may end class
     * initialisation.
     */
    private static final Class MESSAGE_CONTEXT_CLASS =
            classForName("belvidor.core.eventrecorder.contexts.MessageContext");
    private static final Class INTERCHANGE_CONTEXT_CLASS =
            classForName("belvidor.core.eventrecorder.contexts.InterchangeContext");
    /**
     * The message context class comes before the interchange context class, and the superclass
     * receives them in that order.
     */
    private static final Object PARAM_SOURCES[] = {
        MESSAGE_CONTEXT_CLASS, INTERCHANGE_CONTEXT_CLASS
    };
    private static final int CLOSES[] = null;
    private static final int CLOSES_SUPPORT_IDS[] = null;
}
