/*
 * Defines a recorded event type filed under Error and LegacyEventLogEvent, with both its
 * parameter-source table and its closure tables set to null. Every overload supplies null for
 * whatever it omits and chains to the three-argument constructor. That constructor makes the only
 * call to AEventRecord, passing the static identifiers and interface name with the caller's
 * contexts, sources and data block.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * PARAM_SOURCES is null, not an array, and is forwarded to the base class as null.
 */
public class PosbalLoaderInvalidSequence extends AEventRecord {

    // Parameter Info ----------------------------------------------------------
    //
    private static final Object[] PARAM_SOURCES = null;
    // -------------------------------------------------------------------------

    // Closure Info ------------------------------------------------------------
    //
    private static final int[] CLOSES                 = null;
    /**
     * CLOSES and CLOSES_SUPPORT_IDS are also null and are passed on together.
     */
    private static final int[] CLOSES_SUPPORT_IDS     = null;
    // -------------------------------------------------------------------------

    // Support Info ------------------------------------------------------------
    //
    private final static String SUPPORT_INTERFACE = "RealtimeSDK"; 
    /**
     * Public compile-time constant, usable without an instance and open to inlining by callers.
     */
    public final static int     EVENT_ID          = 0xC0001496;
    /**
     * Computed from EVENT_ID by AEventRecord.getLowWord once the class is initialized.
     */
    public final static int     SUPPORT_ID        = AEventRecord.getLowWord( EVENT_ID ); 
    // -------------------------------------------------------------------------

    // Constructors ------------------------------------------------------------
    //
    public PosbalLoaderInvalidSequence() {
        this(null, null, null);
    } 

    /**
     * All six shorter overloads end here, making this the single call into AEventRecord.
     */
    public PosbalLoaderInvalidSequence(AContext[] ac, Object[] src, byte[] generalDatablock) {
        // Error is fully qualified because it is not imported, so a bare Error would refer to
        // java.lang.Error.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[]{belvidor.core.eventrecorder.categories.Error.getInstance(),
                LegacyEventLogEvent.getInstance()},
                ac, src, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, generalDatablock);
    }

    public PosbalLoaderInvalidSequence(AContext[] ac, Object[] src) {
        this(ac, src, null);
    }

    /**
     * A lone AContext[] resolves to the more specific AContext[] overload; an Object[] cast
     * selects this one.
     */
    public PosbalLoaderInvalidSequence(Object[] src) {
        this(null, src, null);
    }

    public PosbalLoaderInvalidSequence(Object[] src, byte[] generalDatablock) {
        this(null, src, generalDatablock);
    }

    /**
     * A bare null is ambiguous among the three single-argument overloads and must be cast.
     */
    public PosbalLoaderInvalidSequence(AContext[] ac) {
        this(ac, null, null);
    }

    public PosbalLoaderInvalidSequence(AContext[] ac, byte[] generalDatablock) {
        this(ac, null, generalDatablock);
    }

    public PosbalLoaderInvalidSequence(byte[] generalDatablock) {
        this(null, null, generalDatablock);
    }
    // -------------------------------------------------------------------------
}
