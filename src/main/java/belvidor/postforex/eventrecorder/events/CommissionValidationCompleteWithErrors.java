/*
 * Builds a warning-category event record whose only parameter source is a Class object loaded by
 * name while the class initializes. The constructors reduce to one full constructor that passes
 * the constants, categories and caller-supplied context, detail and data to AEventRecord. The
 * class cannot initialize unless the named context class loads.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.core.eventrecorder.categories.Warning;

public class CommissionValidationCompleteWithErrors extends AEventRecord {
    /**
     * Static fields initialize in textual order, so applicationContextClass is still null here.
     * The conditional therefore always takes the lookup branch, which stores the loaded Class in
     * the field and makes it the single parameter source.
     */
    private static final Object[] PARAM_SOURCES = { (CommissionValidationCompleteWithErrors.applicationContextClass != null) ? ((Object) CommissionValidationCompleteWithErrors.applicationContextClass)
            : (applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")) };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "PostForex";

    public static final int EVENT_ID = 0x80002b09;

    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * It has no initializer of its own, so the value written while PARAM_SOURCES was built is not
     * reset afterward.
     */
    private static Class applicationContextClass;

    public CommissionValidationCompleteWithErrors() {
        this(null, null, null);
    }

    public CommissionValidationCompleteWithErrors(AContext[] context, Object[] detail, byte[] data) {
        // Warning comes first in this category list, where the error events put Error first.
        super(EVENT_ID, "PostForex", SUPPORT_ID, new ACategory[] { Warning.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance()
        }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public CommissionValidationCompleteWithErrors(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public CommissionValidationCompleteWithErrors(Object[] detail) {
        this(null, detail, null);
    }

    public CommissionValidationCompleteWithErrors(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public CommissionValidationCompleteWithErrors(AContext[] context) {
        this(context, null, null);
    }

    public CommissionValidationCompleteWithErrors(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public CommissionValidationCompleteWithErrors(byte[] data) {
        this(null, null, data);
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError. Because that is an Error
     * raised during static initialization, it propagates unwrapped, and every later use of this
     * class also fails.
     */
    private static Class classForName(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
