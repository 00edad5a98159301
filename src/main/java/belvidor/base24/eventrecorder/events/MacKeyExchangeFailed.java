/*
 * Declares a base24 event record classed as an error and an operational issue, whose only
 * parameter source is the interchange context class. The convenience constructors differ only in
 * which of context, detail and data they default to null before chaining to the three-argument
 * constructor. That constructor pairs the caller's values with static constants fixed for the
 * class. The constants are resolved during class initialisation, so a failed context class lookup
 * blocks every constructor.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class MacKeyExchangeFailed extends AEventRecord {
    /**
     * The no-argument form forwards null for context, detail and data alike.
     */
    public MacKeyExchangeFailed() {
        this(null, null, null);
    }

    public MacKeyExchangeFailed(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public MacKeyExchangeFailed(byte[] data) {
        this(null, null, data);
    }

    public MacKeyExchangeFailed(Object[] detail) {
        this(null, detail, null);
    }

    public MacKeyExchangeFailed(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public MacKeyExchangeFailed(AContext[] context) {
        this(context, null, null);
    }

    public MacKeyExchangeFailed(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public MacKeyExchangeFailed(AContext[] context, Object[] detail, byte[] data) {
        // The constant arguments are the same for every instance; context, detail and data pass
        // through without checks, so null is allowed at this level.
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
     * Static initialisers cannot throw the checked ClassNotFoundException, hence the rethrow as an
     * Error.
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
     * Inlined into any class that reads it, as a compile-time constant.
     */
    public static final int EVENT_ID = -1073731784;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    private static final Class INTERCHANGE_CONTEXT_CLASS =
            classForName("belvidor.core.eventrecorder.contexts.InterchangeContext");
    /**
     * Contains the interchange context class alone, with no Integer entries.
     */
    private static final Object PARAM_SOURCES[] = {
        INTERCHANGE_CONTEXT_CLASS
    };
    private static final int CLOSES[] = null;
    private static final int CLOSES_SUPPORT_IDS[] = null;
}
