/*
 * Builds an informational event record whose parameter sources are two fixed indices. Each
 * overloaded constructor fills the omitted context, detail or data with null and delegates to the
 * full constructor, which passes the constants and three categories to AEventRecord.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class CommissionLoaderParameters extends AEventRecord {
    /**
     * Holds the two Integer entries 0 and 1 in that order, shared by all instances.
     */
    private static final Object[] PARAM_SOURCES = { new Integer(0), new Integer(1) };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "PostForex";

    public static final int EVENT_ID = 0x40002b17;

    /**
     * Computed from EVENT_ID when the class initializes, so editing EVENT_ID alone keeps both in
     * step.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public CommissionLoaderParameters() {
        this(null, null, null);
    }

    public CommissionLoaderParameters(AContext[] context, Object[] detail, byte[] data) {
        super(EVENT_ID, "PostForex", SUPPORT_ID, new ACategory[] { Informational.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance() }, context, detail, PARAM_SOURCES,
                CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public CommissionLoaderParameters(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    /**
     * A bare null argument is ambiguous here because byte[] is unrelated to the array overloads,
     * so callers must cast; an AContext[] argument selects the context overload because it is the
     * more specific array type.
     */
    public CommissionLoaderParameters(Object[] detail) {
        this(null, detail, null);
    }

    public CommissionLoaderParameters(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public CommissionLoaderParameters(AContext[] context) {
        this(context, null, null);
    }

    public CommissionLoaderParameters(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public CommissionLoaderParameters(byte[] data) {
        this(null, null, data);
    }
}
