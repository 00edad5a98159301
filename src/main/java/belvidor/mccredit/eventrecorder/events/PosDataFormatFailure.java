package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * PDS 0023 component present, but IE 22 PDE3 subelement has invalid value.
 * 
 */
public class PosDataFormatFailure extends AEventRecord {
    /**
     * One source, at index 0, shared as one static array by all instances. Keep the order given by
     * the index comments.
     */
    private static final Object[] PARAM_SOURCES = {

    // index 0: subelement ID
    new Integer (0) };

    // the event IDs that this event closes.
    private static final int[] CLOSES = null;

    // the support IDs that this event closes.
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "MasterCardCredit"; // where this event has arisen, which also defines
                                                                        // package name for description class (e.g.
                                                                        // support.msg.[SUPPORT_INTERFACE].[CLASS_NAME])
    public static final int EVENT_ID = 0x80002725;
    /**
     * Derived from EVENT_ID when the class loads, never set separately.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

    public PosDataFormatFailure() {
        this (null, null, null);
    }

    public PosDataFormatFailure (AContext[] context, Object[] paramInjects, byte[] attachment) {
        // The Warning category comes first, then OperationalIssue, in a new array for each
        // instance.
        super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Warning.getInstance(),
                        OperationalIssue.getInstance() }, context, paramInjects, PARAM_SOURCES, CLOSES,
                CLOSES_SUPPORT_IDS, attachment);
    }

    // ---------------------------------

    // c o n s t r u c t o r h e l p e r s
    // ---------------------------------

    public PosDataFormatFailure (AContext[] context) {
        this (context, null, null);
    }

    public PosDataFormatFailure (AContext[] context, byte[] attachment) {
        this (context, null, attachment);
    }

    public PosDataFormatFailure (byte[] attachment) {
        this (null, null, attachment);
    }

    // ----

    public PosDataFormatFailure (AContext[] context, Object[] paramInjects) {
        // A context and a bare null fit both this overload and the byte[] one, so cast the null.
        this (context, paramInjects, null);
    }

    public PosDataFormatFailure (Object[] paramInjects) {
        this (null, paramInjects, null);
    }

    public PosDataFormatFailure (Object[] paramInjects, byte[] attachment) {
        this (null, paramInjects, attachment);
    }

    // --------------------------------------end of helpers----------------------------------------------
}
