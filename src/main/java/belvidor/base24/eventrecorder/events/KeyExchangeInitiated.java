/*
 * Defines a base24 event record classed as Informational and OperationalIssue, whose parameter
 * sources are the InterchangeContext class and the Integer 0. The shorter constructors substitute
 * null for any omitted contexts, params or cause and delegate to the full constructor, the only
 * one that calls AEventRecord.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Static fields are set in textual order: building PARAM_SOURCES loads InterchangeContext and
 * caches it in interchangeContextClass. That later field keeps its value only because it declares
 * no initializer.
 */
public class KeyExchangeInitiated extends AEventRecord {

    /** (parameter sources)*/
    private static final Object[] PARAM_SOURCES = {(KeyExchangeInitiated.interchangeContextClass != null) ? KeyExchangeInitiated.interchangeContextClass : (KeyExchangeInitiated.interchangeContextClass =
                                                   classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0)};

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** (support interface)*/
    private static final String SUPPORT_INTERFACE = "base24";

    /** (event id)*/
    public static final int EVENT_ID = 1073751827;

    /** (support id)*/
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /** (interchange context)*/
    private static Class interchangeContextClass;

    public KeyExchangeInitiated() {

        this(null, null, null);
    }

    public KeyExchangeInitiated(AContext[] contexts, Object[] params, byte[] cause) {

        // This is the single superclass call. new KeyExchangeInitiated() reaches it with contexts,
        // params and cause all null, while the categories array is created fresh for each
        // instance.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] {Informational.getInstance(), OperationalIssue.getInstance()}, contexts, params,
                PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, cause);
    }

    public KeyExchangeInitiated(AContext[] contexts, Object[] params) {

        this(contexts, params, null);
    }

    public KeyExchangeInitiated(Object[] params) {

        this(null, params, null);
    }

    public KeyExchangeInitiated(Object[] params, byte[] cause) {

        this(null, params, cause);
    }

    public KeyExchangeInitiated(AContext[] contexts) {

        this(contexts, null, null);
    }

    public KeyExchangeInitiated(AContext[] contexts, byte[] cause) {

        this(contexts, null, cause);
    }

    public KeyExchangeInitiated(byte[] cause) {

        this(null, null, cause);
    }

    private static Class classForName(String className) {

        try {
            // Converts the checked exception to an Error, since the caller is a static field
            // initializer that cannot throw checked exceptions.
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
