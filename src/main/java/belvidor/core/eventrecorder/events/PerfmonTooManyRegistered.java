/*
 * Declares a recorded event type tagged Warning and LegacyEventLogEvent, with one parameter source
 * and no closure data. Contexts, sources and a general data block are each optional. The shorter
 * overloads default whichever is missing to null and delegate to the three-argument constructor.
 * That constructor passes everything, together with the static identifiers and interface name, to
 * AEventRecord in a single call.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Keeps no per-instance fields; AEventRecord holds everything passed in at construction.
 */
public class PerfmonTooManyRegistered extends AEventRecord {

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
     * CLOSES and CLOSES_SUPPORT_IDS are both null here and are handed on in that order.
     */
    private static final int[] CLOSES_SUPPORT_IDS     = null;
    // -------------------------------------------------------------------------

    // Support Info ------------------------------------------------------------
    //
    private final static String SUPPORT_INTERFACE = "RealtimeSDK"; 
    /**
     * Public compile-time constant for identifying the event without creating one; it may be
     * inlined into callers.
     */
    public final static int     EVENT_ID          = 0x8000044C;
    /**
     * Derived at class initialization by AEventRecord.getLowWord, so changing EVENT_ID also
     * changes this.
     */
    public final static int     SUPPORT_ID        = AEventRecord.getLowWord( EVENT_ID ); 
    // -------------------------------------------------------------------------

    // Constructors ------------------------------------------------------------
    //
    public PerfmonTooManyRegistered() {
        this(null, null, null);
    } 

    /**
     * All other constructors converge on this one, so it alone decides what the base class
     * receives.
     */
    public PerfmonTooManyRegistered(AContext[] ac, Object[] src, byte[] generalDatablock) {
        // These values must be static because an explicit super call cannot touch instance
        // members; the category array is built fresh each time.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[]{Warning.getInstance(), LegacyEventLogEvent.getInstance()},
                ac, src, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, generalDatablock);
    }

    public PerfmonTooManyRegistered(AContext[] ac, Object[] src) {
        this(ac, src, null);
    }

    /**
     * A lone AContext[] picks the more specific AContext[] overload; cast to Object[] to use this
     * one.
     */
    public PerfmonTooManyRegistered(Object[] src) {
        this(null, src, null);
    }

    public PerfmonTooManyRegistered(Object[] src, byte[] generalDatablock) {
        this(null, src, generalDatablock);
    }

    /**
     * A bare null argument is ambiguous among three overloads and must be cast.
     */
    public PerfmonTooManyRegistered(AContext[] ac) {
        this(ac, null, null);
    }

    public PerfmonTooManyRegistered(AContext[] ac, byte[] generalDatablock) {
        this(ac, null, generalDatablock);
    }

    public PerfmonTooManyRegistered(byte[] generalDatablock) {
        this(null, null, generalDatablock);
    }
    // -------------------------------------------------------------------------
}
