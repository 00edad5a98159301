/*
 * Builds an event record for a method that does not apply in the current operation or call
 * context. Each record carries a constant event ID, a support ID derived from it, the support
 * interface string and error, software-error and legacy-log categories. PARAM_SOURCES holds two
 * Integer entries, 0 and 1, and is passed unchanged with the caller's contexts, parameter values
 * and data segment to the AEventRecord constructor. The convenience constructors all reach the
 * three-argument one and substitute null for any part they do not take.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

/**
 * A method is not applicable for the present operation or call context.
 */
public class SoftwareFailureMethodNotApplicable extends AEventRecord
{
	/**
	 * Two Integer entries and no Class entries, so no reflective lookup happens when the class
	 * initializes.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]{ 
		Integer.valueOf(0),
		Integer.valueOf(1)
	};
	
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0xC0000005;
	/**
	 * Derived from EVENT_ID during class initialization via AEventRecord.getLowWord, so the pair
	 * stays consistent.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	// =========================================================
	// Constructors
	// =========================================================
	public SoftwareFailureMethodNotApplicable() { this(null, null, null); }
	
	public SoftwareFailureMethodNotApplicable(AContext[] contexts, Object[] parameterValues, byte[] dataSegment) 
	{
		// The unqualified name Error would bind to java.lang.Error, hence the full package path. A
		// new array is created per record.
		super(
			EVENT_ID, 
			SUPPORT_INTERFACE,
			SUPPORT_ID, 
			new ACategory[] {        
				  belvidor.core.eventrecorder.categories.Error.getInstance(),
				  SoftwareError.getInstance(),
				  LegacyEventLogEvent.getInstance()
				},
			contexts, parameterValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dataSegment);
	}

	public SoftwareFailureMethodNotApplicable(AContext[] contexts, Object[] parameterValues) { this(contexts, parameterValues, null); }
	public SoftwareFailureMethodNotApplicable(Object[] parameterValues) { this(null, parameterValues, null); }
	public SoftwareFailureMethodNotApplicable(Object[] parameterValues, byte[] dataSegment) { this(null, parameterValues, dataSegment); }
	
	public SoftwareFailureMethodNotApplicable(AContext[] contexts) { this(contexts, null, null); }
	public SoftwareFailureMethodNotApplicable(AContext[] contexts, byte[] dataSegment) { this(contexts, null, dataSegment); }
	public SoftwareFailureMethodNotApplicable(byte[] dataSegment) { this(null, null, dataSegment); }
	
}
