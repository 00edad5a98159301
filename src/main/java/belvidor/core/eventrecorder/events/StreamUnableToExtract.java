/*
 * Represents one warning-level "RealtimeSDK" event categorized Warning, OperationalIssue and
 * LegacyEventLogEvent. Every constructor ends at the three-argument one, the only caller of
 * AEventRecord. It combines the caller's context, detail and data (null when omitted) with the
 * static ids, three parameter sources and null CLOSES arrays.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class StreamUnableToExtract extends AEventRecord
{
	/**
	 * Integers 0, 1 and 2, shared by every instance of this class.
	 */
	private static final Object[] PARAM_SOURCES			= {new Integer(0), new Integer(1), new Integer(2)};
	private static final int[]    CLOSES				= null;
	private static final int[]    CLOSES_SUPPORT_IDS	= null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public  static final int    EVENT_ID = 0x80000134;
	public  static final int    SUPPORT_ID = getLowWord (EVENT_ID);
	
	public StreamUnableToExtract ()
	{
		this ((AContext[]) null, (Object[]) null, null);
	}

	public StreamUnableToExtract (AContext[] context, Object[] detail, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Warning.getInstance (), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public StreamUnableToExtract (AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}

	public StreamUnableToExtract (Object[] detail)
	{
		this ((AContext[]) null, detail, null);
	}

	/**
	 * A call with a bare null first argument and a byte array resolves to the AContext[] overload
	 * instead of this one, because AContext[] is more specific. Either way the record ends with
	 * null context and detail.
	 */
	public StreamUnableToExtract (Object[] detail, byte[] data)
	{
		this ((AContext[]) null, detail, data);
	}

	public StreamUnableToExtract (AContext[] context)
	{
		this (context, (Object[]) null, null);
	}

	public StreamUnableToExtract (AContext[] context, byte[] data)
	{
		this (context, (Object[]) null, data);
	}

	public StreamUnableToExtract (byte[] data)
	{
		this ((AContext[]) null, (Object[]) null, data);
	}

}
