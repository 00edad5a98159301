/*
 * Defines a recorded event type that carries a Warning and a LegacyEventLogEvent category and
 * names one parameter source. Each overload passes null for the arguments it omits and delegates
 * until it reaches the three-argument constructor. Only that constructor calls AEventRecord,
 * supplying the class's static identifiers, interface name, parameter list and null closure arrays
 * along with the caller's contexts, sources and general data block.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Carries no instance state; the class exists to bind one event identity to the shared
 * AEventRecord machinery.
 */
public class PerfmonCouldNotCreateFileMap extends AEventRecord {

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
     * Both closure arrays are given to the base class as null rather than as empty arrays.
     */
    private static final int[] CLOSES_SUPPORT_IDS     = null;
    // -------------------------------------------------------------------------

    // Support Info ------------------------------------------------------------
    //
    private final static String SUPPORT_INTERFACE = "RealtimeSDK"; 
    /**
     * A constant expression, so it may be inlined into other classes at compile time.
     */
    public final static int     EVENT_ID          = 0x80000455;
    /**
     * Obtained from AEventRecord.getLowWord when the class loads, so it always follows EVENT_ID.
     */
    public final static int     SUPPORT_ID        = AEventRecord.getLowWord( EVENT_ID ); 
    // -------------------------------------------------------------------------

    // Constructors ------------------------------------------------------------
    //
    public PerfmonCouldNotCreateFileMap() {
        this(null, null, null);
    } 

    /**
     * The full form; every other constructor here ends up calling it with nulls in place of
     * whatever it left out.
     */
    public PerfmonCouldNotCreateFileMap(AContext[] ac, Object[] src, byte[] generalDatablock) {
        // Java allows only static values in an explicit super call, which is why every table
        // passed here is a static field.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[]{Warning.getInstance(), LegacyEventLogEvent.getInstance()},
                ac, src, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, generalDatablock);
    }

    public PerfmonCouldNotCreateFileMap(AContext[] ac, Object[] src) {
        this(ac, src, null);
    }

    /**
     * Passing an AContext[] resolves to the AContext[] overload, since it is more specific; an
     * Object[] cast is needed to land here.
     */
    public PerfmonCouldNotCreateFileMap(Object[] src) {
        this(null, src, null);
    }

    public PerfmonCouldNotCreateFileMap(Object[] src, byte[] generalDatablock) {
        this(null, src, generalDatablock);
    }

    /**
     * A plain null argument matches three single-argument overloads and needs a cast to compile.
     */
    public PerfmonCouldNotCreateFileMap(AContext[] ac) {
        this(ac, null, null);
    }

    public PerfmonCouldNotCreateFileMap(AContext[] ac, byte[] generalDatablock) {
        this(ac, null, generalDatablock);
    }

    public PerfmonCouldNotCreateFileMap(byte[] generalDatablock) {
        this(null, null, generalDatablock);
    }
    // -------------------------------------------------------------------------
}
