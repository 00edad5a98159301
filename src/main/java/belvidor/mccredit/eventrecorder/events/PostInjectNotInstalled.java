package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * The post inject java class file was not installed in the jretcpapp folder under the RTserver folder.
 * 
 */
public class PostInjectNotInstalled extends AEventRecord {
    /**
     * No parameter sources are declared. Null is passed on, not an empty array.
     */
    private static final Object[] PARAM_SOURCES = null;

    // the event IDs that this event closes.
    private static final int[] CLOSES = null;

    // the support IDs that this event closes.
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "MasterCardCredit"; // where this event has arisen, which also defines
                                                                        // package name for description class (e.g.
                                                                        // support.msg.[SUPPORT_INTERFACE].[CLASS_NAME])
    public static final int EVENT_ID = 0xc000276d;
    /**
     * Computed from EVENT_ID at class initialisation, so it always stays in step with it.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

    public PostInjectNotInstalled() {
        this (null, null, null);
    }

    public PostInjectNotInstalled (AContext[] context, Object[] paramInjects, byte[] attachment) {
        // The categories are Error, then OperationalIssue. A fresh category array is built per
        // instance.
        super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(),
                        OperationalIssue.getInstance() }, context, paramInjects, PARAM_SOURCES, CLOSES,
                CLOSES_SUPPORT_IDS, attachment);
    }

    // ---------------------------------

    // c o n s t r u c t o r h e l p e r s
    // ---------------------------------

    public PostInjectNotInstalled (AContext[] context) {
        this (context, null, null);
    }

    public PostInjectNotInstalled (AContext[] context, byte[] attachment) {
        this (context, null, attachment);
    }

    public PostInjectNotInstalled (byte[] attachment) {
        // A bare null here is ambiguous among the one-argument overloads and will not compile.
        // Cast it.
        this (null, null, attachment);
    }

    // ----

    public PostInjectNotInstalled (AContext[] context, Object[] paramInjects) {
        this (context, paramInjects, null);
    }

    public PostInjectNotInstalled (Object[] paramInjects) {
        this (null, paramInjects, null);
    }

    public PostInjectNotInstalled (Object[] paramInjects, byte[] attachment) {
        this (null, paramInjects, attachment);
    }

    // --------------------------------------end of helpers----------------------------------------------
}
