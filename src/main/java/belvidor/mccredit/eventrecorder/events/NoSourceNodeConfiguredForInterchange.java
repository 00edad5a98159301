package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Undefined source node for the transaction. Please setup the translations for the node in order to be able to
 * relate source and target nodes.
 * 
 */
public class NoSourceNodeConfiguredForInterchange extends AEventRecord {
    /**
     * This must stay declared above PARAM_SOURCES, or the read in that initializer is an illegal
     * forward reference. Because it is still null when that initializer runs, loadClass is always
     * called exactly once.
     */
    private static Class interchangeContextClass;

    /**
     * The context class is loaded by name during static initialisation, so there is no
     * compile-time tie to it. If it is absent, the first use of this event fails, and every later
     * use fails too.
     */
    private static final Object[] PARAM_SOURCES = {

    interchangeContextClass != null ? interchangeContextClass
            : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")) };

    // the event IDs that this event closes.
    private static final int[] CLOSES = null;

    // the support IDs that this event closes.
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "MasterCardCredit"; // where this event has arisen, which also defines
                                                                        // package name for description class (e.g.
                                                                        // support.msg.[SUPPORT_INTERFACE].[CLASS_NAME])
    public static final int EVENT_ID = 0xc0002741;
    /**
     * Computed from EVENT_ID, so it cannot drift from it.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

    public NoSourceNodeConfiguredForInterchange() {
        this (null, null, null);
    }

    public NoSourceNodeConfiguredForInterchange (AContext[] context, Object[] paramInjects, byte[] attachment) {
        // The categories are Error, then OperationalIssue. PARAM_SOURCES is the same static array
        // for every instance.
        super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(),
                        OperationalIssue.getInstance() }, context, paramInjects, PARAM_SOURCES, CLOSES,
                CLOSES_SUPPORT_IDS, attachment);
    }

    // ---------------------------------

    // c o n s t r u c t o r h e l p e r s
    // ---------------------------------

    public NoSourceNodeConfiguredForInterchange (AContext[] context) {
        this (context, null, null);
    }

    public NoSourceNodeConfiguredForInterchange (AContext[] context, byte[] attachment) {
        this (context, null, attachment);
    }

    public NoSourceNodeConfiguredForInterchange (byte[] attachment) {
        this (null, null, attachment);
    }

    // ----

    public NoSourceNodeConfiguredForInterchange (AContext[] context, Object[] paramInjects) {
        this (context, paramInjects, null);
    }

    public NoSourceNodeConfiguredForInterchange (Object[] paramInjects) {
        this (null, paramInjects, null);
    }

    public NoSourceNodeConfiguredForInterchange (Object[] paramInjects, byte[] attachment) {
        this (null, paramInjects, attachment);
    }

    // --------------------------------------end of helpers----------------------------------------------

    private static Class loadClass (String className) {
        try {
            return Class.forName (className);
        } catch (ClassNotFoundException e) {
            // Only the message of the ClassNotFoundException is carried over. Being an Error, it
            // leaves the static initializer unwrapped.
            throw new NoClassDefFoundError (e.getMessage());
        }
    }
}
