/*
 * Builds an event record for a failure to initialize X.25, tagged Warning, OperationalIssue and
 * LegacyEventLogEvent. The three-argument constructor passes the fixed identifiers, one Integer
 * parameter source and null closing arrays, with the caller's context, detail and raw data, to
 * AEventRecord. The six shorter constructors and the no-argument one pass null for whatever they
 * omit and delegate there.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Unable to initialize X.25
 */
public class X25InitFailed extends AEventRecord {
    /**
     * A single parameter source, the Integer 0.
     */
    private static final Object[] PARAM_SOURCES = {new Integer(0)};
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * A compile-time constant, so the compiler copies it into classes that read it, and changing
     * it means recompiling them.
     */
    public static final int EVENT_ID = 0x80000198;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * Create an <em>event&nbsp;record</em> with no context, detail or data.
     */
    public X25InitFailed() {
        this(null, null, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public X25InitFailed(AContext[]context, Object[]detail, byte[]data) {
        // Three categories, with LegacyEventLogEvent last.
        super(EVENT_ID,
              SUPPORT_INTERFACE,
              SUPPORT_ID,
              new ACategory[] {Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance()},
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
    public X25InitFailed(AContext[]context, Object[]detail) {
        this(context, detail, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public X25InitFailed(Object[]detail) {
        this(null, detail, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public X25InitFailed(Object[]detail, byte[]data) {
        this(null, detail, data);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public X25InitFailed(AContext[]context) {
        this(context, null, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public X25InitFailed(AContext[]context, byte[]data) {
        this(context, null, data);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public X25InitFailed(byte[]data) {
        // Only the raw data is kept; context and detail become null.
        this(null, null, data);
    }

}
