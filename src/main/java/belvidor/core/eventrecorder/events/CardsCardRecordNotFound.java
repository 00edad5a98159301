/*
 * Defines an error-level event record with a single Integer parameter source and null closing
 * arrays. The three-argument constructor is the only one that calls AEventRecord; the other six
 * overloads each take a subset of context, detail and data and pass null for the rest.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CardsCardRecordNotFound extends AEventRecord {
    private static final Object[] PARAM_SOURCES = new Object[] {new Integer(0)};
    /**
     * CLOSES and CLOSES_SUPPORT_IDS are null here, as in every record shown, and reach the
     * superclass unchanged.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    public static final int EVENT_ID = 0xC0000321;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public CardsCardRecordNotFound() {
        this(null, null, null);
    }

    /**
     * Every instance is built here after overload resolution; for example new
     * CardsCardRecordNotFound(detail) arrives with context and data both null.
     */
    public CardsCardRecordNotFound(AContext[] context, Object[] detail, byte[] data) {
        super(
            0xC0000321,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
                belvidor.core.eventrecorder.categories.Error.getInstance(),
                ConfigurationError.getInstance(),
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

    /**
     * Two-argument forms take context first; a caller holding only detail and data uses the
     * Object[], byte[] overload instead.
     */
    public CardsCardRecordNotFound(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public CardsCardRecordNotFound(Object[] detail) {
        this(null, detail, null);
    }

    public CardsCardRecordNotFound(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public CardsCardRecordNotFound(AContext[] context) {
        this(context, null, null);
    }

    public CardsCardRecordNotFound(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public CardsCardRecordNotFound(byte[] data) {
        this(null, null, data);
    }
}
