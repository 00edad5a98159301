/*
 * Defines the error record IpcBindError, built with the Error, OperationalIssue and
 * LegacyEventLogEvent categories. Its parameter sources mix an Integer with the SapContext Class
 * object, which is looked up by name during static initialization. Every constructor ends in the
 * three-argument AEventRecord call.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpcBindError extends AEventRecord {
    /**
     * The field is named through the class rather than bare because Java rejects a simple-name
     * read of a static field declared further down. At this point sapContextClass still holds its
     * default null, so the lookup runs and stores the SapContext class there.
     */
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0), IpcBindError.sapContextClass != null ? (Object) IpcBindError.sapContextClass : (Object) (IpcBindError.sapContextClass = classForName("belvidor.core.eventrecorder.contexts.SapContext")) };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = (int) 0xC000019AL;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public IpcBindError() {
        this(null, null, null);
    }

    public IpcBindError(final AContext[] contexts, final Object[] params, final byte[] dumpData) {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dumpData);
    }

    public IpcBindError(final AContext[] contexts, final Object[] params) {
        this(contexts, params, null);
    }

    public IpcBindError(final Object[] params) {
        this(null, params, null);
    }

    public IpcBindError(final Object[] params, final byte[] dumpData) {
        this(null, params, dumpData);
    }

    public IpcBindError(final AContext[] contexts) {
        this(contexts, null, null);
    }

    public IpcBindError(final AContext[] contexts, final byte[] dumpData) {
        this(contexts, null, dumpData);
    }

    public IpcBindError(final byte[] dumpData) {
        this(null, null, dumpData);
    }

    // Loads a class by name, turning a missing class into a linkage error.
    private static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // Thrown during static initialization, this Error propagates unwrapped and leaves the
            // class unusable. Only the message is carried over; the original exception is not
            // attached as the cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static Class sapContextClass;
}
