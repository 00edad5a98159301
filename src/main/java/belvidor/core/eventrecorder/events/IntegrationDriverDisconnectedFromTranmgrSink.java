/*
 * Defines the error record IntegrationDriverDisconnectedFromTranmgrSink, built with the Error,
 * OperationalIssue and LegacyEventLogEvent categories. Every constructor delegates to the
 * three-argument one. That constructor hands the caller's contexts, parameters and dump bytes,
 * null where omitted, to AEventRecord with the fixed ids, two-entry parameter sources and null
 * CLOSES lists.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IntegrationDriverDisconnectedFromTranmgrSink extends AEventRecord {
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0), new Integer(1) };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * The literal's top bit is set, so after narrowing EVENT_ID is negative. SUPPORT_ID is then
     * derived from it by AEventRecord.getLowWord when the class is initialized.
     */
    public static final int EVENT_ID = (int) 0xC000023BL;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public IntegrationDriverDisconnectedFromTranmgrSink() {
        this(null, null, null);
    }

    public IntegrationDriverDisconnectedFromTranmgrSink(final AContext[] contexts, final Object[] params, final byte[] dumpData) {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dumpData);
    }

    public IntegrationDriverDisconnectedFromTranmgrSink(final AContext[] contexts, final Object[] params) {
        this(contexts, params, null);
    }

    public IntegrationDriverDisconnectedFromTranmgrSink(final Object[] params) {
        this(null, params, null);
    }

    public IntegrationDriverDisconnectedFromTranmgrSink(final Object[] params, final byte[] dumpData) {
        this(null, params, dumpData);
    }

    public IntegrationDriverDisconnectedFromTranmgrSink(final AContext[] contexts) {
        this(contexts, null, null);
    }

    public IntegrationDriverDisconnectedFromTranmgrSink(final AContext[] contexts, final byte[] dumpData) {
        this(contexts, null, dumpData);
    }

    public IntegrationDriverDisconnectedFromTranmgrSink(final byte[] dumpData) {
        this(null, null, dumpData);
    }

    @Override
    public String getTitle() {
        // Identical text to IntegrationDriverDisconnectedFromTranmgrSource's title, so the two
        // records cannot be told apart by rendered title; only their EVENT_ID values, 0xC000023B
        // here and 0xC0000239 there, differ.
        return "Integration driver '%1' received a Transaction Manager disconnect event.";
    }
}
