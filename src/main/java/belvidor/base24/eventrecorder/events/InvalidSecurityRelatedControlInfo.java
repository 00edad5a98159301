/*
 * Defines a base24 event record tagged Error and OperationalIssue, whose parameter sources are the
 * InterchangeContext class followed by the Integer 0. All eight constructors converge on the
 * three-argument one, which forwards the fixed event id, the support id that
 * AEventRecord.getLowWord derives from it, the categories and the static tables.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * The interchangeContextClass cache is filled as a side effect of building PARAM_SOURCES. It must
 * stay declared without an initializer, or textual-order static initialization would overwrite the
 * loaded class with null.
 */
public class InvalidSecurityRelatedControlInfo extends AEventRecord {

    /** (parameter sources)*/
    private static final Object[] PARAM_SOURCES = {(InvalidSecurityRelatedControlInfo.interchangeContextClass != null) ? InvalidSecurityRelatedControlInfo.interchangeContextClass : (InvalidSecurityRelatedControlInfo.interchangeContextClass =
                                                   classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0)};

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** (support interface)*/
    private static final String SUPPORT_INTERFACE = "base24";

    /** (event id)*/
    public static final int EVENT_ID = -1073731787;

    /** (support id)*/
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /** (interchange context)*/
    private static Class interchangeContextClass;

    public InvalidSecurityRelatedControlInfo() {

        this(null, null, null);
    }

    public InvalidSecurityRelatedControlInfo(AContext[] contexts, Object[] params, byte[] cause) {

        // Each instance gets a fresh categories array, while PARAM_SOURCES, CLOSES and
        // CLOSES_SUPPORT_IDS are the same static values for every instance. A call such as new
        // InvalidSecurityRelatedControlInfo(contexts) arrives here with params and cause both
        // null.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()},
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, cause);
    }

    public InvalidSecurityRelatedControlInfo(AContext[] contexts, Object[] params) {

        this(contexts, params, null);
    }

    public InvalidSecurityRelatedControlInfo(Object[] params) {

        this(null, params, null);
    }

    public InvalidSecurityRelatedControlInfo(Object[] params, byte[] cause) {

        this(null, params, cause);
    }

    public InvalidSecurityRelatedControlInfo(AContext[] contexts) {

        this(contexts, null, null);
    }

    public InvalidSecurityRelatedControlInfo(AContext[] contexts, byte[] cause) {

        this(contexts, null, cause);
    }

    public InvalidSecurityRelatedControlInfo(byte[] cause) {

        this(null, null, cause);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, because this is called from a static
     * initializer, where checked exceptions cannot escape.
     */
    private static Class classForName(String className) {

        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
