/*
 * Records one event type for the "RealtimeSDK" interface as Warning, OperationalIssue and
 * LegacyEventLogEvent. Each public constructor reaches AEventRecord only through the
 * three-argument constructor. That constructor adds the fixed EVENT_ID, SUPPORT_ID, categories,
 * PARAM_SOURCES and null CLOSES arrays to whatever context, detail and data the caller supplied.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SslRequestToCmsUnsatisfied extends AEventRecord
{
	private static final Object[] PARAM_SOURCES			= {new Integer(0)};
	private static final int[]    CLOSES				= null;
	private static final int[]    CLOSES_SUPPORT_IDS	= null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public  static final int    EVENT_ID = 0x8000057E;
	/**
	 * Derived from EVENT_ID through the inherited getLowWord when the class is initialized, so
	 * both ids stay consistent if EVENT_ID is edited.
	 */
	public  static final int    SUPPORT_ID = getLowWord (EVENT_ID);
	
	public SslRequestToCmsUnsatisfied ()
	{
		this ((AContext[]) null, (Object[]) null, null);
	}

	public SslRequestToCmsUnsatisfied (AContext[] context, Object[] detail, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Warning.getInstance (), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public SslRequestToCmsUnsatisfied (AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}

	public SslRequestToCmsUnsatisfied (Object[] detail)
	{
		this ((AContext[]) null, detail, null);
	}

	public SslRequestToCmsUnsatisfied (Object[] detail, byte[] data)
	{
		this ((AContext[]) null, detail, data);
	}

	public SslRequestToCmsUnsatisfied (AContext[] context)
	{
		this (context, (Object[]) null, null);
	}

	/**
	 * With no detail argument the record gets a null detail array, although PARAM_SOURCES still
	 * lists the Integer 0.
	 */
	public SslRequestToCmsUnsatisfied (AContext[] context, byte[] data)
	{
		this (context, (Object[]) null, data);
	}

	public SslRequestToCmsUnsatisfied (byte[] data)
	{
		this ((AContext[]) null, (Object[]) null, data);
	}

}
