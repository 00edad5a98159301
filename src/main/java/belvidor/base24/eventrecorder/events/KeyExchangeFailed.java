/*
 * Defines a base24 event record tagged Error and OperationalIssue, whose parameter sources are the
 * InterchangeContext class and the Integer 0. Each of the eight constructors ends in the
 * three-argument one, which supplies the fixed event id, the derived support id, the categories
 * and the static tables to AEventRecord.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * During class initialization, PARAM_SOURCES is evaluated first and stores the loaded class into
 * interchangeContextClass. Because that field has no initializer, nothing later in textual order
 * overwrites it.
 */
public class KeyExchangeFailed extends AEventRecord {

    /** (parameter sources)*/
    private static final Object[] PARAM_SOURCES = {(KeyExchangeFailed.interchangeContextClass != null) ? KeyExchangeFailed.interchangeContextClass : (KeyExchangeFailed.interchangeContextClass =
                                                   classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0)};

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** (support interface)*/
    private static final String SUPPORT_INTERFACE = "base24";

    /** (event id)*/
    public static final int EVENT_ID = -1073731786;

    /** (support id)*/
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /** (interchange context)*/
    private static Class interchangeContextClass;

    public KeyExchangeFailed() {

        this(null, null, null);
    }

    public KeyExchangeFailed(AContext[] contexts, Object[] params, byte[] cause) {

        // Error is qualified in full because an unqualified Error would mean java.lang.Error.
        // Example: KeyExchangeFailed(contexts, cause) arrives here with params null.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()},
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, cause);
    }

    public KeyExchangeFailed(AContext[] contexts, Object[] params) {

        this(contexts, params, null);
    }

    public KeyExchangeFailed(Object[] params) {

        this(null, params, null);
    }

    public KeyExchangeFailed(Object[] params, byte[] cause) {

        this(null, params, cause);
    }

    public KeyExchangeFailed(AContext[] contexts) {

        this(contexts, null, null);
    }

    public KeyExchangeFailed(AContext[] contexts, byte[] cause) {

        this(contexts, null, cause);
    }

    public KeyExchangeFailed(byte[] cause) {

        this(null, null, cause);
    }

    private static Class classForName(String className) {

        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            // Escapes static initialization as an Error, so a missing InterchangeContext class
            // stops this class from loading at all.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
