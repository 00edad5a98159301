/*
 * Defines an event record for an ignored reversal message, tagged Warning, ConfigurationError and
 * LegacyEventLogEvent. Its PARAM_SOURCES holds one context class, SourceNodeContext, which is
 * resolved by name during class initialization, followed by three Integers. Each convenience
 * constructor fills the arguments it lacks with null and reaches the three-argument constructor,
 * which hands everything to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrIgnoreSourceMsgTranReversal extends AEventRecord
{
	/**
	 * Slot 0 is the SourceNodeContext class, and slots 1 to 3 hold Integers 0, 1 and 2, so each
	 * Integer is one less than its slot.
	 */
	private static final Object PARAM_SOURCES[] = {
		TranmgrIgnoreSourceMsgTranReversal.sourceNodeContextClass != null ? TranmgrIgnoreSourceMsgTranReversal.sourceNodeContextClass
									   : (sourceNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.SourceNodeContext")), // 0

		new Integer("0"), // 1

		new Integer("1"), // 2

		new Integer("2") // 3
	};

	private static final int CLOSES[] = null;

	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0x800013ED;

	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Set once by the initializer above, since it is still null when that initializer runs.
	 */
	private static Class sourceNodeContextClass;

	public TranmgrIgnoreSourceMsgTranReversal()
	{
		this(null, null, null);
	}

	/**
	 * The category array has three entries here, with ConfigurationError between Warning and
	 * LegacyEventLogEvent.
	 */
	public TranmgrIgnoreSourceMsgTranReversal(AContext[] context, Object[] detail, byte[] data)
	{
		super(EVENT_ID, // event id
			SUPPORT_INTERFACE, // support interface
			SUPPORT_ID, // support id event
			new ACategory[] { Warning.getInstance(), // Warning
			ConfigurationError.getInstance(), // Configuration Error
			LegacyEventLogEvent.getInstance() }, // Legacy Event Log Event
			context, // context
			detail, // detail
			PARAM_SOURCES, // param sources
			CLOSES, // closes
			CLOSES_SUPPORT_IDS, // closes support ids
			data // data
		);
	}

	public TranmgrIgnoreSourceMsgTranReversal(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * Calling this with a bare null does not compile without a cast, because the byte[] and
	 * AContext[] overloads compete.
	 */
	public TranmgrIgnoreSourceMsgTranReversal(Object[] detail)
	{
		this(null, detail, null);
	}

	public TranmgrIgnoreSourceMsgTranReversal(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	public TranmgrIgnoreSourceMsgTranReversal(AContext[] context)
	{
		this(context, null, null);
	}

	public TranmgrIgnoreSourceMsgTranReversal(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	public TranmgrIgnoreSourceMsgTranReversal(byte[] data)
	{
		this(null, null, data);
	}

	/**
	 * If SourceNodeContext cannot be found, this Error aborts class initialization.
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
