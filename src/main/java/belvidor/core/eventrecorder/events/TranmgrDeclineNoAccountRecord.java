/*
 * Describes the event logged when the transaction manager declines a message because no account
 * record exists. Every constructor ends in the three-argument one. That one forwards the fixed
 * identifiers, the Warning, Declined and LegacyEventLogEvent categories, the shared PARAM_SOURCES
 * table and the caller's optional context, detail and data to AEventRecord. PARAM_SOURCES is
 * assembled once during class initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * PARAM_SOURCES runs four context classes, detail position 0, the card context class, then detail
 * position 1. The title below carries a %7 marker, and the table has exactly seven entries.
 */
public class TranmgrDeclineNoAccountRecord extends AEventRecord {
    // Parameter sources: context classes (resolved once and cached) and detail positions.
    private static final Object[] PARAM_SOURCES =
        { TranmgrDeclineNoAccountRecord.nodeContextClass != null ? TranmgrDeclineNoAccountRecord.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext"))
        , TranmgrDeclineNoAccountRecord.acquirerContextClass != null ? TranmgrDeclineNoAccountRecord.acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext"))
        , TranmgrDeclineNoAccountRecord.cardAcceptorContextClass != null ? TranmgrDeclineNoAccountRecord.cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext"))
        , TranmgrDeclineNoAccountRecord.terminalContextClass != null ? TranmgrDeclineNoAccountRecord.terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext"))
        , new Integer(0)
        , TranmgrDeclineNoAccountRecord.cardContextClass != null ? TranmgrDeclineNoAccountRecord.cardContextClass : (cardContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardContext"))
        , new Integer(1)
        }
        ;

    /**
     * Both null: no closing lists are passed to the base constructor.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "Transaction Manager";

    public static final int EVENT_ID = 0x800013A3;
    /**
     * Derived from EVENT_ID via AEventRecord.getLowWord at class initialization.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Because these have no initializers, they are null when PARAM_SOURCES is evaluated. Each
     * class is therefore loaded by that array's ternary and cached here.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;
    private static Class cardContextClass;

    public TranmgrDeclineNoAccountRecord() { this((AContext[]) null, (Object[]) null, (byte[]) null); }

    public TranmgrDeclineNoAccountRecord(AContext[] context, Object[] detail, byte[] data) {
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID
             , new ACategory[]
                             { Warning.getInstance()
                             , Declined.getInstance()
                             , LegacyEventLogEvent.getInstance()
                             }
             , context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    /**
     * These overloads only forward, filling in null for whichever of context, detail and data they
     * do not take.
     */
    public TranmgrDeclineNoAccountRecord(AContext[] context, Object[] detail) { this(context, detail, (byte[]) null); }
    public TranmgrDeclineNoAccountRecord(Object[] detail) { this((AContext[]) null, detail, (byte[]) null); }
    public TranmgrDeclineNoAccountRecord(Object[] detail, byte[] data) { this((AContext[]) null, detail, data); }
    public TranmgrDeclineNoAccountRecord(AContext[] context) { this(context, (Object[]) null, (byte[]) null); }
    public TranmgrDeclineNoAccountRecord(AContext[] context, byte[] data) { this(context, (Object[]) null, data); }
    public TranmgrDeclineNoAccountRecord(byte[] data) { this((AContext[]) null, (Object[]) null, data); }

    public String getTitle() { return ("Declined message with response code %7 (no account)"); }

    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Thrown as an Error, this escapes the static initializer unwrapped. A missing context
            // class therefore makes this event class fail to initialize, and later uses of the
            // class fail too.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
