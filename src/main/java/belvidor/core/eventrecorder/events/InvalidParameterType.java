/*
 * Defines the record InvalidParameterType, built with the same Error, SoftwareError and
 * LegacyEventLogEvent categories as InvalidParameter. All constructors end in the three-argument
 * one. It passes the caller's contexts, parameters and dump bytes, null where omitted, to
 * AEventRecord with the fixed ids and null CLOSES lists. No getTitle override exists.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class InvalidParameterType extends AEventRecord {
    /**
     * Four entries, numbered 0 to 3: one more than InvalidParameter.
     */
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0), new Integer(1), new Integer(2), new Integer(3) };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * Narrowed to a negative int because the literal's top bit is set. It differs from
     * InvalidParameter's 0xC000000C only in the low bits.
     */
    public static final int EVENT_ID = (int) 0xC000000EL;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public InvalidParameterType() {
        this(null, null, null);
    }

    public InvalidParameterType(final AContext[] contexts, final Object[] params, final byte[] dumpData) {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SoftwareError.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dumpData);
    }

    public InvalidParameterType(final AContext[] contexts, final Object[] params) {
        this(contexts, params, null);
    }

    public InvalidParameterType(final Object[] params) {
        this(null, params, null);
    }

    public InvalidParameterType(final Object[] params, final byte[] dumpData) {
        this(null, params, dumpData);
    }

    public InvalidParameterType(final AContext[] contexts) {
        this(contexts, null, null);
    }

    public InvalidParameterType(final AContext[] contexts, final byte[] dumpData) {
        this(contexts, null, dumpData);
    }

    public InvalidParameterType(final byte[] dumpData) {
        this(null, null, dumpData);
    }
}
