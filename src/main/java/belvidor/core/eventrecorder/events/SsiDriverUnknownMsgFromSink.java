/*
 * Builds one kind of AEventRecord. Every overload forwards to the three-argument constructor,
 * which supplies the class's event ID, the interface name, the derived support ID, Warning and
 * LegacyEventLogEvent categories, and a MessageContext parameter source. Arguments the caller
 * leaves out are sent on as null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SsiDriverUnknownMsgFromSink extends AEventRecord
{

	/**
	 * The class holds one parameter source, the MessageContext class object, which is the same for
	 * all instances. It is given to super separately from the parameterSources passed by the
	 * caller.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = new java.lang.Object[] { belvidor.core.eventrecorder.contexts.MessageContext.class };
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 0x80001965;
	/**
	 * This value follows EVENT_ID through getLowWord and is fixed when the class is loaded, so it
	 * cannot drift from the event ID.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	// -----------------------------------------------------------------------------------

	public SsiDriverUnknownMsgFromSink()
	{
		this((AContext[])null, (java.lang.Object[])null, (byte[])null);
	}

	public SsiDriverUnknownMsgFromSink(AContext[] contexts, java.lang.Object[] parameterSources, byte[] burst)
	{
		// A new category array is built on each construction, with the objects taken from each
		// category's getInstance. Swapping or reordering these entries changes what super receives
		// for every record of this type.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] { belvidor.core.eventrecorder.categories.Warning.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() }, contexts, parameterSources, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, burst);
	}

	public SsiDriverUnknownMsgFromSink(AContext[] contexts, java.lang.Object[] parameterSources)
	{
		this(contexts, parameterSources, (byte[])null);
	}

	public SsiDriverUnknownMsgFromSink(java.lang.Object[] parameterSources)
	{
		this((AContext[])null, parameterSources, (byte[])null);
	}

	public SsiDriverUnknownMsgFromSink(java.lang.Object[] parameterSources, byte[] burst)
	{
		this((AContext[])null, parameterSources, burst);
	}

	public SsiDriverUnknownMsgFromSink(AContext[] contexts)
	{
		this(contexts, (java.lang.Object[])null, (byte[])null);
	}

	public SsiDriverUnknownMsgFromSink(AContext[] contexts, byte[] burst)
	{
		this(contexts, (java.lang.Object[])null, burst);
	}

	public SsiDriverUnknownMsgFromSink(byte[] burst)
	{
		this((AContext[])null, (java.lang.Object[])null, burst);
	}

} // end class
