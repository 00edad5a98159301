package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * PIN block format code does not have a valid value. If the format is not supported, skip the validation (do not
 * return, just log an error) for the component to work for formats 0 and 3.
 * 
 */
public class NotValidPINBlockFormat extends AEventRecord {
    /**
     * Declared ahead of PARAM_SOURCES on purpose. The initializer below reads it, and a later
     * declaration would be an illegal forward reference. It is always null when read there, so
     * loadClass is called exactly once.
     */
    private static Class interchangeContextClass;

    /**
     * Resolved by name when this class initialises. If the context class cannot be found, this
     * event class fails to load now and on every later attempt.
     */
    private static final Object[] PARAM_SOURCES = {

    // index 0: network message in human-readable format
    interchangeContextClass != null ? interchangeContextClass
            : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")) };

    // the event IDs that this event closes.
    private static final int[] CLOSES = null;

    // the support IDs that this event closes.
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "MasterCardCredit"; // where this event has arisen, which also defines
                                                                        // package name for description class (e.g.
                                                                        // support.msg.[SUPPORT_INTERFACE].[CLASS_NAME])
    public static final int EVENT_ID = 0x80002771;
    /**
     * Computed from EVENT_ID at class initialisation, so it tracks any change to EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

    public NotValidPINBlockFormat() {
        this (null, null, null);
    }

    public NotValidPINBlockFormat (AContext[] context, Object[] paramInjects, byte[] attachment) {
        // A Warning category, not Error, which agrees with the Javadoc saying an unsupported
        // format is logged rather than returned. OperationalIssue comes second.
        super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Warning.getInstance(),
                        OperationalIssue.getInstance() }, context, paramInjects, PARAM_SOURCES, CLOSES,
                CLOSES_SUPPORT_IDS, attachment);
    }

    // ---------------------------------

    // c o n s t r u c t o r h e l p e r s
    // ---------------------------------

    public NotValidPINBlockFormat (AContext[] context) {
        this (context, null, null);
    }

    public NotValidPINBlockFormat (AContext[] context, byte[] attachment) {
        this (context, null, attachment);
    }

    public NotValidPINBlockFormat (byte[] attachment) {
        // Passing a bare null here does not compile, because several one-argument overloads accept
        // it. Cast it.
        this (null, null, attachment);
    }

    // ----

    public NotValidPINBlockFormat (AContext[] context, Object[] paramInjects) {
        this (context, paramInjects, null);
    }

    public NotValidPINBlockFormat (Object[] paramInjects) {
        this (null, paramInjects, null);
    }

    public NotValidPINBlockFormat (Object[] paramInjects, byte[] attachment) {
        this (null, paramInjects, attachment);
    }

    // --------------------------------------end of helpers----------------------------------------------

    private static Class loadClass (String className) {
        try {
            return Class.forName (className);
        } catch (ClassNotFoundException e) {
            // Only the message of the ClassNotFoundException survives. Being an Error, it leaves
            // static initialisation as is, without being wrapped.
            throw new NoClassDefFoundError (e.getMessage());
        }
    }
}
