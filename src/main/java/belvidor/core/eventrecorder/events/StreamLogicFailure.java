/*
 * Models one event type of the "RealtimeSDK" interface, classed as Error, SoftwareError and
 * LegacyEventLogEvent. Its three-argument constructor is the single path to AEventRecord and adds
 * the fixed ids, categories and three parameter sources. The other constructors only fill absent
 * context, detail or data with null before chaining to it.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class StreamLogicFailure extends AEventRecord
{
	/**
	 * Three sources, the Integers 0, 1 and 2, passed unchanged to the superclass with every
	 * record.
	 */
	private static final Object[] PARAM_SOURCES			= {new Integer(0), new Integer(1), new Integer(2)};
	private static final int[]    CLOSES				= null;
	private static final int[]    CLOSES_SUPPORT_IDS	= null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public  static final int    EVENT_ID = 0xC0000132;
	public  static final int    SUPPORT_ID = getLowWord (EVENT_ID);
	
	public StreamLogicFailure ()
	{
		this ((AContext[]) null, (Object[]) null, null);
	}

	public StreamLogicFailure (AContext[] context, Object[] detail, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), belvidor.core.eventrecorder.categories.SoftwareError.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public StreamLogicFailure (AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}

	public StreamLogicFailure (Object[] detail)
	{
		this ((AContext[]) null, detail, null);
	}

	public StreamLogicFailure (Object[] detail, byte[] data)
	{
		this ((AContext[]) null, detail, data);
	}

	/**
	 * An AContext[] argument binds here rather than to the Object[] overload, because AContext[]
	 * is the more specific array type.
	 */
	public StreamLogicFailure (AContext[] context)
	{
		this (context, (Object[]) null, null);
	}

	public StreamLogicFailure (AContext[] context, byte[] data)
	{
		this (context, (Object[]) null, data);
	}

	public StreamLogicFailure (byte[] data)
	{
		this ((AContext[]) null, (Object[]) null, data);
	}

}
