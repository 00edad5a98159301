/*
 * Declares an informational trace event under the RealtimeSDK support interface, filed in the
 * Informational and LegacyTrace categories. Its constructors all reduce to the three-argument
 * form, which forwards the caller's arrays with null parameter sources and closes tables to
 * AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyTrace;

/**
 * Description<br>
 * Trace event logged by legacy code.
 */
public class LegacyTraceEvent extends AEventRecord
{
	/**
	 * Null, so this event declares no parameter sources.
	 */
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
    /**
     * Fixed for every instance, unlike LegacySupportEvent where each caller picks it.
     */
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The globally unique ID for event_LegacyTraceEvent */
	public static final int EVENT_ID = 0x40000018;
	/** The readable event ID for event_LegacyTraceEvent */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Convenience constructors supply null for each omitted argument.
     */
    public LegacyTraceEvent() { this(null, null, null); }

    public LegacyTraceEvent(AContext[] context, Object[] param) { this(context, param, null); }

    public LegacyTraceEvent(AContext[] context, byte[] raw_data) { this(context, null, raw_data); }

    /**
     * Passing an AContext[] alone binds here even though an AContext[] is also an Object[],
     * because Java picks the most specific overload. Contexts therefore never land in the param
     * slot by accident.
     */
    public LegacyTraceEvent(AContext[] context) { this(context, null, null); }

    public LegacyTraceEvent(Object[] param) { this(null, param, null); }

    public LegacyTraceEvent(Object[] param, byte[] raw_data) { this(null, param, raw_data); }

    public LegacyTraceEvent(byte[] raw_data) { this(null, null, raw_data); }

    public LegacyTraceEvent(AContext[] context, Object[] param, byte[] raw_data)
    {
    	// Two categories, Informational then LegacyTrace, in a fresh array per instance.
    	super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
    		  new ACategory[] { Informational.getInstance(), LegacyTrace.getInstance() },
    		  context, param, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, raw_data);
    }
}
