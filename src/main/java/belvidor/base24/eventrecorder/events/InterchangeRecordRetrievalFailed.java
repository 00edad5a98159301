/*
 * Defines a base24 event record classed as Error and OperationalIssue, whose only parameter source
 * is the InterchangeContext class. Every constructor ends in the three-argument one, which passes
 * the fixed ids, the categories and the static tables to AEventRecord together with the caller's
 * contexts, params and cause.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * PARAM_SOURCES is built before the later-declared interchangeContextClass. The qualified forward
 * reference is legal, and because that field has no initializer, the class stored by the ternary
 * is never reset to null afterwards.
 */
public class InterchangeRecordRetrievalFailed extends AEventRecord {

    /** (parameter sources)*/
    private static final Object[] PARAM_SOURCES = {(InterchangeRecordRetrievalFailed.interchangeContextClass != null) ? InterchangeRecordRetrievalFailed.interchangeContextClass : (InterchangeRecordRetrievalFailed.interchangeContextClass =
                                                   classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))};

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** (support interface)*/
    private static final String SUPPORT_INTERFACE = "base24";

    /** (event id)*/
    public static final int EVENT_ID = -1073731788;

    /** (support id)*/
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /** (interchange context)*/
    private static Class interchangeContextClass;

    public InterchangeRecordRetrievalFailed() {

        this(null, null, null);
    }

    public InterchangeRecordRetrievalFailed(AContext[] contexts, Object[] params, byte[] cause) {

        // Only this constructor reaches the superclass; the other seven pass null for whatever
        // they omit. For example, new InterchangeRecordRetrievalFailed(cause) arrives here with
        // null contexts and params.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()},
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, cause);
    }

    public InterchangeRecordRetrievalFailed(AContext[] contexts, Object[] params) {

        this(contexts, params, null);
    }

    public InterchangeRecordRetrievalFailed(Object[] params) {

        this(null, params, null);
    }

    public InterchangeRecordRetrievalFailed(Object[] params, byte[] cause) {

        this(null, params, cause);
    }

    public InterchangeRecordRetrievalFailed(AContext[] contexts) {

        this(contexts, null, null);
    }

    public InterchangeRecordRetrievalFailed(AContext[] contexts, byte[] cause) {

        this(contexts, null, cause);
    }

    public InterchangeRecordRetrievalFailed(byte[] cause) {

        this(null, null, cause);
    }

    private static Class classForName(String className) {

        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            // This Error is thrown during static initialization and propagates unwrapped, so the
            // class becomes unusable if InterchangeContext cannot be loaded.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
