/*
 * Defines the error record IpcConnectionRefused, built with the Error, OperationalIssue and
 * LegacyEventLogEvent categories. Static initialization looks up the SapContext class by name for
 * PARAM_SOURCES and caches it in sapContextClass. All constructors end in the three-argument
 * AEventRecord call.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpcConnectionRefused extends AEventRecord {
    /**
     * The SapContext class comes first here, before Integers 0 and 1, the reverse of
     * IpcBindError's order. The same class-qualified null check and lookup run while the class
     * initializes.
     */
    private static final Object[] PARAM_SOURCES = new Object[] { IpcConnectionRefused.sapContextClass != null ? (Object) IpcConnectionRefused.sapContextClass : (Object) (IpcConnectionRefused.sapContextClass = classForName("belvidor.core.eventrecorder.contexts.SapContext")), new Integer(0), new Integer(1) };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = (int) 0xC000019CL;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public IpcConnectionRefused() {
        this(null, null, null);
    }

    public IpcConnectionRefused(final AContext[] contexts, final Object[] params, final byte[] dumpData) {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dumpData);
    }

    public IpcConnectionRefused(final AContext[] contexts, final Object[] params) {
        this(contexts, params, null);
    }

    public IpcConnectionRefused(final Object[] params) {
        this(null, params, null);
    }

    public IpcConnectionRefused(final Object[] params, final byte[] dumpData) {
        this(null, params, dumpData);
    }

    public IpcConnectionRefused(final AContext[] contexts) {
        this(contexts, null, null);
    }

    public IpcConnectionRefused(final AContext[] contexts, final byte[] dumpData) {
        this(contexts, null, dumpData);
    }

    public IpcConnectionRefused(final byte[] dumpData) {
        this(null, null, dumpData);
    }

    // Loads a class by name, turning a missing class into a linkage error.
    private static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // Class.forName also initializes the named class, so failures from that class's static
            // code are not caught here; only ClassNotFoundException is converted.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Has no initializer. Adding '= null' would run after the PARAM_SOURCES initializer and wipe
     * the class reference stored there.
     */
    private static Class sapContextClass;
}
