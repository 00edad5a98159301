/*
 * Defines a recorded event type with a Warning and a LegacyEventLogEvent category, one parameter
 * source and no closure data. Six of its constructors are shortcuts that insert null for the
 * contexts, sources or data block they leave out. They call the three-argument constructor, which
 * alone hands AEventRecord the static event identifier, derived support identifier, interface name
 * and tables.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Declares no instance state; the event's identity comes wholly from its static fields.
 */
public class PerfmonRegisterFirst extends AEventRecord {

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
     * Both closure arrays are null and are passed to the base class together.
     */
    private static final int[] CLOSES_SUPPORT_IDS     = null;
    // -------------------------------------------------------------------------

    // Support Info ------------------------------------------------------------
    //
    private final static String SUPPORT_INTERFACE = "RealtimeSDK"; 
    /**
     * A constant expression, so callers that read it may have the value compiled in.
     */
    public final static int     EVENT_ID          = 0x80000454;
    /**
     * Computed once by AEventRecord.getLowWord when the class loads, so it always matches
     * EVENT_ID.
     */
    public final static int     SUPPORT_ID        = AEventRecord.getLowWord( EVENT_ID ); 
    // -------------------------------------------------------------------------

    // Constructors ------------------------------------------------------------
    //
    public PerfmonRegisterFirst() {
        this(null, null, null);
    } 

    /**
     * Single entry point to the base class for all overloads.
     */
    public PerfmonRegisterFirst(AContext[] ac, Object[] src, byte[] generalDatablock) {
        // Only static members may be referenced in an explicit super call; each construction gets
        // a new two-entry category array.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[]{Warning.getInstance(), LegacyEventLogEvent.getInstance()},
                ac, src, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, generalDatablock);
    }

    public PerfmonRegisterFirst(AContext[] ac, Object[] src) {
        this(ac, src, null);
    }

    /**
     * Since AContext[] is a subtype of Object[], a lone context array selects the AContext[]
     * overload instead of this one.
     */
    public PerfmonRegisterFirst(Object[] src) {
        this(null, src, null);
    }

    public PerfmonRegisterFirst(Object[] src, byte[] generalDatablock) {
        this(null, src, generalDatablock);
    }

    /**
     * Calling with a bare null is ambiguous among the three single-argument overloads and needs a
     * cast.
     */
    public PerfmonRegisterFirst(AContext[] ac) {
        this(ac, null, null);
    }

    public PerfmonRegisterFirst(AContext[] ac, byte[] generalDatablock) {
        this(ac, null, generalDatablock);
    }

    public PerfmonRegisterFirst(byte[] generalDatablock) {
        this(null, null, generalDatablock);
    }
    // -------------------------------------------------------------------------
}
