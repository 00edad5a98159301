package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Message parser did not initialize. The error depends on the MPE_MC_CR_001_MPE component. Please examine the elements
 * of MPE_MC_CR_001_MPE, to find the reason.
 * 
 */
public class ParserDidNotInit extends AEventRecord {
    /**
     * A single source at index 0. Every instance receives this same array, so keep the index order
     * when extending it.
     */
    private static final Object[] PARAM_SOURCES = {

    // index 0: message identifier
    new Integer (0) };

    // the event IDs that this event closes.
    private static final int[] CLOSES = null;

    // the support IDs that this event closes.
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * This event sits under the "IPM MPE Component" interface, which decides where its description
     * class is looked up.
     */
    private static final String SUPPORT_INTERFACE = "IPM MPE Component"; // where this event has arisen, which also
                                                                         // defines package name for description class
                                                                         // (e.g. support.msg.[SUPPORT_INTERFACE].[CLASS_NAME])
    public static final int EVENT_ID = 0xc0002758;
    /**
     * Always follows EVENT_ID, because it is computed from it at class initialisation.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

    public ParserDidNotInit() {
        this (null, null, null);
    }

    public ParserDidNotInit (AContext[] context, Object[] paramInjects, byte[] attachment) {
        // The categories are Error, then OperationalIssue. The category array is new per instance,
        // while PARAM_SOURCES is shared.
        super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(),
                        OperationalIssue.getInstance() }, context, paramInjects, PARAM_SOURCES, CLOSES,
                CLOSES_SUPPORT_IDS, attachment);
    }

    // ---------------------------------

    // c o n s t r u c t o r h e l p e r s
    // ---------------------------------

    public ParserDidNotInit (AContext[] context) {
        this (context, null, null);
    }

    public ParserDidNotInit (AContext[] context, byte[] attachment) {
        this (context, null, attachment);
    }

    public ParserDidNotInit (byte[] attachment) {
        // A bare null argument matches the AContext[], byte[] and Object[] overloads alike, so it
        // needs a cast.
        this (null, null, attachment);
    }

    // ----

    public ParserDidNotInit (AContext[] context, Object[] paramInjects) {
        this (context, paramInjects, null);
    }

    public ParserDidNotInit (Object[] paramInjects) {
        this (null, paramInjects, null);
    }

    public ParserDidNotInit (Object[] paramInjects, byte[] attachment) {
        this (null, paramInjects, attachment);
    }

    // --------------------------------------end of helpers----------------------------------------------
}
