/*
 * Creates an event record with Warning and OperationalIssue categories and a SapContext parameter
 * source, and also supplies a fixed title string. The overloaded constructors default the
 * arguments they lack to null and delegate to the three-argument constructor. That constructor
 * passes those arguments to super along with the static identifiers.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SslContextRetrievalTimeout extends AEventRecord
{

	/**
	 * The only declared parameter source is SapContext.class. It is held in a static array that
	 * all instances share.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = new java.lang.Object[] { belvidor.core.eventrecorder.contexts.SapContext.class };
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 0x800001a3;
	/**
	 * This value is computed from EVENT_ID through getLowWord during static initialization, so it
	 * changes whenever EVENT_ID does.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	// -----------------------------------------------------------------------------------

	public SslContextRetrievalTimeout()
	{
		this((AContext[])null, (java.lang.Object[])null, (byte[])null);
	}

	public SslContextRetrievalTimeout(AContext[] contexts, java.lang.Object[] parameterSources, byte[] burst)
	{
		// Only two categories are passed here, and LegacyEventLogEvent is not among them. The
		// array is rebuilt on every construction.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] { belvidor.core.eventrecorder.categories.Warning.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance() }, contexts, parameterSources, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, burst);
	}

	public SslContextRetrievalTimeout(AContext[] contexts, java.lang.Object[] parameterSources)
	{
		this(contexts, parameterSources, (byte[])null);
	}

	public SslContextRetrievalTimeout(java.lang.Object[] parameterSources)
	{
		this((AContext[])null, parameterSources, (byte[])null);
	}

	public SslContextRetrievalTimeout(java.lang.Object[] parameterSources, byte[] burst)
	{
		this((AContext[])null, parameterSources, burst);
	}

	public SslContextRetrievalTimeout(AContext[] contexts)
	{
		this(contexts, (java.lang.Object[])null, (byte[])null);
	}

	public SslContextRetrievalTimeout(AContext[] contexts, byte[] burst)
	{
		this(contexts, (java.lang.Object[])null, burst);
	}

	public SslContextRetrievalTimeout(byte[] burst)
	{
		this((AContext[])null, (java.lang.Object[])null, burst);
	}

	public String getTitle()
	{
		// The returned text is a constant with one placeholder, %1. PARAM_SOURCES here likewise
		// has exactly one entry. Adding a placeholder means checking how the text is filled in.
		return "A timeout occurred waiting for SSL connection information for SAP '%1'";
	}

} // end class
