/*
 * Creates base24 event records tagged Error and OperationalIssue, with the interchange context
 * class as the one parameter source. Shorter constructors supply null for absent parts and chain
 * to the three-argument constructor, which alone calls AEventRecord. Static fields are filled in
 * declaration order at class initialisation, before the first instance is built.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class MacMissing extends AEventRecord {
    /**
     * No context, detail or data: each is passed on as null.
     */
    public MacMissing() {
        this(null, null, null);
    }

    public MacMissing(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public MacMissing(byte[] data) {
        this(null, null, data);
    }

    public MacMissing(Object[] detail) {
        this(null, detail, null);
    }

    public MacMissing(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public MacMissing(AContext[] context) {
        this(context, null, null);
    }

    public MacMissing(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public MacMissing(AContext[] context, Object[] detail, byte[] data) {
        // A new two-element category array is made per call; Error is spelled in full because the
        // plain name means java.lang.Error.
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
     * Rethrows the checked lookup failure as NoClassDefFoundError, since a static initialiser may
     * not throw the checked exception.
     */
    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static final String SUPPORT_INTERFACE = "base24";
    public static final int EVENT_ID = -1073731782;
    /**
     * Taken from EVENT_ID by AEventRecord.getLowWord once, at class initialisation.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    private static final Class INTERCHANGE_CONTEXT_CLASS =
            classForName("belvidor.core.eventrecorder.contexts.InterchangeContext");
    /**
     * One entry, the interchange context class; it must be declared after that field.
     */
    private static final Object PARAM_SOURCES[] = {
        INTERCHANGE_CONTEXT_CLASS
    };
    private static final int CLOSES[] = null;
    private static final int CLOSES_SUPPORT_IDS[] = null;
}
