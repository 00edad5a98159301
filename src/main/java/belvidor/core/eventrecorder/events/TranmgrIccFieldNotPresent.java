/*
 * Defines an event record for ICC data that lacks fields, tagged Warning, OperationalIssue and
 * LegacyEventLogEvent. Every constructor ends in the three-argument one, which hands AEventRecord
 * the fixed class-level values along with the caller's context, detail and data. These fixed
 * values are the event id, support interface, support id, categories, parameter sources and close
 * arrays. PARAM_SOURCES is built once, during class initialization, by resolving the message and
 * node context classes by name through loadClass, so a class that cannot be found makes this type
 * fail to initialize.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrIccFieldNotPresent extends AEventRecord
{
	/**
	 * Slots 0 and 1 hold context Class objects and slot 2 holds an Integer, as the trailing index
	 * comments mark. Static fields initialize in text order, so the cache fields declared below
	 * are still null here. Each ternary therefore calls loadClass and stores the result, and those
	 * later declarations have no initializer that would overwrite it.
	 */
	private static final Object PARAM_SOURCES[] = {
		TranmgrIccFieldNotPresent.messageContextClass != null ? TranmgrIccFieldNotPresent.messageContextClass
									: (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")), // 0

		TranmgrIccFieldNotPresent.nodeContextClass != null ? TranmgrIccFieldNotPresent.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")), // 1

		new Integer("0") // 2
	};

	private static final int CLOSES[] = null;

	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0x800013C6;

	/**
	 * Computed once at class initialization from EVENT_ID, so editing EVENT_ID changes this value
	 * as well.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static Class messageContextClass;

	private static Class nodeContextClass;

	public TranmgrIccFieldNotPresent()
	{
		this(null, null, null);
	}

	/**
	 * All other constructors delegate here. The category array is built anew for each instance,
	 * with Warning first.
	 */
	public TranmgrIccFieldNotPresent(AContext[] context, Object[] detail, byte[] data)
	{
		super(EVENT_ID, // event id
			SUPPORT_INTERFACE, // support interface
			SUPPORT_ID, // support id event
			new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), // Operational Issue
			LegacyEventLogEvent.getInstance() }, // Legacy Event Log Event
			context, // context
			detail, // detail
			PARAM_SOURCES, // param sources
			CLOSES, // closes
			CLOSES_SUPPORT_IDS, // closes support ids
			data // data
		);
	}

	public TranmgrIccFieldNotPresent(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * A bare null argument cannot choose among the one-array constructors, because AContext[] and
	 * byte[] are unrelated types, so such a call needs a cast to compile.
	 */
	public TranmgrIccFieldNotPresent(Object[] detail)
	{
		this(null, detail, null);
	}

	public TranmgrIccFieldNotPresent(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	public TranmgrIccFieldNotPresent(AContext[] context)
	{
		this(context, null, null);
	}

	public TranmgrIccFieldNotPresent(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	public TranmgrIccFieldNotPresent(byte[] data)
	{
		this(null, null, data);
	}

	public String getTitle()
	{
		return "ICC Data format error (fields not present)";
	}

	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an Error that a static
	 * initializer may throw; after that the class counts as failed and later uses also throw
	 * NoClassDefFoundError.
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
