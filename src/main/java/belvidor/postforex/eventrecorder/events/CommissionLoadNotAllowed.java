/*
 * Builds an error-category event record. Each constructor funnels into the three-argument one,
 * which hands AEventRecord a fixed event id, the "PostForex" interface string, a support id
 * derived from that event id, a category list and a shared parameter-source list. Context, detail
 * and data are each optional, and any that are left out arrive as null.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class CommissionLoadNotAllowed extends AEventRecord {
    /**
     * Holds one Integer entry, 0; it is static, so every instance passes the same array to the
     * superclass.
     */
    private static final Object[] PARAM_SOURCES = { new Integer(0) };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "PostForex";

    public static final int EVENT_ID = 0xc0002afd;

    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public CommissionLoadNotAllowed() {
        this(null, null, null);
    }

    public CommissionLoadNotAllowed(AContext[] context, Object[] detail, byte[] data) {
        // Error is written in full because the bare name would resolve to java.lang.Error; the
        // category array is rebuilt on each construction.
        super(EVENT_ID, "PostForex", SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public CommissionLoadNotAllowed(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public CommissionLoadNotAllowed(Object[] detail) {
        this(null, detail, null);
    }

    public CommissionLoadNotAllowed(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public CommissionLoadNotAllowed(AContext[] context) {
        this(context, null, null);
    }

    public CommissionLoadNotAllowed(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public CommissionLoadNotAllowed(byte[] data) {
        this(null, null, data);
    }
}
