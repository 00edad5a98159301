/*
 * Defines one fixed kind of event record for the "RealtimeSDK" interface, tagged Informational,
 * OperationalIssue and LegacyEventLogEvent. Every constructor funnels into the three-argument one.
 * That constructor hands AEventRecord the event id, a support id taken from it, the categories and
 * the caller's context, detail and data, passing null for any argument left out.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SslRequestToCmsSucceeded extends AEventRecord
{
	/**
	 * One source entry, the Integer 0. CLOSES and CLOSES_SUPPORT_IDS below stay null, and all
	 * three are static, so every instance passes the same arrays to the superclass.
	 */
	private static final Object[] PARAM_SOURCES			= {new Integer(0)};
	private static final int[]    CLOSES				= null;
	private static final int[]    CLOSES_SUPPORT_IDS	= null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public  static final int    EVENT_ID = 0x4000057F;
	/**
	 * Computed once at class initialization by the inherited getLowWord applied to EVENT_ID rather
	 * than written as a literal, so it follows any change to EVENT_ID.
	 */
	public  static final int    SUPPORT_ID = getLowWord (EVENT_ID);
	
	public SslRequestToCmsSucceeded ()
	{
		this ((AContext[]) null, (Object[]) null, null);
	}

	public SslRequestToCmsSucceeded (AContext[] context, Object[] detail, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Informational.getInstance (), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public SslRequestToCmsSucceeded (AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}

	public SslRequestToCmsSucceeded (Object[] detail)
	{
		this ((AContext[]) null, detail, null);
	}

	public SslRequestToCmsSucceeded (Object[] detail, byte[] data)
	{
		this ((AContext[]) null, detail, data);
	}

	public SslRequestToCmsSucceeded (AContext[] context)
	{
		this (context, (Object[]) null, null);
	}

	public SslRequestToCmsSucceeded (AContext[] context, byte[] data)
	{
		this (context, (Object[]) null, data);
	}

	public SslRequestToCmsSucceeded (byte[] data)
	{
		this ((AContext[]) null, (Object[]) null, data);
	}

}
