/*
 * Builds an error event record whose single parameter source is the application context Class,
 * resolved by name once, at class initialization. The seven constructors collapse to the
 * three-argument form. That form forwards the event id, the "PostForex" string, the derived
 * support id, three categories, the static arrays and the caller's context, detail and data to
 * AEventRecord.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class InvalidCommandLineParameters extends AEventRecord {
    /**
     * The conditional reads the field before any assignment, so it always calls classForName and
     * caches the result; the array ends up holding just that Class.
     */
    private static final Object[] PARAM_SOURCES = { (InvalidCommandLineParameters.applicationContextClass != null) ? ((Object) InvalidCommandLineParameters.applicationContextClass)
            : (applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")) };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "PostForex";

    public static final int EVENT_ID = 0xc0002b0a;

    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * It gets its value only from the PARAM_SOURCES initializer, and since it declares no
     * initializer that value is kept.
     */
    private static Class applicationContextClass;

    public InvalidCommandLineParameters() {
        this(null, null, null);
    }

    public InvalidCommandLineParameters(AContext[] context, Object[] detail, byte[] data) {
        // Uses Error, SystemicAlert and OperationalIssue, with Error fully qualified because the
        // bare name means java.lang.Error.
        super(EVENT_ID, "PostForex", SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance() }, context, detail, PARAM_SOURCES, CLOSES,
                CLOSES_SUPPORT_IDS, data);
    }

    public InvalidCommandLineParameters(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public InvalidCommandLineParameters(Object[] detail) {
        this(null, detail, null);
    }

    public InvalidCommandLineParameters(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public InvalidCommandLineParameters(AContext[] context) {
        this(context, null, null);
    }

    public InvalidCommandLineParameters(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public InvalidCommandLineParameters(byte[] data) {
        this(null, null, data);
    }

    /**
     * If the named class is absent, the NoClassDefFoundError raised here aborts class
     * initialization, so construction of this event is impossible.
     */
    private static Class classForName(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
