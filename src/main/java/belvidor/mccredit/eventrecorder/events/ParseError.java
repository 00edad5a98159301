package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Parsing of MTI, bit map, or IEs failed. The error depends on the MPE_MC_CR_001_MPE component. Please examine the
 * elements of MPE_MC_CR_001_MPE, to find the invalid element.
 * 
 */
public class ParseError extends AEventRecord {
    /**
     * One source at index 0. The same static array object is given to every instance, so any new
     * entry must keep the index order.
     */
    private static final Object[] PARAM_SOURCES = {

    // index 0: MTI, bit map, or IE ID
    new Integer (0) };

    // the event IDs that this event closes.
    private static final int[] CLOSES = null;

    // the support IDs that this event closes.
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * Uses "IPM MPE Component" rather than "MasterCardCredit", so this event's description class
     * is found under that interface name.
     */
    private static final String SUPPORT_INTERFACE = "IPM MPE Component"; // where this event has arisen, which also
                                                                         // defines package name for description class
                                                                         // (e.g. support.msg.[SUPPORT_INTERFACE].[CLASS_NAME])
    public static final int EVENT_ID = 0xc000275a;
    /**
     * Derived from EVENT_ID when the class loads, so only EVENT_ID needs editing.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

    public ParseError() {
        this (null, null, null);
    }

    public ParseError (AContext[] context, Object[] paramInjects, byte[] attachment) {
        // The categories are Error, then OperationalIssue, built afresh for every instance.
        super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(),
                        OperationalIssue.getInstance() }, context, paramInjects, PARAM_SOURCES, CLOSES,
                CLOSES_SUPPORT_IDS, attachment);
    }

    // ---------------------------------

    // c o n s t r u c t o r h e l p e r s
    // ---------------------------------

    public ParseError (AContext[] context) {
        this (context, null, null);
    }

    public ParseError (AContext[] context, byte[] attachment) {
        this (context, null, attachment);
    }

    public ParseError (byte[] attachment) {
        this (null, null, attachment);
    }

    // ----

    public ParseError (AContext[] context, Object[] paramInjects) {
        // A context with a bare null is ambiguous between this overload and the AContext[], byte[]
        // one. Cast the null.
        this (context, paramInjects, null);
    }

    public ParseError (Object[] paramInjects) {
        this (null, paramInjects, null);
    }

    public ParseError (Object[] paramInjects, byte[] attachment) {
        this (null, paramInjects, attachment);
    }

    // --------------------------------------end of helpers----------------------------------------------
}
