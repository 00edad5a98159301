/*
 * Builds a base24 event record tagged as an error and an operational issue. All constructors end
 * in the three-argument form, which hands the caller's context, detail and data to AEventRecord
 * along with constants that are the same for every instance. Those constants are filled during
 * class initialisation, so SUPPORT_ID and the parameter sources exist before the first super call
 * reads them.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class MacAuthenticationFailed extends AEventRecord {
    /**
     * Every convenience constructor funnels here or to a sibling through this(...), so changes to
     * construction belong in the three-argument form alone.
     */
    public MacAuthenticationFailed() {
        this(null, null, null);
    }

    public MacAuthenticationFailed(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public MacAuthenticationFailed(byte[] data) {
        this(null, null, data);
    }

    public MacAuthenticationFailed(Object[] detail) {
        this(null, detail, null);
    }

    public MacAuthenticationFailed(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public MacAuthenticationFailed(AContext[] context) {
        this(context, null, null);
    }

    public MacAuthenticationFailed(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    /**
     * The argument order must match AEventRecord's constructor; only context, detail and data vary
     * between instances.
     */
    public MacAuthenticationFailed(AContext[] context, Object[] detail, byte[] data) {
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
     * Class.forName throws a checked exception, which a static initialiser may not let escape, so
     * it becomes an Error instead.
     */
    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static final String SUPPORT_INTERFACE = "base24";
    public static final int EVENT_ID = -1073731783;
    /**
     * Computed from EVENT_ID through AEventRecord.getLowWord at class initialisation, so it
     * follows any edit to EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    private static final Class INTERCHANGE_CONTEXT_CLASS =
            classForName("belvidor.core.eventrecorder.contexts.InterchangeContext");
    /**
     * Interchange context class first, then Integer 0; the superclass receives this array as it
     * stands.
     */
    private static final Object PARAM_SOURCES[] = {
        INTERCHANGE_CONTEXT_CLASS, new Integer(0)
    };
    private static final int CLOSES[] = null;
    private static final int CLOSES_SUPPORT_IDS[] = null;
}
