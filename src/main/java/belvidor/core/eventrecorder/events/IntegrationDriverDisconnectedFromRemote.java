/*
 * Defines the error record whose title reports a remote entity disconnect event. Each constructor
 * ends in the three-argument one. That constructor passes the caller's contexts, parameters and
 * dump bytes, with null where omitted, to AEventRecord along with this type's fixed ids and
 * categories. Unlike the connect record, CLOSES and CLOSES_SUPPORT_IDS are null here.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.RemoteDisconnected;

public class IntegrationDriverDisconnectedFromRemote extends AEventRecord {
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0), new Integer(1) };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * Narrowed from a long literal to its 32-bit pattern; the top bit is set, so EVENT_ID is a
     * negative int.
     */
    public static final int EVENT_ID = (int) 0xC0000237L;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public IntegrationDriverDisconnectedFromRemote() {
        this(null, null, null);
    }

    public IntegrationDriverDisconnectedFromRemote(final AContext[] contexts, final Object[] params, final byte[] dumpData) {
        // Error is written fully qualified because, with no import for it, the bare name would
        // mean java.lang.Error. A new category array is built for each record.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), RemoteDisconnected.getInstance() }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dumpData);
    }

    public IntegrationDriverDisconnectedFromRemote(final AContext[] contexts, final Object[] params) {
        this(contexts, params, null);
    }

    public IntegrationDriverDisconnectedFromRemote(final Object[] params) {
        this(null, params, null);
    }

    public IntegrationDriverDisconnectedFromRemote(final Object[] params, final byte[] dumpData) {
        this(null, params, dumpData);
    }

    public IntegrationDriverDisconnectedFromRemote(final AContext[] contexts) {
        this(contexts, null, null);
    }

    public IntegrationDriverDisconnectedFromRemote(final AContext[] contexts, final byte[] dumpData) {
        this(contexts, null, dumpData);
    }

    public IntegrationDriverDisconnectedFromRemote(final byte[] dumpData) {
        this(null, null, dumpData);
    }

    @Override
    public String getTitle() {
        return "Integration driver '%1' received a remote entity disconnect event.";
    }
}
