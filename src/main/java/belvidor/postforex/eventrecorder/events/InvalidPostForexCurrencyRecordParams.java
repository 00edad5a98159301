/*
 * Builds an error event record with a software-error category and five parameter sources: an
 * application context Class looked up by name, then the indices 0 through 3. Static initialization
 * resolves the Class, caches it, and fails outright if it cannot be loaded. All constructors
 * delegate to the full one, which passes the constants and categories to AEventRecord with the
 * caller's context, detail and data.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class InvalidPostForexCurrencyRecordParams extends AEventRecord {
    /**
     * Its five entries are the Class, fetched because the field is still null at this point and
     * then stored in it, followed by the Integers 0, 1, 2 and 3 in order.
     */
    private static final Object[] PARAM_SOURCES = { (InvalidPostForexCurrencyRecordParams.applicationContextClass != null) ? ((Object) InvalidPostForexCurrencyRecordParams.applicationContextClass)
            : (applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")), new Integer(0), new Integer(1), new Integer(2), new Integer(3) };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "PostForex";

    public static final int EVENT_ID = 0xc0002b02;

    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * It has no initializer, so the Class assigned while PARAM_SOURCES was built survives
     * initialization.
     */
    private static Class applicationContextClass;

    public InvalidPostForexCurrencyRecordParams() {
        this(null, null, null);
    }

    public InvalidPostForexCurrencyRecordParams(AContext[] context, Object[] detail, byte[] data) {
        // The categories are Error, SoftwareError and OperationalIssue, in that order, in a new
        // array per instance.
        super(EVENT_ID, "PostForex", SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SoftwareError.getInstance(), OperationalIssue.getInstance() }, context, detail, PARAM_SOURCES,
                CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public InvalidPostForexCurrencyRecordParams(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public InvalidPostForexCurrencyRecordParams(Object[] detail) {
        this(null, detail, null);
    }

    public InvalidPostForexCurrencyRecordParams(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public InvalidPostForexCurrencyRecordParams(AContext[] context) {
        this(context, null, null);
    }

    public InvalidPostForexCurrencyRecordParams(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    /**
     * Raw data alone leaves context and detail null.
     */
    public InvalidPostForexCurrencyRecordParams(byte[] data) {
        this(null, null, data);
    }

    /**
     * Rethrows a missing-class failure as NoClassDefFoundError. Being an Error, it propagates
     * directly out of static initialization, and later references to this class fail as well.
     */
    private static Class classForName(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
