/*
 * Creates an event record in the Warning, OperationalIssue and LegacyEventLogEvent categories. Its
 * declared parameter sources are a SapContext class entry followed by an Integer entry. All the
 * constructors end in the three-argument one, which passes the caller's contexts, parameterSources
 * and burst, null where omitted, to super with the static values.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SslHandshakeTerminated extends AEventRecord
{

	/**
	 * This array mixes two kinds of entry: the SapContext class object and an Integer with value
	 * 0. Both are handed to super in this order, which must be kept if entries are added.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = new java.lang.Object[] { belvidor.core.eventrecorder.contexts.SapContext.class, new Integer(0) };
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 0x80000580;
	/**
	 * SUPPORT_ID is derived from EVENT_ID by getLowWord once at class initialization, so edit only
	 * EVENT_ID.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	// -----------------------------------------------------------------------------------

	public SslHandshakeTerminated()
	{
		this((AContext[])null, (java.lang.Object[])null, (byte[])null);
	}

	public SslHandshakeTerminated(AContext[] contexts, java.lang.Object[] parameterSources, byte[] burst)
	{
		// Three categories are passed in a fresh array for each record. This is the single path to
		// super for every constructor here.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] { belvidor.core.eventrecorder.categories.Warning.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() }, contexts, parameterSources, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, burst);
	}

	public SslHandshakeTerminated(AContext[] contexts, java.lang.Object[] parameterSources)
	{
		this(contexts, parameterSources, (byte[])null);
	}

	public SslHandshakeTerminated(java.lang.Object[] parameterSources)
	{
		this((AContext[])null, parameterSources, (byte[])null);
	}

	public SslHandshakeTerminated(java.lang.Object[] parameterSources, byte[] burst)
	{
		this((AContext[])null, parameterSources, burst);
	}

	public SslHandshakeTerminated(AContext[] contexts)
	{
		this(contexts, (java.lang.Object[])null, (byte[])null);
	}

	public SslHandshakeTerminated(AContext[] contexts, byte[] burst)
	{
		this(contexts, (java.lang.Object[])null, burst);
	}

	public SslHandshakeTerminated(byte[] burst)
	{
		this((AContext[])null, (java.lang.Object[])null, burst);
	}

} // end class
