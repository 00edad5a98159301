/*
 * Defines a base24 event record classed as Informational and OperationalIssue, with the
 * InterchangeContext class and the Integer 0 as its parameter sources. Seven overloads fill in
 * null for omitted arguments and delegate to the three-argument constructor, which alone passes
 * the fixed ids, the categories and the shared static tables to AEventRecord.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * PARAM_SOURCES initializes before interchangeContextClass in textual order and assigns it through
 * the ternary. The cached class persists only because that field has no initializer of its own.
 */
public class KeyExchangeSuccessful extends AEventRecord {

    /** (parameter sources)*/
    private static final Object[] PARAM_SOURCES = {(KeyExchangeSuccessful.interchangeContextClass != null) ? KeyExchangeSuccessful.interchangeContextClass : (KeyExchangeSuccessful.interchangeContextClass =
                                                   classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0)};

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** (support interface)*/
    private static final String SUPPORT_INTERFACE = "base24";

    /** (event id)*/
    public static final int EVENT_ID = 1073751828;

    /** (support id)*/
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /** (interchange context)*/
    private static Class interchangeContextClass;

    public KeyExchangeSuccessful() {

        this(null, null, null);
    }

    public KeyExchangeSuccessful(AContext[] contexts, Object[] params, byte[] cause) {

        // The categories array is rebuilt for every instance, while PARAM_SOURCES is one static
        // array for all. The no-argument constructor reaches this point with three nulls.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] {Informational.getInstance(), OperationalIssue.getInstance()}, contexts, params,
                PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, cause);
    }

    public KeyExchangeSuccessful(AContext[] contexts, Object[] params) {

        this(contexts, params, null);
    }

    public KeyExchangeSuccessful(Object[] params) {

        this(null, params, null);
    }

    public KeyExchangeSuccessful(Object[] params, byte[] cause) {

        this(null, params, cause);
    }

    public KeyExchangeSuccessful(AContext[] contexts) {

        this(contexts, null, null);
    }

    public KeyExchangeSuccessful(AContext[] contexts, byte[] cause) {

        this(contexts, null, cause);
    }

    public KeyExchangeSuccessful(byte[] cause) {

        this(null, null, cause);
    }

    private static Class classForName(String className) {

        try {
            // Wrapped as NoClassDefFoundError because a static initializer may not throw checked
            // exceptions; a missing class then aborts class initialization.
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
