/*
 * Defines a recorded event type that is filed under three categories: Warning, SoftwareError and
 * LegacyEventLogEvent. It declares one parameter source and no closure data. Every constructor
 * delegates, with nulls for omitted arguments, to the three-argument form. That form is the only
 * place the base AEventRecord is called, and it receives the static event and support identifiers,
 * the interface name and these tables.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * No instance fields are declared; construction alone configures the record through the base
 * class.
 */
public class PerfmonFailedToLoadDll extends AEventRecord {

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
     * CLOSES and its support-ID counterpart are both null and are passed on in that order.
     */
    private static final int[] CLOSES_SUPPORT_IDS     = null;
    // -------------------------------------------------------------------------

    // Support Info ------------------------------------------------------------
    //
    private final static String SUPPORT_INTERFACE = "RealtimeSDK"; 
    /**
     * Public compile-time constant, usable by callers to identify this event without an instance.
     */
    public final static int     EVENT_ID          = 0x8000000D;
    /**
     * Derived at class initialization through AEventRecord.getLowWord rather than written out, so
     * it cannot drift from EVENT_ID.
     */
    public final static int     SUPPORT_ID        = AEventRecord.getLowWord( EVENT_ID ); 
    // -------------------------------------------------------------------------

    // Constructors ------------------------------------------------------------
    //
    public PerfmonFailedToLoadDll() {
        this(null, null, null);
    } 

    /**
     * Sole caller of the base constructor; the shorter overloads supply null for contexts, sources
     * or data block and land here.
     */
    public PerfmonFailedToLoadDll(AContext[] ac, Object[] src, byte[] generalDatablock) {
        // A new three-entry category array is created per construction, ordered Warning,
        // SoftwareError, LegacyEventLogEvent; only static state can be referenced in this super
        // call.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[]{Warning.getInstance(), SoftwareError.getInstance(), LegacyEventLogEvent.getInstance()},
                ac, src, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, generalDatablock);
    }

    public PerfmonFailedToLoadDll(AContext[] ac, Object[] src) {
        this(ac, src, null);
    }

    /**
     * Because AContext[] is assignable to Object[], a context array passed alone selects the
     * AContext[] overload, not this one.
     */
    public PerfmonFailedToLoadDll(Object[] src) {
        this(null, src, null);
    }

    public PerfmonFailedToLoadDll(Object[] src, byte[] generalDatablock) {
        this(null, src, generalDatablock);
    }

    /**
     * Calling with a bare null is ambiguous among this and the other two single-argument
     * overloads, so a cast is required.
     */
    public PerfmonFailedToLoadDll(AContext[] ac) {
        this(ac, null, null);
    }

    public PerfmonFailedToLoadDll(AContext[] ac, byte[] generalDatablock) {
        this(ac, null, generalDatablock);
    }

    public PerfmonFailedToLoadDll(byte[] generalDatablock) {
        this(null, null, generalDatablock);
    }
    // -------------------------------------------------------------------------
}
