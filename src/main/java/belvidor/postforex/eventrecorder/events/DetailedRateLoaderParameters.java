/*
 * Builds an informational event record with three numeric parameter sources. Its constructor
 * overloads differ only in which of context, detail and data they accept, and each passes null for
 * the others to the full constructor. The full constructor supplies the fixed constants and
 * categories to AEventRecord.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class DetailedRateLoaderParameters extends AEventRecord {
    /**
     * Holds the three Integer entries 0, 1 and 2, allocated once when the class initializes and
     * reused by every instance.
     */
    private static final Object[] PARAM_SOURCES = { new Integer(0), new Integer(1), new Integer(2) };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "PostForex";

    public static final int EVENT_ID = 0x40002b16;

    /**
     * Obtained from EVENT_ID through AEventRecord.getLowWord, so the two constants stay linked.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public DetailedRateLoaderParameters() {
        this(null, null, null);
    }

    public DetailedRateLoaderParameters(AContext[] context, Object[] detail, byte[] data) {
        super(EVENT_ID, "PostForex", SUPPORT_ID, new ACategory[] { Informational.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance() }, context, detail, PARAM_SOURCES,
                CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public DetailedRateLoaderParameters(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    /**
     * Passing an AContext[] here is not possible by accident: the context overload is more
     * specific and wins, while a bare null needs a cast to pick any overload.
     */
    public DetailedRateLoaderParameters(Object[] detail) {
        this(null, detail, null);
    }

    public DetailedRateLoaderParameters(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public DetailedRateLoaderParameters(AContext[] context) {
        this(context, null, null);
    }

    public DetailedRateLoaderParameters(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public DetailedRateLoaderParameters(byte[] data) {
        this(null, null, data);
    }
}
