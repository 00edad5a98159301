package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Event record raised when a message cannot be matched to a transaction. param_sources loads
 * SinkNodeContext into sinkNodeContextClass before that field's declaration is reached. The
 * declaration therefore must not gain an initializer, or the loaded class would be overwritten
 * with null.
 */
public class TranmgrSinkSwitchkeyInvalid extends AEventRecord
{
	/*
	 * parameter context object sources
	 */
	private static final Object param_sources[] =
	{
		TranmgrSinkSwitchkeyInvalid.sinkNodeContextClass != null ? TranmgrSinkSwitchkeyInvalid.sinkNodeContextClass : (sinkNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.SinkNodeContext")),
		new Integer(0)
	};

	/*
	 * raising event record identifiers
	 */
	private static final int closes_supportIds[] = null;
	private static final int closes[] = null;

	/*
	 * supporting properties
	 */
	private static final String p_supportInterface = "Transaction Manager";
	/**
	 * Bit 31 is set, so this int is negative; compare by equality.
	 */
	public static final int EVENT_ID = 0xc00013c4;
	/**
	 * Duplicates the EVENT_ID literal; keep the two equal.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/*
	 * context classes
	 */
	private static Class sinkNodeContextClass;

	/**
	 * <code>TranmgrSinkSwitchkeyInvalid</code> event record represents
	 * Unable to match message to transaction
	 */
	public TranmgrSinkSwitchkeyInvalid()
	{
		this(null, null, null);
	}

	/**
	 * <code>TranmgrSinkSwitchkeyInvalid</code> event record represents
	 * Unable to match message to transaction
	 */
	public TranmgrSinkSwitchkeyInvalid(
		AContext objContexts[],
		Object paramValues[],
		byte dump[])
	{
		// Single path to the superclass; callers of the shorter constructors get null for what
		// they omit.
		super(
			EVENT_ID,
			p_supportInterface,
			SUPPORT_ID,
			new ACategory[] {
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() },
			objContexts,
			paramValues,
			param_sources,
			closes,
			closes_supportIds,
			dump);
	}

	/**
	 * <code>TranmgrSinkSwitchkeyInvalid</code> event record represents
	 * Unable to match message to transaction
	 */
	public TranmgrSinkSwitchkeyInvalid(
		AContext objContexts[],
		Object paramValues[])
	{
		this(objContexts, paramValues, null);
	}

	/**
	 * <code>TranmgrSinkSwitchkeyInvalid</code> event record represents
	 * Unable to match message to transaction
	 */
	public TranmgrSinkSwitchkeyInvalid(Object paramValues[])
	{
		this(null, paramValues, null);
	}

	/**
	 * <code>TranmgrSinkSwitchkeyInvalid</code> event record represents
	 * Unable to match message to transaction
	 */
	public TranmgrSinkSwitchkeyInvalid(
		Object paramValues[],
		byte dump[])
	{
		this(null, paramValues, dump);
	}

	/**
	 * <code>TranmgrSinkSwitchkeyInvalid</code> event record represents
	 * Unable to match message to transaction
	 */
	public TranmgrSinkSwitchkeyInvalid(AContext objContexts[])
	{
		this(objContexts, null, null);
	}

	/**
	 * <code>TranmgrSinkSwitchkeyInvalid</code> event record represents
	 * Unable to match message to transaction
	 */
	public TranmgrSinkSwitchkeyInvalid(
		AContext objContexts[],
		byte dump[])
	{
		this(objContexts, null, dump);
	}

	/**
	 * <code>TranmgrSinkSwitchkeyInvalid</code> event record represents
	 * Unable to match message to transaction
	 */
	public TranmgrSinkSwitchkeyInvalid(byte dump[])
	{
		this(null, null, dump);
	}

	/**
	 * Returns the real-time event title.
	 */
	public String getTitle()
	{
		// No placeholder here, although param_sources has two entries.
		return "Unable to match message to transaction";
	}

	/**
	 * Loads the named class, failing with NoClassDefFoundError if it is missing.
	 */
	private static Class loadClass(String class_)
	{
		try
		{
			return (Class.forName(class_));
		}
		catch (ClassNotFoundException e)
		{
			// Needed because a class load failure during static initialization may only surface as
			// an unchecked throwable.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
