/*
 * Builds an event record for a UI function that found no SINK node, tagged with the Warning and
 * OperationalIssue categories. The three-argument constructor hands the fixed event ID, support
 * interface, support ID, parameter sources and null closing arrays, together with the caller's
 * context, detail and raw data, to AEventRecord. Each other constructor supplies null for whatever
 * it omits and delegates there.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * SINK node was not found
 */
public class UIFunctionNoSinkNodeFound extends AEventRecord {
    /**
     * Two parameter sources, the Integers 0 and 1, in that order; this is one more than the
     * handler-not-found record passes.
     */
    private static final Object[] PARAM_SOURCES = {new Integer(0), new Integer(1)};
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "Transaction Manager";

    public static final int EVENT_ID = 0x8000140A;
    /**
     * Not a compile-time constant because it comes from a method call, so other classes read it at
     * run time, unlike EVENT_ID.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * Create an <em>event&nbsp;record</em> with no context, detail or data.
     */
    public UIFunctionNoSinkNodeFound() {
        this(null, null, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UIFunctionNoSinkNodeFound(AContext[]context, Object[]detail, byte[]data) {
        // Categories here are Warning then OperationalIssue, with no Error category.
        super(EVENT_ID,
              SUPPORT_INTERFACE,
              SUPPORT_ID,
              new ACategory[] {Warning.getInstance(), OperationalIssue.getInstance()},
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
    public UIFunctionNoSinkNodeFound(AContext[]context, Object[]detail) {
        this(context, detail, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UIFunctionNoSinkNodeFound(Object[]detail) {
        this(null, detail, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UIFunctionNoSinkNodeFound(Object[]detail, byte[]data) {
        this(null, detail, data);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UIFunctionNoSinkNodeFound(AContext[]context) {
        // Detail and data both reach the superclass as null.
        this(context, null, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UIFunctionNoSinkNodeFound(AContext[]context, byte[]data) {
        this(context, null, data);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UIFunctionNoSinkNodeFound(byte[]data) {
        this(null, null, data);
    }

}
