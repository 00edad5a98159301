package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * bin_list_supplier_code does not exist in the mc_c_bin_list_supplier table for interchange and pdb When the component
 * is started.
 * 
 */
public class NoSuchBinListSupplier extends AEventRecord {
    /**
     * One source, at index 0, as noted below. Every instance is handed this same array object, so
     * entries must stay in index order if more are added.
     */
    private static final Object[] PARAM_SOURCES = {

    // index 0: bin list supplier code
    new Integer (0) };

    // the event IDs that this event closes.
    private static final int[] CLOSES = null;

    // the support IDs that this event closes.
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * This event belongs to the "IPM MPE Component" interface rather than "MasterCardCredit", so
     * its description is looked up under that name.
     */
    private static final String SUPPORT_INTERFACE = "IPM MPE Component"; // where this event has arisen, which also
                                                                         // defines package name for description class
                                                                         // (e.g. support.msg.[SUPPORT_INTERFACE].[CLASS_NAME])
    public static final int EVENT_ID = 0xc0002750;
    /**
     * Derived from EVENT_ID during class initialisation, so renumbering EVENT_ID is enough.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

    public NoSuchBinListSupplier() {
        this (null, null, null);
    }

    public NoSuchBinListSupplier (AContext[] context, Object[] paramInjects, byte[] attachment) {
        // The categories are Error, then OperationalIssue. A new category array is built per
        // instance.
        super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(),
                        OperationalIssue.getInstance() }, context, paramInjects, PARAM_SOURCES, CLOSES,
                CLOSES_SUPPORT_IDS, attachment);
    }

    // ---------------------------------

    // c o n s t r u c t o r h e l p e r s
    // ---------------------------------

    public NoSuchBinListSupplier (AContext[] context) {
        this (context, null, null);
    }

    public NoSuchBinListSupplier (AContext[] context, byte[] attachment) {
        this (context, null, attachment);
    }

    public NoSuchBinListSupplier (byte[] attachment) {
        // A bare null here is ambiguous among the one-argument overloads and will not compile.
        // Cast it.
        this (null, null, attachment);
    }

    // ----

    public NoSuchBinListSupplier (AContext[] context, Object[] paramInjects) {
        this (context, paramInjects, null);
    }

    public NoSuchBinListSupplier (Object[] paramInjects) {
        this (null, paramInjects, null);
    }

    public NoSuchBinListSupplier (Object[] paramInjects, byte[] attachment) {
        this (null, paramInjects, attachment);
    }

    // --------------------------------------end of helpers----------------------------------------------
}
