/*
 * Defines the warning record InvalidInput, built with the Warning, ConfigurationError and
 * LegacyEventLogEvent categories. All constructors delegate to the three-argument one. It passes
 * the caller's data, null where omitted, to AEventRecord with the fixed ids and a one-entry
 * PARAM_SOURCES. There is no getTitle override, so the title comes from the superclass chain.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class InvalidInput extends AEventRecord {
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0) };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = (int) 0x8000000BL;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public InvalidInput() {
        this(null, null, null);
    }

    public InvalidInput(final AContext[] contexts, final Object[] params, final byte[] dumpData) {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dumpData);
    }

    public InvalidInput(final AContext[] contexts, final Object[] params) {
        this(contexts, params, null);
    }

    /**
     * A bare null argument fits this, the AContext[] and the byte[] constructors alike, so new
     * InvalidParameter(null) does not compile; cast the null to the intended array type.
     */
    public InvalidInput(final Object[] params) {
        this(null, params, null);
    }

    public InvalidInput(final Object[] params, final byte[] dumpData) {
        this(null, params, dumpData);
    }

    /**
     * Given an AContext[] argument, Java picks this overload over the Object[] one, since
     * AContext[] is a subtype of Object[] and so more specific.
     */
    public InvalidInput(final AContext[] contexts) {
        this(contexts, null, null);
    }

    public InvalidInput(final AContext[] contexts, final byte[] dumpData) {
        this(contexts, null, dumpData);
    }

    public InvalidInput(final byte[] dumpData) {
        this(null, null, dumpData);
    }
}
