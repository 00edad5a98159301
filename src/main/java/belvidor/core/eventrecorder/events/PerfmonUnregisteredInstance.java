/*
 * Defines one recorded event type carrying a Warning and a LegacyEventLogEvent category, one
 * parameter source and no closure data. Each overloaded constructor supplies null for the
 * arguments it omits and chains to the three-argument constructor. Only that constructor calls
 * AEventRecord, forwarding the static identifiers, interface name and tables with the caller's
 * contexts, sources and general data block.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * No instance fields are declared; AEventRecord keeps everything passed in at construction.
 */
public class PerfmonUnregisteredInstance extends AEventRecord {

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
     * The two closure tables are both null and are passed to the base class in that order.
     */
    private static final int[] CLOSES_SUPPORT_IDS     = null;
    // -------------------------------------------------------------------------

    // Support Info ------------------------------------------------------------
    //
    private final static String SUPPORT_INTERFACE = "RealtimeSDK"; 
    /**
     * Public constant that callers may use to recognise this event; as a constant expression, it
     * may be inlined.
     */
    public final static int     EVENT_ID          = 0x80000457;
    /**
     * Computed through AEventRecord.getLowWord during class initialization, so it always tracks
     * EVENT_ID.
     */
    public final static int     SUPPORT_ID        = AEventRecord.getLowWord( EVENT_ID ); 
    // -------------------------------------------------------------------------

    // Constructors ------------------------------------------------------------
    //
    public PerfmonUnregisteredInstance() {
        this(null, null, null);
    } 

    /**
     * The one constructor every other overload delegates to, and the only one that calls the base
     * class.
     */
    public PerfmonUnregisteredInstance(AContext[] ac, Object[] src, byte[] generalDatablock) {
        // Only static fields may appear in an explicit super call; the
        // Warning-then-LegacyEventLogEvent array is rebuilt on each call.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[]{Warning.getInstance(), LegacyEventLogEvent.getInstance()},
                ac, src, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, generalDatablock);
    }

    public PerfmonUnregisteredInstance(AContext[] ac, Object[] src) {
        this(ac, src, null);
    }

    /**
     * Because AContext[] is assignable to Object[], a lone context array picks the AContext[]
     * overload; cast to reach this one.
     */
    public PerfmonUnregisteredInstance(Object[] src) {
        this(null, src, null);
    }

    public PerfmonUnregisteredInstance(Object[] src, byte[] generalDatablock) {
        this(null, src, generalDatablock);
    }

    /**
     * A bare null literal matches three single-argument overloads and does not compile without a
     * cast.
     */
    public PerfmonUnregisteredInstance(AContext[] ac) {
        this(ac, null, null);
    }

    public PerfmonUnregisteredInstance(AContext[] ac, byte[] generalDatablock) {
        this(ac, null, generalDatablock);
    }

    public PerfmonUnregisteredInstance(byte[] generalDatablock) {
        this(null, null, generalDatablock);
    }
    // -------------------------------------------------------------------------
}
