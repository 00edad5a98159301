/*
 * Defines a recorded event type with a Warning and a LegacyEventLogEvent category whose
 * parameter-source table holds three entries. The shorter constructors supply null for the
 * arguments they omit and chain to the three-argument one. That constructor alone passes the base
 * AEventRecord the static identifiers, the interface name, the three-entry source table, the null
 * closure arrays, and the caller's contexts, sources and data block.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * PARAM_SOURCES holds the Integer values 0, 1 and 2 in that order, and the array goes unchanged to
 * the base constructor.
 */
public class PerfmonIllegalIndex extends AEventRecord {

    // Parameter Info ----------------------------------------------------------
    //
    private static final Object[] PARAM_SOURCES = {
        new Integer(0),
        new Integer(1),
        new Integer(2),
    };
    // -------------------------------------------------------------------------

    // Closure Info ------------------------------------------------------------
    //
    private static final int[] CLOSES                 = null;
    /**
     * Both closure tables are null and are handed over side by side.
     */
    private static final int[] CLOSES_SUPPORT_IDS     = null;
    // -------------------------------------------------------------------------

    // Support Info --------------------------------------------------------------------------------------------
    //
    private final static String SUPPORT_INTERFACE = "RealtimeSDK"; 
    /**
     * A compile-time constant that other code may compile in directly.
     */
    public final static int     EVENT_ID          = 0x80000453;
    /**
     * Computed once from EVENT_ID by AEventRecord.getLowWord when the class is initialized.
     */
    public final static int     SUPPORT_ID        = AEventRecord.getLowWord( EVENT_ID ); 
    // -------------------------------------------------------------------------

    // Constructors --------------------------------------------------------------------------------------------
    //
    public PerfmonIllegalIndex() {
        this(null, null, null);
    } 

    /**
     * Every other constructor funnels into this one, so it is the single place to change what
     * reaches AEventRecord.
     */
    public PerfmonIllegalIndex(AContext[] ac, Object[] src, byte[] generalDatablock) {
        // Only static fields may appear in this super call; the two-entry category array is
        // rebuilt on each call, Warning first.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[]{Warning.getInstance(), LegacyEventLogEvent.getInstance()},
                ac, src, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, generalDatablock);
    }

    public PerfmonIllegalIndex(AContext[] ac, Object[] src) {
        this(ac, src, null);
    }

    /**
     * An AContext[] passed alone resolves to the more specific AContext[] overload; cast to
     * Object[] to reach this one.
     */
    public PerfmonIllegalIndex(Object[] src) {
        this(null, src, null);
    }

    public PerfmonIllegalIndex(Object[] src, byte[] generalDatablock) {
        this(null, src, generalDatablock);
    }

    public PerfmonIllegalIndex(AContext[] ac) {
        this(ac, null, null);
    }

    /**
     * For an AContext[] with a byte[], this overload is preferred over the Object[]-plus-byte[]
     * one.
     */
    public PerfmonIllegalIndex(AContext[] ac, byte[] generalDatablock) {
        this(ac, null, generalDatablock);
    }

    public PerfmonIllegalIndex(byte[] generalDatablock) {
        this(null, null, generalDatablock);
    }
    // -------------------------------------------------------------------------
}
