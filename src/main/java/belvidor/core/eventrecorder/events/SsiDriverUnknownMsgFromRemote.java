/*
 * Defines an AEventRecord subclass whose constructors all end in the three-argument one, which
 * hands super fixed values: EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, a Warning and a
 * LegacyEventLogEvent category, and a MessageContext parameter source. Callers pick which of
 * contexts, parameter sources and burst bytes to give; any omitted one reaches super as null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SsiDriverUnknownMsgFromRemote extends AEventRecord
{

	/**
	 * The single declared parameter source is the MessageContext class object. This one array is
	 * shared by every instance and passed to super next to the caller's own parameterSources.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = new java.lang.Object[] { belvidor.core.eventrecorder.contexts.MessageContext.class };
	/**
	 * Both closing arrays are null, so super receives null for the closing event IDs and for their
	 * support IDs.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 0x80001966;
	/**
	 * SUPPORT_ID is computed once, at class initialization, by running EVENT_ID through
	 * getLowWord, so editing EVENT_ID also changes this value.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	// -----------------------------------------------------------------------------------

	public SsiDriverUnknownMsgFromRemote()
	{
		this((AContext[])null, (java.lang.Object[])null, (byte[])null);
	}

	public SsiDriverUnknownMsgFromRemote(AContext[] contexts, java.lang.Object[] parameterSources, byte[] burst)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] { belvidor.core.eventrecorder.categories.Warning.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() }, contexts, parameterSources, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, burst);
	}

	public SsiDriverUnknownMsgFromRemote(AContext[] contexts, java.lang.Object[] parameterSources)
	{
		this(contexts, parameterSources, (byte[])null);
	}

	public SsiDriverUnknownMsgFromRemote(java.lang.Object[] parameterSources)
	{
		this((AContext[])null, parameterSources, (byte[])null);
	}

	public SsiDriverUnknownMsgFromRemote(java.lang.Object[] parameterSources, byte[] burst)
	{
		this((AContext[])null, parameterSources, burst);
	}

	public SsiDriverUnknownMsgFromRemote(AContext[] contexts)
	{
		this(contexts, (java.lang.Object[])null, (byte[])null);
	}

	public SsiDriverUnknownMsgFromRemote(AContext[] contexts, byte[] burst)
	{
		this(contexts, (java.lang.Object[])null, burst);
	}

	public SsiDriverUnknownMsgFromRemote(byte[] burst)
	{
		this((AContext[])null, (java.lang.Object[])null, burst);
	}

} // end class
