/*
 * Builds an event record for an invalid method input parameter. It supplies a constant event ID,
 * the support ID derived from it, the support interface and an error, software-error and
 * legacy-log category list to AEventRecord. Unlike the exception events, PARAM_SOURCES needs no
 * class lookup: it holds only the Integers 0, 1 and 2 and is passed to the superclass unchanged.
 * All constructors funnel into the three-argument one, using null for contexts, parameter values
 * or data segment when they are not given.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

/**
 * An input parameter to a method is invalid.
 */
public class SoftwareFailureInputParameterError extends AEventRecord
{
	/**
	 * Three Integer entries and no Class entries, so this class needs no reflective loading and
	 * cannot fail to initialize for that reason.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]{ 
		Integer.valueOf(0),
		Integer.valueOf(1),
		Integer.valueOf(2)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0xC0000004;
	/**
	 * Evaluated from EVENT_ID during class initialization, so a change to EVENT_ID carries over
	 * automatically.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	// =========================================================
	// Constructors
	// =========================================================
	public SoftwareFailureInputParameterError() { this(null, null, null); }
	
	public SoftwareFailureInputParameterError(AContext[] contexts, Object[] parameterValues, byte[] dataSegment) 
	{
		// Error needs its package name here, since the unqualified name refers to java.lang.Error.
		// Each record gets its own category array.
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

	public SoftwareFailureInputParameterError(AContext[] contexts, Object[] parameterValues) { this(contexts, parameterValues, null); }
	public SoftwareFailureInputParameterError(Object[] parameterValues) { this(null, parameterValues, null); }
	public SoftwareFailureInputParameterError(Object[] parameterValues, byte[] dataSegment) { this(null, parameterValues, dataSegment); }
	
	public SoftwareFailureInputParameterError(AContext[] contexts) { this(contexts, null, null); }
	public SoftwareFailureInputParameterError(AContext[] contexts, byte[] dataSegment) { this(contexts, null, dataSegment); }
	public SoftwareFailureInputParameterError(byte[] dataSegment) { this(null, null, dataSegment); }
	
}
