/*
 * Defines the record InvalidParameter, built with the Error, SoftwareError and LegacyEventLogEvent
 * categories and null CLOSES lists. Every constructor reaches the three-argument one, which
 * forwards the caller's contexts, parameters and dump bytes, null where omitted, to AEventRecord.
 * No getTitle override exists here.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class InvalidParameter extends AEventRecord {
    /**
     * Three entries where InvalidInput has one. This array reaches AEventRecord alongside whatever
     * params array the caller passes.
     */
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0), new Integer(1), new Integer(2) };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = (int) 0xC000000CL;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public InvalidParameter() {
        this(null, null, null);
    }

    public InvalidParameter(final AContext[] contexts, final Object[] params, final byte[] dumpData) {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SoftwareError.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dumpData);
    }

    public InvalidParameter(final AContext[] contexts, final Object[] params) {
        this(contexts, params, null);
    }

    public InvalidParameter(final Object[] params) {
        this(null, params, null);
    }

    public InvalidParameter(final Object[] params, final byte[] dumpData) {
        this(null, params, dumpData);
    }

    public InvalidParameter(final AContext[] contexts) {
        this(contexts, null, null);
    }

    public InvalidParameter(final AContext[] contexts, final byte[] dumpData) {
        this(contexts, null, dumpData);
    }

    public InvalidParameter(final byte[] dumpData) {
        this(null, null, dumpData);
    }
}
