/*
 * Creates an event record whose categories are Error, OperationalIssue and LegacyEventLogEvent,
 * with no declared parameter sources. The shorter constructors stand in null for any missing
 * contexts, parameterSources or burst and chain to the three-argument constructor. That
 * constructor is the only one that calls super.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SslFailedToLogExchange extends AEventRecord
{

	/**
	 * PARAM_SOURCES is null, so this record type declares no parameter sources for super to match
	 * against the caller's values.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 0xc000057a;
	/**
	 * This value is derived from EVENT_ID through getLowWord during class initialization, never
	 * assigned by hand.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	// -----------------------------------------------------------------------------------

	public SslFailedToLogExchange()
	{
		this((AContext[])null, (java.lang.Object[])null, (byte[])null);
	}

	public SslFailedToLogExchange(AContext[] contexts, java.lang.Object[] parameterSources, byte[] burst)
	{
		// Error comes first in a new three-entry category array, where the Ssl warning records
		// have Warning. Changing it changes how every instance is categorized in super.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() }, contexts, parameterSources, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, burst);
	}

	public SslFailedToLogExchange(AContext[] contexts, java.lang.Object[] parameterSources)
	{
		this(contexts, parameterSources, (byte[])null);
	}

	public SslFailedToLogExchange(java.lang.Object[] parameterSources)
	{
		this((AContext[])null, parameterSources, (byte[])null);
	}

	public SslFailedToLogExchange(java.lang.Object[] parameterSources, byte[] burst)
	{
		this((AContext[])null, parameterSources, burst);
	}

	public SslFailedToLogExchange(AContext[] contexts)
	{
		this(contexts, (java.lang.Object[])null, (byte[])null);
	}

	public SslFailedToLogExchange(AContext[] contexts, byte[] burst)
	{
		this(contexts, (java.lang.Object[])null, burst);
	}

	public SslFailedToLogExchange(byte[] burst)
	{
		this((AContext[])null, (java.lang.Object[])null, burst);
	}

} // end class
