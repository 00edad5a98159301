/*
 * Defines the event record whose title reports a Transaction Manager connect event. Every
 * constructor funnels into the three-argument one, which passes the caller's contexts, parameters
 * and dump bytes (null for any omitted) to AEventRecord, together with this type's fixed ids,
 * categories, parameter sources and CLOSES lists.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IntegrationDriverConnectedToTranmgrSource extends AEventRecord {
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0), new Integer(1) };
    /**
     * Names the disconnect-from-source record's ids. CLOSES and CLOSES_SUPPORT_IDS are parallel
     * arrays, so index 0 of each must refer to the same event. That class's SUPPORT_ID comes from
     * a method call, not a compile-time constant, so reading it makes the JVM initialize that
     * class before this one finishes.
     */
    private static final int[] CLOSES = new int[] { IntegrationDriverDisconnectedFromTranmgrSource.EVENT_ID };
    private static final int[] CLOSES_SUPPORT_IDS = new int[] { IntegrationDriverDisconnectedFromTranmgrSource.SUPPORT_ID };
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = (int) 0x40000238L;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public IntegrationDriverConnectedToTranmgrSource() {
        this(null, null, null);
    }

    public IntegrationDriverConnectedToTranmgrSource(final AContext[] contexts, final Object[] params, final byte[] dumpData) {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dumpData);
    }

    public IntegrationDriverConnectedToTranmgrSource(final AContext[] contexts, final Object[] params) {
        this(contexts, params, null);
    }

    public IntegrationDriverConnectedToTranmgrSource(final Object[] params) {
        this(null, params, null);
    }

    public IntegrationDriverConnectedToTranmgrSource(final Object[] params, final byte[] dumpData) {
        this(null, params, dumpData);
    }

    public IntegrationDriverConnectedToTranmgrSource(final AContext[] contexts) {
        this(contexts, null, null);
    }

    public IntegrationDriverConnectedToTranmgrSource(final AContext[] contexts, final byte[] dumpData) {
        this(contexts, null, dumpData);
    }

    public IntegrationDriverConnectedToTranmgrSource(final byte[] dumpData) {
        this(null, null, dumpData);
    }

    @Override
    public String getTitle() {
        // Returns a fixed literal; the '%1' marker is not filled in here.
        return "Integration driver '%1' received a Transaction Manager connect event.";
    }
}
