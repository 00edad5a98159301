/*
 * Defines an event record for an ignored message, tagged Warning and LegacyEventLogEvent. Each
 * convenience constructor fills the arguments it lacks with null and reaches the three-argument
 * constructor, which passes the fixed class constants to AEventRecord. PARAM_SOURCES is filled
 * during static initialization by resolving the message and node context classes by name.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrIgnoreNodeMsg extends AEventRecord
{
	/**
	 * The cache fields are still null when this initializer runs, so both loadClass calls happen
	 * exactly once, at class initialization. A context class that cannot be found makes this whole
	 * type unusable.
	 */
	private static final Object PARAM_SOURCES[] = {
		TranmgrIgnoreNodeMsg.messageContextClass != null ? TranmgrIgnoreNodeMsg.messageContextClass
									: (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")), // 0

		TranmgrIgnoreNodeMsg.nodeContextClass != null ? TranmgrIgnoreNodeMsg.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")), // 1

		new Integer("0") // 2
	};

	private static final int CLOSES[] = null;

	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0x800013B6;

	/**
	 * Evaluated after EVENT_ID, which is a compile-time constant, so EVENT_ID already holds its
	 * value when getLowWord is called.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static Class messageContextClass;

	private static Class nodeContextClass;

	public TranmgrIgnoreNodeMsg()
	{
		this(null, null, null);
	}

	public TranmgrIgnoreNodeMsg(AContext[] context, Object[] detail, byte[] data)
	{
		super(EVENT_ID, // event id
			SUPPORT_INTERFACE, // support interface
			SUPPORT_ID, // support id event
			new ACategory[] { Warning.getInstance(), // Warning
			LegacyEventLogEvent.getInstance() }, // Legacy Event Log Event
			context, // context
			detail, // detail
			PARAM_SOURCES, // param sources
			CLOSES, // closes
			CLOSES_SUPPORT_IDS, // closes support ids
			data // data
		);
	}

	public TranmgrIgnoreNodeMsg(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * A literal null cannot pick this overload over the AContext[] or byte[] ones without a cast.
	 */
	public TranmgrIgnoreNodeMsg(Object[] detail)
	{
		this(null, detail, null);
	}

	public TranmgrIgnoreNodeMsg(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	public TranmgrIgnoreNodeMsg(AContext[] context)
	{
		this(context, null, null);
	}

	public TranmgrIgnoreNodeMsg(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	public TranmgrIgnoreNodeMsg(byte[] data)
	{
		this(null, null, data);
	}

	public String getTitle()
	{
		// Returns the template text unchanged; the %1 marker is not filled in by this method.
		return "Ignored %1 message";
	}

	/**
	 * Turns the checked exception into an Error so that it can escape the static initializer of
	 * PARAM_SOURCES.
	 */
	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
