/*
 * Represents one error-level event of the "RealtimeSDK" interface, tagged Error, OperationalIssue
 * and LegacyEventLogEvent. Callers choose an overload by which of context, detail and raw data
 * they have. Each overload supplies null for the rest and chains to the three-argument
 * constructor, the only one that calls AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SslUnableToContactCms extends AEventRecord
{
	/**
	 * Holds a single source, the Integer 0. PARAM_SOURCES, CLOSES and CLOSES_SUPPORT_IDS are
	 * shared by every instance and are not reassigned here.
	 */
	private static final Object[] PARAM_SOURCES			= {new Integer(0)};
	private static final int[]    CLOSES				= null;
	private static final int[]    CLOSES_SUPPORT_IDS	= null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public  static final int    EVENT_ID = 0xC0000578;
	public  static final int    SUPPORT_ID = getLowWord (EVENT_ID);
	
	public SslUnableToContactCms ()
	{
		this ((AContext[]) null, (Object[]) null, null);
	}

	public SslUnableToContactCms (AContext[] context, Object[] detail, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public SslUnableToContactCms (AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}

	public SslUnableToContactCms (Object[] detail)
	{
		this ((AContext[]) null, detail, null);
	}

	public SslUnableToContactCms (Object[] detail, byte[] data)
	{
		this ((AContext[]) null, detail, data);
	}

	public SslUnableToContactCms (AContext[] context)
	{
		this (context, (Object[]) null, null);
	}

	public SslUnableToContactCms (AContext[] context, byte[] data)
	{
		this (context, (Object[]) null, data);
	}

	/**
	 * Takes raw bytes only, so context and detail are null. A bare null argument would not compile
	 * against the one-argument overloads without a cast.
	 */
	public SslUnableToContactCms (byte[] data)
	{
		this ((AContext[]) null, (Object[]) null, data);
	}

}
