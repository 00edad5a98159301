/*
 * Builds an event record in the Warning and ConfigurationError categories, whose declared
 * parameter sources are two Integer entries and no context class. Each constructor supplies null
 * for what the caller leaves out and chains to the three-argument constructor. That constructor
 * alone calls super with these static values.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SslInvalidMinimumAllowedProtocol extends AEventRecord
{

	/**
	 * Both declared sources are Integer objects, with values 0 and 1 in that order, and the array
	 * holds no class object. Reordering the entries changes what super receives.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = new java.lang.Object[] { new Integer(0), new Integer(1) };
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 0x80000585;
	/**
	 * getLowWord derives this value from EVENT_ID during static initialization, so it always
	 * matches EVENT_ID.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	// -----------------------------------------------------------------------------------

	public SslInvalidMinimumAllowedProtocol()
	{
		this((AContext[])null, (java.lang.Object[])null, (byte[])null);
	}

	public SslInvalidMinimumAllowedProtocol(AContext[] contexts, java.lang.Object[] parameterSources, byte[] burst)
	{
		// Only Warning and ConfigurationError are passed, so this record carries no
		// OperationalIssue or LegacyEventLogEvent category. The array is built anew for each
		// instance.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] { belvidor.core.eventrecorder.categories.Warning.getInstance(), belvidor.core.eventrecorder.categories.ConfigurationError.getInstance() }, contexts, parameterSources, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, burst);
	}

	public SslInvalidMinimumAllowedProtocol(AContext[] contexts, java.lang.Object[] parameterSources)
	{
		this(contexts, parameterSources, (byte[])null);
	}

	public SslInvalidMinimumAllowedProtocol(java.lang.Object[] parameterSources)
	{
		this((AContext[])null, parameterSources, (byte[])null);
	}

	public SslInvalidMinimumAllowedProtocol(java.lang.Object[] parameterSources, byte[] burst)
	{
		this((AContext[])null, parameterSources, burst);
	}

	public SslInvalidMinimumAllowedProtocol(AContext[] contexts)
	{
		this(contexts, (java.lang.Object[])null, (byte[])null);
	}

	public SslInvalidMinimumAllowedProtocol(AContext[] contexts, byte[] burst)
	{
		this(contexts, (java.lang.Object[])null, burst);
	}

	public SslInvalidMinimumAllowedProtocol(byte[] burst)
	{
		this((AContext[])null, (java.lang.Object[])null, burst);
	}

} // end class
