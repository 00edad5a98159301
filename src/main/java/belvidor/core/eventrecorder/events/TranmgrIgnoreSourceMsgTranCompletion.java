/*
 * Defines an event record for an ignored completion message, tagged Warning and
 * LegacyEventLogEvent. Its PARAM_SOURCES interleaves context classes and Integers: node context,
 * 0, message context, 1. The node and message context classes are resolved by name once, when the
 * class initializes. All constructors end in the three-argument one, which passes the constants
 * and the caller's context, detail and data to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrIgnoreSourceMsgTranCompletion extends AEventRecord
{
	/**
	 * The Integer values count 0 and 1 independently of their slots. For example, slot 1 holds 0
	 * and slot 3 holds 1. NodeContext is loaded before MessageContext because array initializers
	 * are evaluated left to right.
	 */
	private static final Object PARAM_SOURCES[] = {
		TranmgrIgnoreSourceMsgTranCompletion.nodeContextClass != null ? TranmgrIgnoreSourceMsgTranCompletion.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")), // 0

		new Integer("0"), // 1

		TranmgrIgnoreSourceMsgTranCompletion.messageContextClass != null ? TranmgrIgnoreSourceMsgTranCompletion.messageContextClass
									: (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")), // 2

		new Integer("1") // 3
	};

	private static final int CLOSES[] = null;

	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0x800013B7;

	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Null until the PARAM_SOURCES initializer assigns it; the declaration order here does not
	 * matter, because this declaration has no initializer.
	 */
	private static Class nodeContextClass;

	private static Class messageContextClass;

	public TranmgrIgnoreSourceMsgTranCompletion()
	{
		this(null, null, null);
	}

	/**
	 * The shorter constructors reach this one, supplying null for whichever of context, detail or
	 * data they omit.
	 */
	public TranmgrIgnoreSourceMsgTranCompletion(AContext[] context, Object[] detail, byte[] data)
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

	public TranmgrIgnoreSourceMsgTranCompletion(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	public TranmgrIgnoreSourceMsgTranCompletion(Object[] detail)
	{
		this(null, detail, null);
	}

	public TranmgrIgnoreSourceMsgTranCompletion(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	public TranmgrIgnoreSourceMsgTranCompletion(AContext[] context)
	{
		this(context, null, null);
	}

	public TranmgrIgnoreSourceMsgTranCompletion(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	public TranmgrIgnoreSourceMsgTranCompletion(byte[] data)
	{
		this(null, null, data);
	}

	public String getTitle()
	{
		// Fixed title with no placeholder.
		return "Ignored completion message";
	}

	/**
	 * Class.forName uses the caller's class loader, so the context classes must be visible to the
	 * loader of this class.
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
