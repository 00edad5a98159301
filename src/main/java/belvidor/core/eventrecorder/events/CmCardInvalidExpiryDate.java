/*
 * Defines a warning event record with the Declined category, built like CmCardInvalidAddress but
 * with three Integer parameter sources instead of four. A static initializer loads the node,
 * acquirer, card acceptor, terminal and PAN context classes by name and stores them, with Integers
 * 0 to 2, in the shared PARAM_SOURCES. Every constructor overload supplies nulls for what it omits
 * and reaches the three-argument constructor, which hands everything to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class CmCardInvalidExpiryDate extends AEventRecord {
    private static final Object[] PARAM_SOURCES;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    public static final int EVENT_ID = 0x800015B1;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    /**
     * These fields hold the loaded context classes; each starts null and is set once by the static
     * block.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;
    private static Class panContextClass;

    static {
        // Eight entries in fixed order: five Class objects, then Integers 0, 1 and 2.
        PARAM_SOURCES = new Object[] {
            nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
            acquirerContextClass != null ? acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
            cardAcceptorContextClass != null ? cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
            terminalContextClass != null ? terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
            panContextClass != null ? panContextClass : (panContextClass = loadClass("belvidor.core.eventrecorder.contexts.PanContext")),
            new Integer(0),
            new Integer(1),
            new Integer(2)
        };
    }

    public CmCardInvalidExpiryDate() {
        this(null, null, null);
    }

    public CmCardInvalidExpiryDate(AContext[] context, Object[] detail, byte[] data) {
        // The event ID literal duplicates EVENT_ID; SUPPORT_ID is computed from the field, so
        // changing only this literal would leave the two IDs disagreeing.
        super(
            0x800015B1,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
                Warning.getInstance(),
                Declined.getInstance(),
                LegacyEventLogEvent.getInstance()
            },
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data
        );
    }

    public CmCardInvalidExpiryDate(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public CmCardInvalidExpiryDate(Object[] detail) {
        this(null, detail, null);
    }

    public CmCardInvalidExpiryDate(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public CmCardInvalidExpiryDate(AContext[] context) {
        this(context, null, null);
    }

    public CmCardInvalidExpiryDate(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    /**
     * Builds a record with only raw data; context and detail reach the superclass as null.
     */
    public CmCardInvalidExpiryDate(byte[] data) {
        this(null, null, data);
    }

    /**
     * Any failure to find a named class becomes NoClassDefFoundError, so construction never
     * proceeds with a partly filled PARAM_SOURCES.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
