/*
 * Builds the record for one event type, categorized as Warning, OperationalIssue and
 * LegacyEventLogEvent under the "RealtimeSDK" interface. Six convenience constructors and the
 * no-argument one each forward to the three-argument constructor and fill any missing context,
 * detail or data with null. Only that constructor reaches AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SslRequestToCmsTimedOut extends AEventRecord
{
	private static final Object[] PARAM_SOURCES			= {new Integer(0)};
	private static final int[]    CLOSES				= null;
	private static final int[]    CLOSES_SUPPORT_IDS	= null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public  static final int    EVENT_ID = 0x8000057D;
	public  static final int    SUPPORT_ID = getLowWord (EVENT_ID);
	
	public SslRequestToCmsTimedOut ()
	{
		this ((AContext[]) null, (Object[]) null, null);
	}

	/**
	 * The category array is built anew for each record, while the ids, PARAM_SOURCES and the null
	 * CLOSES pair are shared statics.
	 */
	public SslRequestToCmsTimedOut (AContext[] context, Object[] detail, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Warning.getInstance (), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public SslRequestToCmsTimedOut (AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}

	/**
	 * AContext[] is a subtype of Object[], so passing an AContext[] array selects the context
	 * overload instead of this one. A bare null argument is ambiguous here and needs a cast.
	 */
	public SslRequestToCmsTimedOut (Object[] detail)
	{
		this ((AContext[]) null, detail, null);
	}

	public SslRequestToCmsTimedOut (Object[] detail, byte[] data)
	{
		this ((AContext[]) null, detail, data);
	}

	public SslRequestToCmsTimedOut (AContext[] context)
	{
		this (context, (Object[]) null, null);
	}

	public SslRequestToCmsTimedOut (AContext[] context, byte[] data)
	{
		this (context, (Object[]) null, data);
	}

	public SslRequestToCmsTimedOut (byte[] data)
	{
		this ((AContext[]) null, (Object[]) null, data);
	}

}
