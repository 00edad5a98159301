/*
 * Builds an event record with Warning, OperationalIssue and LegacyEventLogEvent categories and no
 * declared parameter sources. Each constructor forwards to the three-argument form, replacing any
 * argument the caller leaves out with null. That form alone calls super, adding the class's static
 * ID, interface name and support ID.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SslFailedToConnectToCms extends AEventRecord
{

	/**
	 * PARAM_SOURCES is null, so super gets no declared parameter sources from this class. Only the
	 * caller's parameterSources, if any, go with the record.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 0x8000057b;
	/**
	 * getLowWord turns EVENT_ID into this value once, when the class is loaded. Keep it tied to
	 * EVENT_ID rather than hard-coding a number.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	// -----------------------------------------------------------------------------------

	public SslFailedToConnectToCms()
	{
		this((AContext[])null, (java.lang.Object[])null, (byte[])null);
	}

	public SslFailedToConnectToCms(AContext[] contexts, java.lang.Object[] parameterSources, byte[] burst)
	{
		// Three categories are passed in a new array each time. Their order is the order super
		// sees.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] { belvidor.core.eventrecorder.categories.Warning.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() }, contexts, parameterSources, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, burst);
	}

	public SslFailedToConnectToCms(AContext[] contexts, java.lang.Object[] parameterSources)
	{
		this(contexts, parameterSources, (byte[])null);
	}

	public SslFailedToConnectToCms(java.lang.Object[] parameterSources)
	{
		this((AContext[])null, parameterSources, (byte[])null);
	}

	public SslFailedToConnectToCms(java.lang.Object[] parameterSources, byte[] burst)
	{
		this((AContext[])null, parameterSources, burst);
	}

	public SslFailedToConnectToCms(AContext[] contexts)
	{
		this(contexts, (java.lang.Object[])null, (byte[])null);
	}

	public SslFailedToConnectToCms(AContext[] contexts, byte[] burst)
	{
		this(contexts, (java.lang.Object[])null, burst);
	}

	public SslFailedToConnectToCms(byte[] burst)
	{
		this((AContext[])null, (java.lang.Object[])null, burst);
	}

} // end class
