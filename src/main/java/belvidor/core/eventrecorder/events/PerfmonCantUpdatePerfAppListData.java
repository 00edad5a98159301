/*
 * Defines one recorded event type by handing a fixed set of constants to AEventRecord. Every
 * constructor ends in the three-argument form, which passes these to the base class: the event and
 * support identifiers, the interface name, a Warning and a LegacyEventLogEvent category, one
 * parameter source, and null closure arrays. It also passes whatever contexts, sources and data
 * block the caller gave, with omitted arguments arriving as null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Holds no instance fields of its own; all per-instance values are stored by AEventRecord.
 */
public class PerfmonCantUpdatePerfAppListData extends AEventRecord {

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
     * CLOSES and CLOSES_SUPPORT_IDS go into the base constructor side by side, in that order; here
     * both are null.
     */
    private static final int[] CLOSES_SUPPORT_IDS     = null;
    // -------------------------------------------------------------------------

    // Support Info ------------------------------------------------------------
    //
    private final static String SUPPORT_INTERFACE = "RealtimeSDK"; 
    /**
     * A compile-time constant, so code that reads it may have the value inlined at compile time.
     */
    public final static int     EVENT_ID          = 0x80000451;
    /**
     * Computed by a method call when the class is initialized, so it is not a compile-time
     * constant and always tracks EVENT_ID.
     */
    public final static int     SUPPORT_ID        = AEventRecord.getLowWord( EVENT_ID ); 
    // -------------------------------------------------------------------------

    // Constructors ------------------------------------------------------------
    //
    public PerfmonCantUpdatePerfAppListData() {
        this(null, null, null);
    } 

    /**
     * The only constructor that reaches AEventRecord; every other overload fills its missing
     * arguments with null and delegates here.
     */
    public PerfmonCantUpdatePerfAppListData(AContext[] ac, Object[] src, byte[] generalDatablock) {
        // Only static fields can appear in an explicit super call, which is why the identifiers
        // and tables are static; a fresh category array is built on each construction.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[]{Warning.getInstance(), LegacyEventLogEvent.getInstance()},
                ac, src, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, generalDatablock);
    }

    public PerfmonCantUpdatePerfAppListData(AContext[] ac, Object[] src) {
        this(ac, src, null);
    }

    /**
     * An AContext[] argument selects the AContext[] overload instead, because it is the more
     * specific match; cast to Object[] to reach this one.
     */
    public PerfmonCantUpdatePerfAppListData(Object[] src) {
        this(null, src, null);
    }

    public PerfmonCantUpdatePerfAppListData(Object[] src, byte[] generalDatablock) {
        this(null, src, generalDatablock);
    }

    /**
     * A bare null literal fits this, the Object[] and the byte[] overloads alike and will not
     * compile without a cast.
     */
    public PerfmonCantUpdatePerfAppListData(AContext[] ac) {
        this(ac, null, null);
    }

    public PerfmonCantUpdatePerfAppListData(AContext[] ac, byte[] generalDatablock) {
        this(ac, null, generalDatablock);
    }

    public PerfmonCantUpdatePerfAppListData(byte[] generalDatablock) {
        this(null, null, generalDatablock);
    }
    // -------------------------------------------------------------------------
}
