package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Event record for a transaction aborted by a store-and-forward error response. param_sources
 * holds the NodeContext class, then Integer 0 and 1. The title refers to %2 and %3, so keep the
 * entries and the placeholders in step when editing either. The context class is loaded into its
 * field before that field's declaration is reached, so the declaration must keep no initializer.
 */
public class TranmgrSfwdRspError extends AEventRecord
{
	/*
	 * parameter context object sources
	 */
	private static final Object param_sources[] =
	{
		TranmgrSfwdRspError.nodeContextClass != null ? TranmgrSfwdRspError.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
		new Integer(0),
		new Integer(1),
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
	 * Bit 31 is set, so this int is negative.
	 */
	public static final int EVENT_ID = 0xc0001390;
	/**
	 * Uses the same literal as EVENT_ID; a change to one needs the same change to the other.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/*
	 * context classes
	 */
	private static Class nodeContextClass;

	/**
	 * <code>TranmgrSfwdRspError</code> event record represents
	 * (transaction aborted due to store and forward error response).
	 */
	public TranmgrSfwdRspError()
	{
		this(null, null, null);
	}

	/**
	 * <code>TranmgrSfwdRspError</code> event record represents
	 * (transaction aborted due to store and forward error response).
	 */
	public TranmgrSfwdRspError(
		AContext objContexts[],
		Object paramValues[],
		byte dump[])
	{
		// All constructors end here, with null for any argument the caller left out.
		super(
			EVENT_ID,
			p_supportInterface,
			SUPPORT_ID,
			new ACategory[] {
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(),
				belvidor.core.eventrecorder.categories.Declined.getInstance(),
				belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() },
			objContexts,
			paramValues,
			param_sources,
			closes,
			closes_supportIds,
			dump);
	}

	/**
	 * <code>TranmgrSfwdRspError</code> event record represents
	 * (transaction aborted due to store and forward error response).
	 */
	public TranmgrSfwdRspError(
		AContext objContexts[],
		Object paramValues[])
	{
		this(objContexts, paramValues, null);
	}

	/**
	 * <code>TranmgrSfwdRspError</code> event record represents
	 * (transaction aborted due to store and forward error response).
	 */
	public TranmgrSfwdRspError(Object paramValues[])
	{
		this(null, paramValues, null);
	}

	/**
	 * <code>TranmgrSfwdRspError</code> event record represents
	 * (transaction aborted due to store and forward error response).
	 */
	public TranmgrSfwdRspError(
		Object paramValues[],
		byte dump[])
	{
		this(null, paramValues, dump);
	}

	/**
	 * <code>TranmgrSfwdRspError</code> event record represents
	 * (transaction aborted due to store and forward error response).
	 */
	public TranmgrSfwdRspError(AContext objContexts[])
	{
		this(objContexts, null, null);
	}

	/**
	 * <code>TranmgrSfwdRspError</code> event record represents
	 * (transaction aborted due to store and forward error response).
	 */
	public TranmgrSfwdRspError(
		AContext objContexts[],
		byte dump[])
	{
		this(objContexts, null, dump);
	}

	/**
	 * <code>TranmgrSfwdRspError</code> event record represents
	 * (transaction aborted due to store and forward error response).
	 */
	public TranmgrSfwdRspError(byte dump[])
	{
		this(null, null, dump);
	}

	/**
	 * Returns the real-time event title.
	 */
	public String getTitle()
	{
		// %1 does not appear, though param_sources has three entries.
		return "Aborted transaction number %3 (S&F response code '%2')";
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
			// Turns the checked exception into an Error, since field initializers may not throw
			// checked exceptions.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
