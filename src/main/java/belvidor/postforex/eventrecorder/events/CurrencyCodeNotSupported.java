/*
 * Builds an error event record with a software-error category whose parameter sources mix a Class
 * resolved by name with one numeric index. Each constructor substitutes null for whatever it omits
 * and delegates to the full constructor. The full constructor passes the shared static constants
 * and three categories to AEventRecord.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CurrencyCodeNotSupported extends AEventRecord {
    /**
     * Builds a two-entry array: first the Class, looked up because the field is still null at this
     * point and stored there as a side effect, then the Integer 0. The order is kept when it is
     * passed to the superclass.
     */
    private static final Object[] PARAM_SOURCES = { (CurrencyCodeNotSupported.applicationContextClass != null) ? ((Object) CurrencyCodeNotSupported.applicationContextClass)
            : (applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")), new Integer(0) };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "PostForex";

    public static final int EVENT_ID = 0xc0002b19;

    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * No initializer follows the assignment made above, so after initialization it holds the
     * loaded Class.
     */
    private static Class applicationContextClass;

    public CurrencyCodeNotSupported() {
        this(null, null, null);
    }

    public CurrencyCodeNotSupported(AContext[] context, Object[] detail, byte[] data) {
        // The fully qualified Error avoids java.lang.Error, and SoftwareError replaces the
        // SystemicAlert used by the other error events.
        super(EVENT_ID, "PostForex", SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SoftwareError.getInstance(), OperationalIssue.getInstance() }, context, detail,
                PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public CurrencyCodeNotSupported(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public CurrencyCodeNotSupported(Object[] detail) {
        this(null, detail, null);
    }

    public CurrencyCodeNotSupported(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public CurrencyCodeNotSupported(AContext[] context) {
        this(context, null, null);
    }

    public CurrencyCodeNotSupported(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public CurrencyCodeNotSupported(byte[] data) {
        this(null, null, data);
    }

    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError, which aborts initialization of
     * this class and makes later references to it fail too.
     */
    private static Class classForName(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
