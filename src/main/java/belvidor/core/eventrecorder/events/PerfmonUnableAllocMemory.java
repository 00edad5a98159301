/*
 * Describes one recorded event type, categorized Warning and LegacyEventLogEvent, with a single
 * parameter source and null closure tables. Every constructor delegates to the three-argument
 * form, substituting null for any omitted contexts, sources or data block. That form is the only
 * call into AEventRecord and supplies the static event identifier, support identifier and
 * interface name alongside the caller's values.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Holds no instance state; its behaviour after construction is that of AEventRecord.
 */
public class PerfmonUnableAllocMemory extends AEventRecord {

    // Parameter Info ----------------------------------------------------------
    //
    private static final Object[] PARAM_SOURCES = {
        new Integer(0),
    };
    // -------------------------------------------------------------------------

    // Closure Info ------------------------------------------------------------
    //
    private static final int[] CLOSES                 = null;
    /**
     * Both closure arrays are null and travel into the base constructor side by side.
     */
    private static final int[] CLOSES_SUPPORT_IDS     = null;
    // -------------------------------------------------------------------------

    // Support Info ------------------------------------------------------------
    //
    private final static String SUPPORT_INTERFACE = "RealtimeSDK"; 
    /**
     * A compile-time constant, public so callers can compare identifiers; its value may be
     * inlined.
     */
    public final static int     EVENT_ID          = 0x80000450;
    /**
     * Set once at class initialization by AEventRecord.getLowWord and always follows EVENT_ID.
     */
    public final static int     SUPPORT_ID        = AEventRecord.getLowWord( EVENT_ID ); 
    // -------------------------------------------------------------------------

    // Constructors ------------------------------------------------------------
    //
    public PerfmonUnableAllocMemory() {
        this(null, null, null);
    } 

    /**
     * Sole caller of AEventRecord; every shorter overload reaches it with nulls for omitted
     * arguments.
     */
    public PerfmonUnableAllocMemory(AContext[] ac, Object[] src, byte[] generalDatablock) {
        // An explicit super call may use only static values, hence the static tables; a new
        // category array is made per construction.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[]{Warning.getInstance(), LegacyEventLogEvent.getInstance()},
                ac, src, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, generalDatablock);
    }

    public PerfmonUnableAllocMemory(AContext[] ac, Object[] src) {
        this(ac, src, null);
    }

    /**
     * An AContext[] passed alone resolves to the AContext[] overload as the more specific one; an
     * Object[] cast selects this one.
     */
    public PerfmonUnableAllocMemory(Object[] src) {
        this(null, src, null);
    }

    public PerfmonUnableAllocMemory(Object[] src, byte[] generalDatablock) {
        this(null, src, generalDatablock);
    }

    /**
     * A plain null is accepted by three single-argument overloads at once and needs a cast to
     * compile.
     */
    public PerfmonUnableAllocMemory(AContext[] ac) {
        this(ac, null, null);
    }

    public PerfmonUnableAllocMemory(AContext[] ac, byte[] generalDatablock) {
        this(ac, null, generalDatablock);
    }

    public PerfmonUnableAllocMemory(byte[] generalDatablock) {
        this(null, null, generalDatablock);
    }
    // -------------------------------------------------------------------------
}
