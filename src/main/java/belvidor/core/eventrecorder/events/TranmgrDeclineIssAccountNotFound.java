/*
 * Describes the event logged when the transaction manager declines a message because no issuer
 * account was found. Its constructors all end in the three-argument one. That one hands
 * AEventRecord the fixed IDs, the Warning, Declined and LegacyEventLogEvent categories, the shared
 * PARAM_SOURCES table and the caller's optional context, detail and data. The table is filled once
 * during class initialization by resolving five context classes through loadClass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * PARAM_SOURCES holds entries in this order: four context classes, detail positions 0 and 1, the
 * card context class, then detail position 2. The title below uses a %8 marker, and this table has
 * exactly eight entries, the last being detail position 2.
 */
public class TranmgrDeclineIssAccountNotFound extends AEventRecord {
    // Parameter sources: context classes (resolved once and cached) and detail positions.
    private static final Object[] PARAM_SOURCES =
        { TranmgrDeclineIssAccountNotFound.nodeContextClass != null ? TranmgrDeclineIssAccountNotFound.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext"))
        , TranmgrDeclineIssAccountNotFound.acquirerContextClass != null ? TranmgrDeclineIssAccountNotFound.acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext"))
        , TranmgrDeclineIssAccountNotFound.cardAcceptorContextClass != null ? TranmgrDeclineIssAccountNotFound.cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext"))
        , TranmgrDeclineIssAccountNotFound.terminalContextClass != null ? TranmgrDeclineIssAccountNotFound.terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext"))
        , new Integer(0)
        , new Integer(1)
        , TranmgrDeclineIssAccountNotFound.cardContextClass != null ? TranmgrDeclineIssAccountNotFound.cardContextClass : (cardContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardContext"))
        , new Integer(2)
        }
        ;

    /**
     * Passed as null to the base constructor, as are the closing support IDs below.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "Transaction Manager";

    public static final int EVENT_ID = 0x800013B9;
    /**
     * Computed from EVENT_ID through AEventRecord.getLowWord when the class initializes.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * These fields have no initializers, so they are still null when PARAM_SOURCES is evaluated.
     * Every ternary above therefore loads its class once and caches it here.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;
    private static Class cardContextClass;

    public TranmgrDeclineIssAccountNotFound() { this((AContext[]) null, (Object[]) null, (byte[]) null); }

    public TranmgrDeclineIssAccountNotFound(AContext[] context, Object[] detail, byte[] data) {
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID
             , new ACategory[]
                             { Warning.getInstance()
                             , Declined.getInstance()
                             , LegacyEventLogEvent.getInstance()
                             }
             , context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    /**
     * Each of these overloads forwards to the three-argument constructor, with null standing in
     * for the omitted context, detail or data.
     */
    public TranmgrDeclineIssAccountNotFound(AContext[] context, Object[] detail) { this(context, detail, (byte[]) null); }
    public TranmgrDeclineIssAccountNotFound(Object[] detail) { this((AContext[]) null, detail, (byte[]) null); }
    public TranmgrDeclineIssAccountNotFound(Object[] detail, byte[] data) { this((AContext[]) null, detail, data); }
    public TranmgrDeclineIssAccountNotFound(AContext[] context) { this(context, (Object[]) null, (byte[]) null); }
    public TranmgrDeclineIssAccountNotFound(AContext[] context, byte[] data) { this(context, (Object[]) null, data); }
    public TranmgrDeclineIssAccountNotFound(byte[] data) { this((AContext[]) null, (Object[]) null, data); }

    public String getTitle() { return ("Declined message with response code %8 (no issuer account)"); }

    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // NoClassDefFoundError is unchecked, which lets a missing context class surface from
            // the static initializer; being an Error, it propagates as is and marks the class
            // failed.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
