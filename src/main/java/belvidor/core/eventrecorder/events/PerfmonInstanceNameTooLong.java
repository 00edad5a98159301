/*
 * Declares one recorded event type, categorized as Warning and LegacyEventLogEvent, with a single
 * parameter source and no closure data. Its overloaded constructors differ only in which of
 * contexts, sources and general data block they accept. Each passes null for the rest and
 * delegates to the three-argument constructor, which makes the only call to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Keeps no instance state; the event's identity is fixed entirely by its static fields.
 */
public class PerfmonInstanceNameTooLong extends AEventRecord {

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
     * Null closure tables mean this class supplies no closure information to the base class.
     */
    private static final int[] CLOSES_SUPPORT_IDS     = null;
    // -------------------------------------------------------------------------

    // Support Info ------------------------------------------------------------
    //
    private final static String SUPPORT_INTERFACE = "RealtimeSDK"; 
    /**
     * Public constant so the event can be matched by identifier; being a constant expression, it
     * may be inlined by callers.
     */
    public final static int     EVENT_ID          = 0x80000458;
    /**
     * Set by AEventRecord.getLowWord during class initialization, so it stays in step with
     * EVENT_ID.
     */
    public final static int     SUPPORT_ID        = AEventRecord.getLowWord( EVENT_ID ); 
    // -------------------------------------------------------------------------

    // Constructors ------------------------------------------------------------
    //
    public PerfmonInstanceNameTooLong() {
        this(null, null, null);
    } 

    /**
     * The full constructor, through which every other overload passes.
     */
    public PerfmonInstanceNameTooLong(AContext[] ac, Object[] src, byte[] generalDatablock) {
        // Static fields are required here because an explicit super call cannot use instance
        // members; the category array is a fresh object each time.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[]{Warning.getInstance(), LegacyEventLogEvent.getInstance()},
                ac, src, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, generalDatablock);
    }

    public PerfmonInstanceNameTooLong(AContext[] ac, Object[] src) {
        this(ac, src, null);
    }

    /**
     * Passing an AContext[] alone chooses the AContext[] overload as the more specific one; a cast
     * to Object[] selects this one.
     */
    public PerfmonInstanceNameTooLong(Object[] src) {
        this(null, src, null);
    }

    public PerfmonInstanceNameTooLong(Object[] src, byte[] generalDatablock) {
        this(null, src, generalDatablock);
    }

    /**
     * A bare null argument fits three single-argument overloads and will not compile without a
     * cast.
     */
    public PerfmonInstanceNameTooLong(AContext[] ac) {
        this(ac, null, null);
    }

    public PerfmonInstanceNameTooLong(AContext[] ac, byte[] generalDatablock) {
        this(ac, null, generalDatablock);
    }

    public PerfmonInstanceNameTooLong(byte[] generalDatablock) {
        this(null, null, generalDatablock);
    }
    // -------------------------------------------------------------------------
}
