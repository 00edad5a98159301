/*
 * Represents a base24 event in the Error and OperationalIssue categories whose single parameter
 * source is an exception context class. Constructors with fewer arguments fill null for the
 * missing context, detail or data and chain to the three-argument constructor, the only one that
 * calls AEventRecord. The exception context class is looked up by name while the class
 * initialises; if it cannot be found, initialisation fails and no instance can be made.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class MacDataRetrievalFailure extends AEventRecord {
    /**
     * All three parts go to the superclass as null.
     */
    public MacDataRetrievalFailure() {
        this(null, null, null);
    }

    public MacDataRetrievalFailure(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public MacDataRetrievalFailure(byte[] data) {
        this(null, null, data);
    }

    public MacDataRetrievalFailure(Object[] detail) {
        this(null, detail, null);
    }

    public MacDataRetrievalFailure(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public MacDataRetrievalFailure(AContext[] context) {
        this(context, null, null);
    }

    public MacDataRetrievalFailure(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    /**
     * Each instance gets its own category array; the fully qualified Error avoids java.lang.Error,
     * which the simple name would denote here.
     */
    public MacDataRetrievalFailure(AContext[] context, Object[] detail, byte[] data) {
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
     * Converts the checked lookup failure into NoClassDefFoundError, which may leave a static
     * initialiser.
     */
    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static final String SUPPORT_INTERFACE = "base24";
    public static final int EVENT_ID = -1073731776;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    /**
     * Loaded by name at class initialisation. It must precede PARAM_SOURCES, which refers to it.
     */
    private static final Class EXCEPTION_CONTEXT_CLASS =
            classForName("belvidor.core.eventrecorder.contexts.ExceptionContext");
    /**
     * Holds just one entry, the exception context class, with no Integer entries.
     */
    private static final Object PARAM_SOURCES[] = {
        EXCEPTION_CONTEXT_CLASS
    };
    /**
     * Both closing arrays stay null and are forwarded unchanged to the superclass.
     */
    private static final int CLOSES[] = null;
    private static final int CLOSES_SUPPORT_IDS[] = null;
}
