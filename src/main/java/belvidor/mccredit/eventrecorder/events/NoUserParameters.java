package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * No user parameters (UPs) are configured for the target node. (UP #1 - UP #10)
 * 
 * 
 */
public class NoUserParameters extends AEventRecord {
    /**
     * This must precede PARAM_SOURCES. Reading it in that initializer before its declaration would
     * not compile. It is null at that point, so loadClass always runs once.
     */
    private static Class interchangeContextClass;

    /**
     * The context class is resolved by name at static initialisation. A missing class makes
     * loading this event fail with NoClassDefFoundError, and the class then stays unusable.
     */
    private static final Object[] PARAM_SOURCES = {

    // index 0: target node name
    interchangeContextClass != null ? interchangeContextClass
            : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")) };

    // the event IDs that this event closes.
    private static final int[] CLOSES = null;

    // the support IDs that this event closes.
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "MasterCardCredit"; // where this event has arisen, which also defines
                                                                        // package name for description class (e.g.
                                                                        // support.msg.[SUPPORT_INTERFACE].[CLASS_NAME])
    public static final int EVENT_ID = 0xc000272e;
    /**
     * Always derived from EVENT_ID, never assigned independently.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

    public NoUserParameters() {
        this (null, null, null);
    }

    public NoUserParameters (AContext[] context, Object[] paramInjects, byte[] attachment) {
        // The categories are Error, then OperationalIssue. Every instance shares the one
        // PARAM_SOURCES array.
        super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(),
                        OperationalIssue.getInstance() }, context, paramInjects, PARAM_SOURCES, CLOSES,
                CLOSES_SUPPORT_IDS, attachment);
    }

    // ---------------------------------

    // c o n s t r u c t o r h e l p e r s
    // ---------------------------------

    public NoUserParameters (AContext[] context) {
        // A lone AContext[] argument selects this overload over the Object[] one, because it is
        // the more specific type.
        this (context, null, null);
    }

    public NoUserParameters (AContext[] context, byte[] attachment) {
        this (context, null, attachment);
    }

    public NoUserParameters (byte[] attachment) {
        this (null, null, attachment);
    }

    // ----

    public NoUserParameters (AContext[] context, Object[] paramInjects) {
        this (context, paramInjects, null);
    }

    public NoUserParameters (Object[] paramInjects) {
        this (null, paramInjects, null);
    }

    public NoUserParameters (Object[] paramInjects, byte[] attachment) {
        this (null, paramInjects, attachment);
    }

    // --------------------------------------end of helpers----------------------------------------------

    private static Class loadClass (String className) {
        try {
            return Class.forName (className);
        } catch (ClassNotFoundException e) {
            // Only the message is kept. As an Error, it propagates out of the static initializer
            // without being wrapped.
            throw new NoClassDefFoundError (e.getMessage());
        }
    }
}
