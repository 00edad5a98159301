/*
 * Builds an event record in the Error, OperationalIssue and LegacyEventLogEvent categories, with
 * SapContext as its one declared parameter source. Every overload fills its absent arguments with
 * null and goes through the three-argument constructor to super. That constructor also passes the
 * static event ID, interface name and support ID.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SslFailedToRegisterSap extends AEventRecord
{

	/**
	 * The only declared source is SapContext.class. The static array is created once and used by
	 * every instance's call to super.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = new java.lang.Object[] { belvidor.core.eventrecorder.contexts.SapContext.class };
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 0xc0000581;
	/**
	 * This value is computed from EVENT_ID by getLowWord when the class is initialized, so the two
	 * stay matched.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	// -----------------------------------------------------------------------------------

	public SslFailedToRegisterSap()
	{
		this((AContext[])null, (java.lang.Object[])null, (byte[])null);
	}

	public SslFailedToRegisterSap(AContext[] contexts, java.lang.Object[] parameterSources, byte[] burst)
	{
		// A new array holding the three categories is made on each construction, with each entry
		// taken from that category's getInstance.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() }, contexts, parameterSources, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, burst);
	}

	public SslFailedToRegisterSap(AContext[] contexts, java.lang.Object[] parameterSources)
	{
		this(contexts, parameterSources, (byte[])null);
	}

	public SslFailedToRegisterSap(java.lang.Object[] parameterSources)
	{
		this((AContext[])null, parameterSources, (byte[])null);
	}

	public SslFailedToRegisterSap(java.lang.Object[] parameterSources, byte[] burst)
	{
		// A bare null for both arguments, as in new SslFailedToRegisterSap(null, null), is
		// ambiguous among the three two-argument overloads. The caller must use casts to pick this
		// one.
		this((AContext[])null, parameterSources, burst);
	}

	public SslFailedToRegisterSap(AContext[] contexts)
	{
		this(contexts, (java.lang.Object[])null, (byte[])null);
	}

	public SslFailedToRegisterSap(AContext[] contexts, byte[] burst)
	{
		this(contexts, (java.lang.Object[])null, burst);
	}

	public SslFailedToRegisterSap(byte[] burst)
	{
		this((AContext[])null, (java.lang.Object[])null, burst);
	}

} // end class
