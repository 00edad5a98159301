/*
 * Defines a recorded event type filed under Error and LegacyEventLogEvent, with one parameter
 * source and null closure data. The shorter constructors fill in null and delegate to the
 * three-argument one. That form is the only call into AEventRecord, passing along the static
 * identifiers, the interface name and the caller's contexts, sources and data block.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * Holds no instance fields; everything it contributes is passed to AEventRecord at construction.
 */
public class PerfmonInstancesAdded extends AEventRecord {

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
     * CLOSES and CLOSES_SUPPORT_IDS are both null and reach the base class in that order.
     */
    private static final int[] CLOSES_SUPPORT_IDS     = null;
    // -------------------------------------------------------------------------

    // Support Info ------------------------------------------------------------
    //
    private final static String SUPPORT_INTERFACE = "RealtimeSDK"; 
    /**
     * Public compile-time constant, usable by callers without an instance and open to inlining.
     */
    public final static int     EVENT_ID          = 0xC0000459;
    /**
     * Derived from EVENT_ID by AEventRecord.getLowWord at class initialization.
     */
    public final static int     SUPPORT_ID        = AEventRecord.getLowWord( EVENT_ID ); 
    // -------------------------------------------------------------------------

    // Constructors ------------------------------------------------------------
    //
    public PerfmonInstancesAdded() {
        this(null, null, null);
    } 

    /**
     * The one constructor that calls AEventRecord; every other overload arrives here with nulls
     * for what it lacked.
     */
    public PerfmonInstancesAdded(AContext[] ac, Object[] src, byte[] generalDatablock) {
        // Error is written fully qualified because it is not imported, so a plain Error would
        // resolve to java.lang.Error.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[]{belvidor.core.eventrecorder.categories.Error.getInstance(),
                LegacyEventLogEvent.getInstance()},
                ac, src, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, generalDatablock);
    }

    public PerfmonInstancesAdded(AContext[] ac, Object[] src) {
        this(ac, src, null);
    }

    /**
     * An AContext[] passed alone resolves to the more specific AContext[] overload; an Object[]
     * cast reaches this one.
     */
    public PerfmonInstancesAdded(Object[] src) {
        this(null, src, null);
    }

    public PerfmonInstancesAdded(Object[] src, byte[] generalDatablock) {
        this(null, src, generalDatablock);
    }

    /**
     * A bare null matches this and two other single-argument overloads and needs a cast to
     * compile.
     */
    public PerfmonInstancesAdded(AContext[] ac) {
        this(ac, null, null);
    }

    public PerfmonInstancesAdded(AContext[] ac, byte[] generalDatablock) {
        this(ac, null, generalDatablock);
    }

    public PerfmonInstancesAdded(byte[] generalDatablock) {
        this(null, null, generalDatablock);
    }
    // -------------------------------------------------------------------------
}
