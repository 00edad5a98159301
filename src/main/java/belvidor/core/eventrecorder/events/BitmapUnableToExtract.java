/*
 * Defines a warning-level event record. Every constructor funnels into one three-argument
 * constructor, which hands AEventRecord a fixed event ID, the interface string, a support ID,
 * three categories and this type's parameter sources. It also passes on the caller's context,
 * detail and data, with anything the caller omitted sent as null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class BitmapUnableToExtract extends AEventRecord {
    /**
     * Only Integer entries, 0 through 3 in order, and no context classes, unlike the records that
     * load context classes at startup; the one static array is shared by every instance.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        new Integer(0),
        new Integer(1),
        new Integer(2),
        new Integer(3)
    };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    public static final int EVENT_ID = 0x8000012D;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public BitmapUnableToExtract() {
        this(null, null, null);
    }

    public BitmapUnableToExtract(AContext[] context, Object[] detail, byte[] data) {
        // The ID literal repeats EVENT_ID, so a change to one must be made to the other, or the
        // record and its SUPPORT_ID will disagree.
        super(
            0x8000012D,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
                Warning.getInstance(),
                OperationalIssue.getInstance(),
                LegacyEventLogEvent.getInstance()
            },
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data
        );
    }

    public BitmapUnableToExtract(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public BitmapUnableToExtract(Object[] detail) {
        this(null, detail, null);
    }

    public BitmapUnableToExtract(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public BitmapUnableToExtract(AContext[] context) {
        this(context, null, null);
    }

    public BitmapUnableToExtract(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public BitmapUnableToExtract(byte[] data) {
        this(null, null, data);
    }
}
