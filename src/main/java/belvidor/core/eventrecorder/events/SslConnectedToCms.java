/*
 * Builds an event record with no declared parameter sources and four categories: Informational,
 * OperationalIssue, Connected and LegacyEventLogEvent. All the constructors funnel into the
 * three-argument one, which is the only call to super. Any of contexts, parameterSources and burst
 * that the caller omits is forwarded as null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SslConnectedToCms extends AEventRecord
{

	/**
	 * PARAM_SOURCES is null here, unlike record types that declare a context class. Super
	 * therefore gets null for the declared sources even when the caller passes its own
	 * parameterSources.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 0x4000057c;
	/**
	 * This value is derived from EVENT_ID by getLowWord when the class is initialized, so it is
	 * not set separately.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	// -----------------------------------------------------------------------------------

	public SslConnectedToCms()
	{
		this((AContext[])null, (java.lang.Object[])null, (byte[])null);
	}

	public SslConnectedToCms(AContext[] contexts, java.lang.Object[] parameterSources, byte[] burst)
	{
		// Four categories are passed, in this order, in a fresh array on every construction. This
		// is the only call to super; the other constructors reach it through this().
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] { belvidor.core.eventrecorder.categories.Informational.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(), belvidor.core.eventrecorder.categories.Connected.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() }, contexts, parameterSources, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, burst);
	}

	public SslConnectedToCms(AContext[] contexts, java.lang.Object[] parameterSources)
	{
		this(contexts, parameterSources, (byte[])null);
	}

	public SslConnectedToCms(java.lang.Object[] parameterSources)
	{
		this((AContext[])null, parameterSources, (byte[])null);
	}

	public SslConnectedToCms(java.lang.Object[] parameterSources, byte[] burst)
	{
		this((AContext[])null, parameterSources, burst);
	}

	public SslConnectedToCms(AContext[] contexts)
	{
		this(contexts, (java.lang.Object[])null, (byte[])null);
	}

	public SslConnectedToCms(AContext[] contexts, byte[] burst)
	{
		this(contexts, (java.lang.Object[])null, burst);
	}

	public SslConnectedToCms(byte[] burst)
	{
		this((AContext[])null, (java.lang.Object[])null, burst);
	}

} // end class
