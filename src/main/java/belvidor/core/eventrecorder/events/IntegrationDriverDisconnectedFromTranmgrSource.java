/*
 * Defines the error record IntegrationDriverDisconnectedFromTranmgrSource, built with the Error,
 * OperationalIssue and LegacyEventLogEvent categories. All constructors delegate to the
 * three-argument one. It passes the caller's contexts, parameters and dump bytes, null where
 * omitted, to AEventRecord with this type's fixed ids and two-entry parameter sources.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IntegrationDriverDisconnectedFromTranmgrSource extends AEventRecord {
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0), new Integer(1) };
    /**
     * Null, so this record lists nothing of its own. Its ids do appear in the CLOSES arrays of
     * IntegrationDriverConnectedToTranmgrSource.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = (int) 0xC0000239L;
    /**
     * Read by the connect record's static initializer. Because this is a method result and not a
     * constant, that read forces this class to be initialized first.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public IntegrationDriverDisconnectedFromTranmgrSource() {
        this(null, null, null);
    }

    public IntegrationDriverDisconnectedFromTranmgrSource(final AContext[] contexts, final Object[] params, final byte[] dumpData) {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dumpData);
    }

    public IntegrationDriverDisconnectedFromTranmgrSource(final AContext[] contexts, final Object[] params) {
        this(contexts, params, null);
    }

    public IntegrationDriverDisconnectedFromTranmgrSource(final Object[] params) {
        this(null, params, null);
    }

    public IntegrationDriverDisconnectedFromTranmgrSource(final Object[] params, final byte[] dumpData) {
        this(null, params, dumpData);
    }

    public IntegrationDriverDisconnectedFromTranmgrSource(final AContext[] contexts) {
        this(contexts, null, null);
    }

    public IntegrationDriverDisconnectedFromTranmgrSource(final AContext[] contexts, final byte[] dumpData) {
        this(contexts, null, dumpData);
    }

    public IntegrationDriverDisconnectedFromTranmgrSource(final byte[] dumpData) {
        this(null, null, dumpData);
    }

    @Override
    public String getTitle() {
        return "Integration driver '%1' received a Transaction Manager disconnect event.";
    }
}
