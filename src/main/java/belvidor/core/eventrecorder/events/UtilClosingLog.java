package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * This event is posted to indicate that the <code>Util.log</code> function has been closed
 */
public class UtilClosingLog extends AEventRecord {
    /**
     * This event has no parameter sources. null, not an empty array, goes to the superclass.
     */
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * SUPPORT_ID is computed from this value, so changing it changes the support id as well.
     */
    public static final int EVENT_ID = 0x400002BD;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * Create an <em>event&nbsp;record</em> with no context, detail or data.
     */
    public UtilClosingLog() {
        // Each shorter constructor passes null for whatever it leaves out, so all of them reach
        // the superclass in the same argument order.
        this(null, null, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UtilClosingLog(AContext[]context, Object[]detail, byte[]data) {
        // A new category array is built for each record. Informational comes before
        // LegacyEventLogEvent.
        super(EVENT_ID,
              SUPPORT_INTERFACE,
              SUPPORT_ID,
              new ACategory[] {Informational.getInstance(), LegacyEventLogEvent.getInstance()},
              context,
              detail,
              PARAM_SOURCES,
              CLOSES,
              CLOSES_SUPPORT_IDS,
              data);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UtilClosingLog(AContext[]context, Object[]detail) {
        this(context, detail, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UtilClosingLog(Object[]detail) {
        this(null, detail, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UtilClosingLog(Object[]detail, byte[]data) {
        this(null, detail, data);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UtilClosingLog(AContext[]context) {
        this(context, null, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UtilClosingLog(AContext[]context, byte[]data) {
        this(context, null, data);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UtilClosingLog(byte[]data) {
        this(null, null, data);
    }

}
