/*
 * Builds an event record for a failed memory allocation. Its categories are error, systemic alert
 * and legacy log, rather than the software-error category used by the neighbouring software
 * failure events. PARAM_SOURCES is a static array of the Integers 0, 1 and 2 that goes, together
 * with the constant event ID, derived support ID and support interface, to the AEventRecord
 * constructor. Every overload passes through the three-argument constructor with null for
 * whichever of contexts, parameter values and data segment it leaves out.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * A memory allocation failure occurred.
 */
public class SoftwareFailureMemoryAllocation extends AEventRecord
{
	/**
	 * Holds only Integer entries, so building it involves no class loading and the class
	 * initializes without a reflective lookup.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]{ 
		Integer.valueOf(0),
		Integer.valueOf(1),
		Integer.valueOf(2)
	};
	
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0xC0000006;
	/**
	 * Taken from EVENT_ID through AEventRecord.getLowWord when the class initializes, so it
	 * follows any edit to EVENT_ID.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	// =========================================================
	// Constructors
	// =========================================================
	public SoftwareFailureMemoryAllocation() { this(null, null, null); }
	
	public SoftwareFailureMemoryAllocation(AContext[] contexts, Object[] parameterValues, byte[] dataSegment) 
	{
		// SystemicAlert sits where the other software failure events list SoftwareError. Error is
		// fully qualified to avoid java.lang.Error.
		super(
			EVENT_ID, 
			SUPPORT_INTERFACE, 
			SUPPORT_ID, 
			new ACategory[] {        
				  belvidor.core.eventrecorder.categories.Error.getInstance(),
				  SystemicAlert.getInstance(),
				  LegacyEventLogEvent.getInstance()
				},
			contexts, parameterValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dataSegment);
	}

	public SoftwareFailureMemoryAllocation(AContext[] contexts, Object[] parameterValues) { this(contexts, parameterValues, null); }
	public SoftwareFailureMemoryAllocation(Object[] parameterValues) { this(null, parameterValues, null); }
	public SoftwareFailureMemoryAllocation(Object[] parameterValues, byte[] dataSegment) { this(null, parameterValues, dataSegment); }
	
	public SoftwareFailureMemoryAllocation(AContext[] contexts) { this(contexts, null, null); }
	public SoftwareFailureMemoryAllocation(AContext[] contexts, byte[] dataSegment) { this(contexts, null, dataSegment); }
	public SoftwareFailureMemoryAllocation(byte[] dataSegment) { this(null, null, dataSegment); }
	
}
