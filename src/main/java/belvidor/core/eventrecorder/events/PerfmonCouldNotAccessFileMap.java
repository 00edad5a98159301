/*
 * Describes one recorded event type as constants passed to AEventRecord. The seven constructors
 * form a chain, and each fills the arguments it lacks with null before reaching the full
 * three-argument form. That form sends the base class the event identifier, the support identifier
 * derived from it, the interface name, a Warning plus LegacyEventLogEvent category pair, a single
 * parameter source, and null closure data.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Adds no behaviour beyond construction; anything the record does afterwards comes from
 * AEventRecord.
 */
public class PerfmonCouldNotAccessFileMap extends AEventRecord {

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
     * Both closure arrays stay null, so nothing about closing other events is passed from this
     * class.
     */
    private static final int[] CLOSES_SUPPORT_IDS     = null;
    // -------------------------------------------------------------------------

    // Support Info ------------------------------------------------------------
    //
    private final static String SUPPORT_INTERFACE = "RealtimeSDK"; 
    /**
     * Public so other code can refer to this event by identifier without building an instance.
     */
    public final static int     EVENT_ID          = 0x80000456;
    /**
     * Evaluated once during class initialization via AEventRecord.getLowWord, so editing EVENT_ID
     * is enough to change both values.
     */
    public final static int     SUPPORT_ID        = AEventRecord.getLowWord( EVENT_ID ); 
    // -------------------------------------------------------------------------

    // Constructors ------------------------------------------------------------
    //
    public PerfmonCouldNotAccessFileMap() {
        this(null, null, null);
    } 

    /**
     * All six shorter overloads route through this constructor, so changes to the arguments sent
     * to the base class belong only here.
     */
    public PerfmonCouldNotAccessFileMap(AContext[] ac, Object[] src, byte[] generalDatablock) {
        // The category array is rebuilt on every call, in a fixed order: Warning, then
        // LegacyEventLogEvent.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[]{Warning.getInstance(), LegacyEventLogEvent.getInstance()},
                ac, src, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, generalDatablock);
    }

    public PerfmonCouldNotAccessFileMap(AContext[] ac, Object[] src) {
        this(ac, src, null);
    }

    /**
     * Since AContext[] is a subtype of Object[], passing a context array picks the AContext[]
     * overload rather than this one.
     */
    public PerfmonCouldNotAccessFileMap(Object[] src) {
        this(null, src, null);
    }

    public PerfmonCouldNotAccessFileMap(Object[] src, byte[] generalDatablock) {
        this(null, src, generalDatablock);
    }

    public PerfmonCouldNotAccessFileMap(AContext[] ac) {
        this(ac, null, null);
    }

    /**
     * With an AContext[] and a byte[], this overload beats the Object[]-plus-byte[] one as the
     * more specific match.
     */
    public PerfmonCouldNotAccessFileMap(AContext[] ac, byte[] generalDatablock) {
        this(ac, null, generalDatablock);
    }

    public PerfmonCouldNotAccessFileMap(byte[] generalDatablock) {
        this(null, null, generalDatablock);
    }
    // -------------------------------------------------------------------------
}
