/*
 * Defines a base24 event record tagged Warning and OperationalIssue, whose parameter sources are
 * the InterchangeContext class and the Integers 0 and 1. Constructors differ only in which of
 * contexts, params and cause they supply; all delegate to the three-argument form, which alone
 * hands everything to AEventRecord.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * PARAM_SOURCES forward-references interchangeContextClass through the class name, which Java
 * permits. The field must remain without an initializer so that the value set during PARAM_SOURCES
 * construction survives.
 */
public class KeyExchangeError extends AEventRecord {

    /** (parameter sources)*/
    private static final Object[] PARAM_SOURCES = {(KeyExchangeError.interchangeContextClass != null) ? KeyExchangeError.interchangeContextClass : (KeyExchangeError.interchangeContextClass =
                                                   classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0), new Integer(1)};

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** (support interface)*/
    private static final String SUPPORT_INTERFACE = "base24";

    /** (event id)*/
    public static final int EVENT_ID = -2147473593;

    /** (support id)*/
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /** (interchange context)*/
    private static Class interchangeContextClass;

    public KeyExchangeError() {

        this(null, null, null);
    }

    public KeyExchangeError(AContext[] contexts, Object[] params, byte[] cause) {

        // A new categories array is made per instance, but the PARAM_SOURCES array object and the
        // null CLOSES tables are shared across instances.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] {Warning.getInstance(), OperationalIssue.getInstance()},
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, cause);
    }

    public KeyExchangeError(AContext[] contexts, Object[] params) {

        this(contexts, params, null);
    }

    public KeyExchangeError(Object[] params) {

        this(null, params, null);
    }

    public KeyExchangeError(Object[] params, byte[] cause) {

        this(null, params, cause);
    }

    public KeyExchangeError(AContext[] contexts) {

        this(contexts, null, null);
    }

    public KeyExchangeError(AContext[] contexts, byte[] cause) {

        this(contexts, null, cause);
    }

    public KeyExchangeError(byte[] cause) {

        this(null, null, cause);
    }

    private static Class classForName(String className) {

        try {
            // Wrapping in NoClassDefFoundError lets the lookup run inside a static initializer,
            // where checked exceptions are not allowed.
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
