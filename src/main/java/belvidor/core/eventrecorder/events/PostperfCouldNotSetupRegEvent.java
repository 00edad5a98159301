/*
 * Builds one fixed kind of event record on AEventRecord. Every constructor ends in the
 * three-argument one. That one supplies the constant event ID, the "RealtimeSDK" support
 * interface, a support ID derived from that ID, and the Error and LegacyEventLogEvent categories.
 * It passes the caller's contexts, details and raw data through as given, and the shorter
 * overloads put null in each slot they omit.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostperfCouldNotSetupRegEvent extends AEventRecord
{
	/**
	 * Null, like both close lists below, so every instance hands the superclass null for all
	 * three.
	 */
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public static final int EVENT_ID = 0xC00002C3;
	/**
	 * Set by AEventRecord.getLowWord when the class initialises; EVENT_ID is a compile-time
	 * constant, so its value is already in place here.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public PostperfCouldNotSetupRegEvent()
	{
		this(null, null, null);
	}

	public PostperfCouldNotSetupRegEvent
	( 
		AContext[] p_contexts, 
		Object[] p_details, 
		byte[] p_dataStream 
	)
	{
		super
		( 
			EVENT_ID, 
			SUPPORT_INTERFACE, 
			SUPPORT_ID, 
			new ACategory[]
			{ 
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				LegacyEventLogEvent.getInstance()
			}, 
			p_contexts, 
			p_details, 
			PARAM_SOURCES, 
			CLOSES, 
			CLOSES_SUPPORT_IDS, 
			p_dataStream 
		);
	}

	public PostperfCouldNotSetupRegEvent(AContext[] p_contexts, Object[] p_details)
	{
		this(p_contexts, p_details, null);
	}

	public PostperfCouldNotSetupRegEvent(Object[] p_details)
	{
		this(null, p_details, null);
	}

	public PostperfCouldNotSetupRegEvent(Object[] p_details, byte[] p_dataStream)
	{
		this(null, p_details, p_dataStream);
	}

	public PostperfCouldNotSetupRegEvent(AContext[] p_contexts)
	{
		this(p_contexts, null, null);
	}

	public PostperfCouldNotSetupRegEvent(AContext[] p_contexts, byte[] p_dataStream)
	{
		this(p_contexts, null, p_dataStream);
	}

	public PostperfCouldNotSetupRegEvent(byte[] p_dataStream)
	{
		this(null, null, p_dataStream);
	}
}
