/*
 * Defines the warning record InvalidSystemPropertyValue. All constructors delegate to the
 * three-argument one. It passes the caller's contexts, parameters and dump bytes, null where
 * omitted, to AEventRecord with the fixed ids, categories and a three-entry PARAM_SOURCES. CLOSES
 * lists are null and getTitle is not overridden.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class InvalidSystemPropertyValue extends AEventRecord {
    /**
     * Unlike the other records here, the first entry is null rather than an Integer. The numbered
     * sources therefore start at the second position: position 1 holds Integer 0 and position 2
     * holds Integer 1.
     */
    private static final Object[] PARAM_SOURCES = new Object[] { null, new Integer(0), new Integer(1) };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = (int) 0x80000008L;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public InvalidSystemPropertyValue() {
        this(null, null, null);
    }

    public InvalidSystemPropertyValue(final AContext[] contexts, final Object[] params, final byte[] dumpData) {
        // Same three categories as InvalidInput: warning, configuration error and legacy event-log
        // event.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dumpData);
    }

    public InvalidSystemPropertyValue(final AContext[] contexts, final Object[] params) {
        this(contexts, params, null);
    }

    public InvalidSystemPropertyValue(final Object[] params) {
        this(null, params, null);
    }

    public InvalidSystemPropertyValue(final Object[] params, final byte[] dumpData) {
        this(null, params, dumpData);
    }

    public InvalidSystemPropertyValue(final AContext[] contexts) {
        this(contexts, null, null);
    }

    public InvalidSystemPropertyValue(final AContext[] contexts, final byte[] dumpData) {
        this(contexts, null, dumpData);
    }

    public InvalidSystemPropertyValue(final byte[] dumpData) {
        this(null, null, dumpData);
    }
}
