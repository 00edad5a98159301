/*
 * Builds an informational event record with four numeric parameter sources. Each shorter
 * constructor fills its missing arguments with null and calls the three-argument constructor,
 * which forwards the constant event id, the derived support id, three categories and the shared
 * arrays to AEventRecord.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class DeletedRate extends AEventRecord {
    /**
     * Holds the four Integer entries 0 through 3 in ascending order, one array shared by every
     * instance.
     */
    private static final Object[] PARAM_SOURCES = { new Integer(0), new Integer(1), new Integer(2), new Integer(3) };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "PostForex";

    public static final int EVENT_ID = 0x40002af9;

    /**
     * Derived from EVENT_ID during class initialization through AEventRecord, so it never needs
     * setting by hand.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public DeletedRate() {
        this(null, null, null);
    }

    public DeletedRate(AContext[] context, Object[] detail, byte[] data) {
        // CLOSES and CLOSES_SUPPORT_IDS are both null, so every instance passes null for those two
        // arguments.
        super(EVENT_ID, "PostForex", SUPPORT_ID, new ACategory[] { Informational.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance() }, context, detail, PARAM_SOURCES, CLOSES,
                CLOSES_SUPPORT_IDS, data);
    }

    public DeletedRate(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public DeletedRate(Object[] detail) {
        this(null, detail, null);
    }

    public DeletedRate(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public DeletedRate(AContext[] context) {
        this(context, null, null);
    }

    public DeletedRate(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public DeletedRate(byte[] data) {
        this(null, null, data);
    }
}
