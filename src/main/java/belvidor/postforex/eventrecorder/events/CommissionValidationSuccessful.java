/*
 * Builds an informational event record that names the application context class as its sole
 * parameter source. All seven constructors reach the three-argument one, which hands AEventRecord
 * the event id, the derived support id, the "PostForex" string, three categories and the shared
 * constants. The context class is resolved once, when this class initializes.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class CommissionValidationSuccessful extends AEventRecord {
    /**
     * The field read in the condition has not been assigned when this line runs, so the lookup
     * always happens, and its result is both cached in the field and stored as the only array
     * entry.
     */
    private static final Object[] PARAM_SOURCES = { (CommissionValidationSuccessful.applicationContextClass != null) ? ((Object) CommissionValidationSuccessful.applicationContextClass)
            : (applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")) };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "PostForex";

    public static final int EVENT_ID = 0x40002b04;

    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Written as a side effect of the PARAM_SOURCES initializer; with no initializer of its own it
     * keeps that Class afterward.
     */
    private static Class applicationContextClass;

    public CommissionValidationSuccessful() {
        this(null, null, null);
    }

    public CommissionValidationSuccessful(AContext[] context, Object[] detail, byte[] data) {
        // The category order is Informational, SystemicAlert and then OperationalIssue, and the
        // array is built anew for each instance.
        super(EVENT_ID, "PostForex", SUPPORT_ID, new ACategory[] { Informational.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance()
        }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public CommissionValidationSuccessful(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public CommissionValidationSuccessful(Object[] detail) {
        this(null, detail, null);
    }

    public CommissionValidationSuccessful(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public CommissionValidationSuccessful(AContext[] context) {
        this(context, null, null);
    }

    public CommissionValidationSuccessful(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public CommissionValidationSuccessful(byte[] data) {
        this(null, null, data);
    }

    /**
     * A failed lookup becomes NoClassDefFoundError, which stops static initialization of this
     * class, so no instance can be made.
     */
    private static Class classForName(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
