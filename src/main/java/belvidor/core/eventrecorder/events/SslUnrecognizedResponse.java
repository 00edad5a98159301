/*
 * Describes one error event of the "RealtimeSDK" interface, categorized Error, OperationalIssue
 * and LegacyEventLogEvent. It hands AEventRecord a null PARAM_SOURCES along with null CLOSES
 * arrays. All seven other constructors delegate to the three-argument one and default any missing
 * argument to null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SslUnrecognizedResponse extends AEventRecord
{
	/**
	 * Null here, so no parameter sources reach the superclass even when a detail array is
	 * supplied.
	 */
	private static final Object[] PARAM_SOURCES			= null;
	private static final int[]    CLOSES				= null;
	private static final int[]    CLOSES_SUPPORT_IDS	= null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public  static final int    EVENT_ID = 0xC0000579;
	public  static final int    SUPPORT_ID = getLowWord (EVENT_ID);
	
	public SslUnrecognizedResponse ()
	{
		this ((AContext[]) null, (Object[]) null, null);
	}

	/**
	 * The category array is allocated on each call, and its elements come from each category's
	 * getInstance.
	 */
	public SslUnrecognizedResponse (AContext[] context, Object[] detail, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public SslUnrecognizedResponse (AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}

	public SslUnrecognizedResponse (Object[] detail)
	{
		this ((AContext[]) null, detail, null);
	}

	public SslUnrecognizedResponse (Object[] detail, byte[] data)
	{
		this ((AContext[]) null, detail, data);
	}

	public SslUnrecognizedResponse (AContext[] context)
	{
		this (context, (Object[]) null, null);
	}

	public SslUnrecognizedResponse (AContext[] context, byte[] data)
	{
		this (context, (Object[]) null, data);
	}

	public SslUnrecognizedResponse (byte[] data)
	{
		this ((AContext[]) null, (Object[]) null, data);
	}

}
