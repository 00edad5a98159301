/*
 * Creates event records of one type that all share a fixed ID, the interface name, Warning and
 * LegacyEventLogEvent categories, and a MessageContext parameter source. The seven shorter
 * constructors fill the arguments they lack with null and chain into the three-argument
 * constructor, which alone calls super.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SsiDriverUnknownMsgFromSrc extends AEventRecord
{

	/**
	 * MessageContext.class is the only entry here. The static array belongs to the class, so each
	 * instance hands super the same array object.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = new java.lang.Object[] { belvidor.core.eventrecorder.contexts.MessageContext.class };
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 0x80001964;
	/**
	 * This value comes from getLowWord(EVENT_ID) during static initialization, so it needs no
	 * upkeep of its own when EVENT_ID changes.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	// -----------------------------------------------------------------------------------

	public SsiDriverUnknownMsgFromSrc()
	{
		this((AContext[])null, (java.lang.Object[])null, (byte[])null);
	}

	public SsiDriverUnknownMsgFromSrc(AContext[] contexts, java.lang.Object[] parameterSources, byte[] burst)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] { belvidor.core.eventrecorder.categories.Warning.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() }, contexts, parameterSources, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, burst);
	}

	public SsiDriverUnknownMsgFromSrc(AContext[] contexts, java.lang.Object[] parameterSources)
	{
		this(contexts, parameterSources, (byte[])null);
	}

	public SsiDriverUnknownMsgFromSrc(java.lang.Object[] parameterSources)
	{
		this((AContext[])null, parameterSources, (byte[])null);
	}

	public SsiDriverUnknownMsgFromSrc(java.lang.Object[] parameterSources, byte[] burst)
	{
		this((AContext[])null, parameterSources, burst);
	}

	public SsiDriverUnknownMsgFromSrc(AContext[] contexts)
	{
		this(contexts, (java.lang.Object[])null, (byte[])null);
	}

	public SsiDriverUnknownMsgFromSrc(AContext[] contexts, byte[] burst)
	{
		this(contexts, (java.lang.Object[])null, burst);
	}

	/**
	 * Passing a bare null here does not compile, because it matches the AContext[], Object[] and
	 * byte[] constructors equally. The caller must cast it to the intended array type.
	 */
	public SsiDriverUnknownMsgFromSrc(byte[] burst)
	{
		this((AContext[])null, (java.lang.Object[])null, burst);
	}

} // end class
