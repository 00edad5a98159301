/*
 * Defines a base24 event record tagged as an error and an operational issue, whose parameter
 * sources are the interchange context class and two Integer entries. The convenience constructors
 * default absent context, detail or data to null and chain to the three-argument constructor, the
 * only one that calls AEventRecord. Static constants are fixed at class initialisation, which
 * fails if the context class cannot be found by name.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class NewKeyLoadFailed extends AEventRecord {
    /**
     * Context, detail and data all pass on as null.
     */
    public NewKeyLoadFailed() {
        this(null, null, null);
    }

    public NewKeyLoadFailed(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public NewKeyLoadFailed(byte[] data) {
        this(null, null, data);
    }

    public NewKeyLoadFailed(Object[] detail) {
        this(null, detail, null);
    }

    public NewKeyLoadFailed(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public NewKeyLoadFailed(AContext[] context) {
        this(context, null, null);
    }

    public NewKeyLoadFailed(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public NewKeyLoadFailed(AContext[] context, Object[] detail, byte[] data) {
        // The constant arguments are shared by every instance; context, detail and data pass
        // through as the caller gave them.
        super(EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[]{belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()},
                context,
                detail,
                PARAM_SOURCES,
                CLOSES,
                CLOSES_SUPPORT_IDS,
                data);
    }

    /**
     * The checked lookup exception is turned into an Error, since a static initialiser cannot
     * throw a checked one.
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
     * A compile-time constant, inlined where other classes read it, so changing it needs their
     * recompilation.
     */
    public static final int EVENT_ID = -1073731768;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    private static final Class INTERCHANGE_CONTEXT_CLASS =
            classForName("belvidor.core.eventrecorder.contexts.InterchangeContext");
    /**
     * Three entries in order: the interchange context class, Integer 0, Integer 1.
     */
    private static final Object PARAM_SOURCES[] = {
        INTERCHANGE_CONTEXT_CLASS, new Integer(0), new Integer(1)
    };
    private static final int CLOSES[] = null;
    private static final int CLOSES_SUPPORT_IDS[] = null;
}
