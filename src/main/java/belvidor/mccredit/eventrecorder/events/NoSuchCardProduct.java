package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Card product code does not exist in the mc_c_card_product table for interchange and pdb when the component is
 * started.
 * 
 */
public class NoSuchCardProduct extends AEventRecord {
    /**
     * A single source at index 0. The same static array goes to every instance, so keep entries in
     * the order the index comments give.
     */
    private static final Object[] PARAM_SOURCES = {

    // index 0: card product code
    new Integer (0) };

    // the event IDs that this event closes.
    private static final int[] CLOSES = null;

    // the support IDs that this event closes.
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * Uses the "IPM MPE Component" interface, unlike the "MasterCardCredit" events beside it. This
     * name decides where the description class is found.
     */
    private static final String SUPPORT_INTERFACE = "IPM MPE Component"; // where this event has arisen, which also
                                                                         // defines package name for description class
                                                                         // (e.g. support.msg.[SUPPORT_INTERFACE].[CLASS_NAME])
    public static final int EVENT_ID = 0xc000274f;
    /**
     * Follows EVENT_ID automatically, because it is computed from it when the class loads.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

    public NoSuchCardProduct() {
        this (null, null, null);
    }

    public NoSuchCardProduct (AContext[] context, Object[] paramInjects, byte[] attachment) {
        // The categories are Error, then OperationalIssue, in a fresh array for each instance.
        super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(),
                        OperationalIssue.getInstance() }, context, paramInjects, PARAM_SOURCES, CLOSES,
                CLOSES_SUPPORT_IDS, attachment);
    }

    // ---------------------------------

    // c o n s t r u c t o r h e l p e r s
    // ---------------------------------

    public NoSuchCardProduct (AContext[] context) {
        this (context, null, null);
    }

    public NoSuchCardProduct (AContext[] context, byte[] attachment) {
        this (context, null, attachment);
    }

    public NoSuchCardProduct (byte[] attachment) {
        this (null, null, attachment);
    }

    // ----

    public NoSuchCardProduct (AContext[] context, Object[] paramInjects) {
        // A context plus a bare null matches both this overload and the byte[] one. Cast the null
        // to pick one.
        this (context, paramInjects, null);
    }

    public NoSuchCardProduct (Object[] paramInjects) {
        this (null, paramInjects, null);
    }

    public NoSuchCardProduct (Object[] paramInjects, byte[] attachment) {
        this (null, paramInjects, attachment);
    }

    // --------------------------------------end of helpers----------------------------------------------
}
