/*
 * Defines a warning event record whose parameter sources name four context classes, loaded by name
 * when the class initializes, followed by two Integer entries. Each constructor overload fills in
 * nulls and reaches the three-argument constructor. That constructor forwards the fixed ID, the
 * Warning and LegacyEventLogEvent categories, the shared PARAM_SOURCES and the caller's context,
 * detail and data to AEventRecord. Loading happens only in the static block, so a missing context
 * class fails initialization rather than a single construction.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class CmCardInvalid extends AEventRecord {
    private static final Object[] PARAM_SOURCES;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    public static final int EVENT_ID = 0x800015AE;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    /**
     * Each of these four fields is null when the static block starts, so each ternary loads its
     * class and stores it.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;

    static {
        // The order is node, acquirer, card acceptor, terminal, then Integers 0 and 1; the
        // superclass receives this array as is, so reordering changes what it gets at each
        // position.
        PARAM_SOURCES = new Object[] {
            nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
            acquirerContextClass != null ? acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
            cardAcceptorContextClass != null ? cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
            terminalContextClass != null ? terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
            new Integer(0),
            new Integer(1)
        };
    }

    public CmCardInvalid() {
        this(null, null, null);
    }

    public CmCardInvalid(AContext[] context, Object[] detail, byte[] data) {
        // Only two categories here, with no second category such as the ConfigurationError of the
        // Cards records.
        super(
            0x800015AE,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {Warning.getInstance(), LegacyEventLogEvent.getInstance()},
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data
        );
    }

    public CmCardInvalid(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public CmCardInvalid(Object[] detail) {
        this(null, detail, null);
    }

    public CmCardInvalid(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public CmCardInvalid(AContext[] context) {
        this(context, null, null);
    }

    public CmCardInvalid(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public CmCardInvalid(byte[] data) {
        this(null, null, data);
    }

    /**
     * Rethrows a ClassNotFoundException as NoClassDefFoundError, which the static block does not
     * catch.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
