/*
 * Defines a base24 event record tagged Warning and OperationalIssue, whose parameter sources are
 * the InterchangeContext class followed by the Integer 0. All constructors funnel into the
 * three-argument one, which forwards the fixed event id, the support id computed from it by
 * AEventRecord.getLowWord, the categories and the static tables.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * The qualified reference in the PARAM_SOURCES initializer both reads and writes
 * interchangeContextClass before that field's own declaration is reached. Leaving the field
 * without an initializer keeps the stored class from being reset to null.
 */
public class KeyExchangeRspFieldNotPresent extends AEventRecord {

    /** (parameter sources)*/
    private static final Object[] PARAM_SOURCES = {(KeyExchangeRspFieldNotPresent.interchangeContextClass != null) ? KeyExchangeRspFieldNotPresent.interchangeContextClass : (KeyExchangeRspFieldNotPresent.interchangeContextClass =
                                                   classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0)};

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** (support interface)*/
    private static final String SUPPORT_INTERFACE = "base24";

    /** (event id)*/
    public static final int EVENT_ID = -2147473624;

    /** (support id)*/
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /** (interchange context)*/
    private static Class interchangeContextClass;

    public KeyExchangeRspFieldNotPresent() {

        this(null, null, null);
    }

    public KeyExchangeRspFieldNotPresent(AContext[] contexts, Object[] params, byte[] cause) {

        // Only this constructor calls super. Example: KeyExchangeRspFieldNotPresent(params)
        // arrives as (null, params, null).
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] {Warning.getInstance(), OperationalIssue.getInstance()},
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, cause);
    }

    public KeyExchangeRspFieldNotPresent(AContext[] contexts, Object[] params) {

        this(contexts, params, null);
    }

    public KeyExchangeRspFieldNotPresent(Object[] params) {

        this(null, params, null);
    }

    public KeyExchangeRspFieldNotPresent(Object[] params, byte[] cause) {

        this(null, params, cause);
    }

    public KeyExchangeRspFieldNotPresent(AContext[] contexts) {

        this(contexts, null, null);
    }

    public KeyExchangeRspFieldNotPresent(AContext[] contexts, byte[] cause) {

        this(contexts, null, cause);
    }

    public KeyExchangeRspFieldNotPresent(byte[] cause) {

        this(null, null, cause);
    }

    private static Class classForName(String className) {

        try {
            // Invoked only while the class initializes. A ClassNotFoundException is rethrown as
            // NoClassDefFoundError with the same message, so the class fails to initialize.
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
