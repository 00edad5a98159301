/*
 * Defines an event record for an unexpected message that was ignored, tagged Warning and
 * LegacyEventLogEvent. Unlike its neighbours, its PARAM_SOURCES lists three context classes,
 * message, node and transaction, followed by one Integer. All three classes are resolved by name
 * during class initialization and cached in static fields. Every constructor funnels into the
 * three-argument one, which forwards the fixed constants and the caller's arguments to
 * AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrIgnoreResponseMsg extends AEventRecord
{
	/**
	 * Four slots in this order: MessageContext, NodeContext, TransactionContext, then Integer 0 in
	 * slot 3. Each ternary runs while its cache field is still null, so each loadClass call runs
	 * once, and the first name that fails stops initialization.
	 */
	private static final Object PARAM_SOURCES[] = {
		TranmgrIgnoreResponseMsg.messageContextClass != null ? TranmgrIgnoreResponseMsg.messageContextClass
									: (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")), // 0

		TranmgrIgnoreResponseMsg.nodeContextClass != null ? TranmgrIgnoreResponseMsg.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")), // 1

		TranmgrIgnoreResponseMsg.transactionContextClass != null ? TranmgrIgnoreResponseMsg.transactionContextClass
										: (transactionContextClass = loadClass("belvidor.core.eventrecorder.contexts.TransactionContext")), // 2

		new Integer("0") // 3
	};

	private static final int CLOSES[] = null;

	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0x800013B5;

	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static Class messageContextClass;

	private static Class nodeContextClass;

	/**
	 * Assigned only by the PARAM_SOURCES initializer above, and never reset afterwards.
	 */
	private static Class transactionContextClass;

	public TranmgrIgnoreResponseMsg()
	{
		this(null, null, null);
	}

	/**
	 * Each instance gets a fresh two-element category array holding Warning and then
	 * LegacyEventLogEvent.
	 */
	public TranmgrIgnoreResponseMsg(AContext[] context, Object[] detail, byte[] data)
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

	public TranmgrIgnoreResponseMsg(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	public TranmgrIgnoreResponseMsg(Object[] detail)
	{
		this(null, detail, null);
	}

	public TranmgrIgnoreResponseMsg(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	public TranmgrIgnoreResponseMsg(AContext[] context)
	{
		this(context, null, null);
	}

	public TranmgrIgnoreResponseMsg(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	public TranmgrIgnoreResponseMsg(byte[] data)
	{
		this(null, null, data);
	}

	public String getTitle()
	{
		// Literal template text; any substitution for %1 happens outside this method.
		return "Ignored unexpected %1 message";
	}

	/**
	 * Any ClassNotFoundException surfaces as NoClassDefFoundError during static initialization,
	 * carrying the original message.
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
