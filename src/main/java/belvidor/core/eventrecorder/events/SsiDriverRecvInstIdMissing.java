/*
 * Builds a warning-level event record for a required Recv inst id parameter that was not supplied.
 * It passes a constant event ID, the support ID derived from it, the common support interface and
 * warning and legacy-log categories to AEventRecord. PARAM_SOURCES holds only the Integer 0 and is
 * handed to the superclass unchanged with the caller's contexts, parameter values and data
 * segment. All constructors route into the three-argument one and use null for omitted parts.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * A required Recv inst id parameter was not supplied.
 */
public class SsiDriverRecvInstIdMissing extends AEventRecord
{
	/**
	 * A single Integer entry with no Class lookup, unlike the other driver warnings that load
	 * MessageContext. Class initialization therefore does no reflective loading.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]{ 
		Integer.valueOf(0)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0x8000196A;
	/**
	 * Computed from EVENT_ID at class initialization, so any change to EVENT_ID is reflected here.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	// =========================================================
	// Constructors
	// =========================================================
	public SsiDriverRecvInstIdMissing() { this(null, null, null); }
	
	public SsiDriverRecvInstIdMissing(AContext[] contexts, Object[] parameterValues, byte[] dataSegment) 
	{
		// Only warning and legacy-log categories are attached; with no Error category, no name
		// needs package qualification.
		super(
			EVENT_ID, 
			SUPPORT_INTERFACE, 
			SUPPORT_ID, 
			new ACategory[] {        
				  Warning.getInstance(),
				  LegacyEventLogEvent.getInstance()
				},
			contexts, parameterValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dataSegment);
	}

	public SsiDriverRecvInstIdMissing(AContext[] contexts, Object[] parameterValues) { this(contexts, parameterValues, null); }
	public SsiDriverRecvInstIdMissing(Object[] parameterValues) { this(null, parameterValues, null); }
	public SsiDriverRecvInstIdMissing(Object[] parameterValues, byte[] dataSegment) { this(null, parameterValues, dataSegment); }
	
	public SsiDriverRecvInstIdMissing(AContext[] contexts) { this(contexts, null, null); }
	public SsiDriverRecvInstIdMissing(AContext[] contexts, byte[] dataSegment) { this(contexts, null, dataSegment); }
	public SsiDriverRecvInstIdMissing(byte[] dataSegment) { this(null, null, dataSegment); }
	
}
