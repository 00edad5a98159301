/*
 * Builds records for one "RealtimeSDK" event type tagged Error, SoftwareError and
 * LegacyEventLogEvent. Construction always ends in the three-argument constructor. It passes
 * AEventRecord the class's EVENT_ID, the derived SUPPORT_ID, the category list, two parameter
 * sources and the null CLOSES arrays, together with the caller's context, detail and raw bytes.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class StreamUnableToConstruct extends AEventRecord
{
	/**
	 * Two sources, Integer 0 and Integer 1; both CLOSES arrays below are null.
	 */
	private static final Object[] PARAM_SOURCES			= {new Integer(0), new Integer(1)};
	private static final int[]    CLOSES				= null;
	private static final int[]    CLOSES_SUPPORT_IDS	= null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public  static final int    EVENT_ID = 0xC0000133;
	/**
	 * Not a literal: taken from EVENT_ID by the inherited getLowWord once, at class
	 * initialization.
	 */
	public  static final int    SUPPORT_ID = getLowWord (EVENT_ID);
	
	public StreamUnableToConstruct ()
	{
		this ((AContext[]) null, (Object[]) null, null);
	}

	public StreamUnableToConstruct (AContext[] context, Object[] detail, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), belvidor.core.eventrecorder.categories.SoftwareError.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public StreamUnableToConstruct (AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}

	public StreamUnableToConstruct (Object[] detail)
	{
		this ((AContext[]) null, detail, null);
	}

	public StreamUnableToConstruct (Object[] detail, byte[] data)
	{
		this ((AContext[]) null, detail, data);
	}

	public StreamUnableToConstruct (AContext[] context)
	{
		this (context, (Object[]) null, null);
	}

	public StreamUnableToConstruct (AContext[] context, byte[] data)
	{
		this (context, (Object[]) null, data);
	}

	public StreamUnableToConstruct (byte[] data)
	{
		this ((AContext[]) null, (Object[]) null, data);
	}

}
