/*
 * Defines a base24 event record tagged Error and OperationalIssue, with three parameter sources:
 * the InterchangeContext class, then the Integers 0 and 1. The seven shorter constructors fill
 * omitted arguments with null and delegate to the full constructor, the only one that calls
 * AEventRecord.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Static fields initialize in textual order. Loading InterchangeContext therefore happens while
 * PARAM_SOURCES is built, and the result is cached in the later, initializer-free
 * interchangeContextClass.
 */
public class InvalidUserParameter extends AEventRecord {

    /** (parameter sources)*/
    private static final Object[] PARAM_SOURCES = {(InvalidUserParameter.interchangeContextClass != null) ? InvalidUserParameter.interchangeContextClass : (InvalidUserParameter.interchangeContextClass =
                                                   classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0), new Integer(1)};

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** (support interface)*/
    private static final String SUPPORT_INTERFACE = "base24";

    /** (event id)*/
    public static final int EVENT_ID = -1073731794;

    /** (support id)*/
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /** (interchange context)*/
    private static Class interchangeContextClass;

    public InvalidUserParameter() {

        this(null, null, null);
    }

    public InvalidUserParameter(AContext[] contexts, Object[] params, byte[] cause) {

        // Error is written fully qualified because the bare name would resolve to java.lang.Error.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()},
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, cause);
    }

    public InvalidUserParameter(AContext[] contexts, Object[] params) {

        this(contexts, params, null);
    }

    public InvalidUserParameter(Object[] params) {

        this(null, params, null);
    }

    public InvalidUserParameter(Object[] params, byte[] cause) {

        this(null, params, cause);
    }

    public InvalidUserParameter(AContext[] contexts) {

        this(contexts, null, null);
    }

    public InvalidUserParameter(AContext[] contexts, byte[] cause) {

        this(contexts, null, cause);
    }

    public InvalidUserParameter(byte[] cause) {

        this(null, null, cause);
    }

    private static Class classForName(String className) {

        try {
            // Runs once, during class initialization. A missing class surfaces as
            // NoClassDefFoundError carrying the original message.
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
