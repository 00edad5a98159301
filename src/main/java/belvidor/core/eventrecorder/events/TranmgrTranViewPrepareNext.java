package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Event record raised when a new transaction table is prepared. param_sources holds only Integer 0
 * and loads no context class. Class initialization therefore involves no reflective lookup.
 */
public class TranmgrTranViewPrepareNext extends AEventRecord
{
	/*
	 * parameter context object sources
	 */
	private static final Object param_sources[] =
	{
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
	 * Bit 31 is clear here, so unlike the error and warning ids this int is positive.
	 */
	public static final int EVENT_ID = 0x40001402;
	/**
	 * Repeats the EVENT_ID literal; change both together.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * <code>TranmgrTranViewPrepareNext</code> event record represents
	 * Transaction Manager prepared a new transaction table.
	 */
	public TranmgrTranViewPrepareNext()
	{
		this(null, null, null);
	}

	/**
	 * <code>TranmgrTranViewPrepareNext</code> event record represents
	 * Transaction Manager prepared a new transaction table.
	 */
	public TranmgrTranViewPrepareNext(
		AContext objContexts[],
		Object paramValues[],
		byte dump[])
	{
		// The shorter constructors delegate here and pass null for what they leave out.
		super(
			EVENT_ID,
			p_supportInterface,
			SUPPORT_ID,
			new ACategory[] {
				belvidor.core.eventrecorder.categories.Informational.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance() },
			objContexts,
			paramValues,
			param_sources,
			closes,
			closes_supportIds,
			dump);
	}

	/**
	 * <code>TranmgrTranViewPrepareNext</code> event record represents
	 * Transaction Manager prepared a new transaction table.
	 */
	public TranmgrTranViewPrepareNext(
		AContext objContexts[],
		Object paramValues[])
	{
		this(objContexts, paramValues, null);
	}

	/**
	 * <code>TranmgrTranViewPrepareNext</code> event record represents
	 * Transaction Manager prepared a new transaction table.
	 */
	public TranmgrTranViewPrepareNext(Object paramValues[])
	{
		this(null, paramValues, null);
	}

	/**
	 * <code>TranmgrTranViewPrepareNext</code> event record represents
	 * Transaction Manager prepared a new transaction table.
	 */
	public TranmgrTranViewPrepareNext(
		Object paramValues[],
		byte dump[])
	{
		this(null, paramValues, dump);
	}

	/**
	 * <code>TranmgrTranViewPrepareNext</code> event record represents
	 * Transaction Manager prepared a new transaction table.
	 */
	public TranmgrTranViewPrepareNext(AContext objContexts[])
	{
		this(objContexts, null, null);
	}

	/**
	 * <code>TranmgrTranViewPrepareNext</code> event record represents
	 * Transaction Manager prepared a new transaction table.
	 */
	public TranmgrTranViewPrepareNext(
		AContext objContexts[],
		byte dump[])
	{
		this(objContexts, null, dump);
	}

	/**
	 * <code>TranmgrTranViewPrepareNext</code> event record represents
	 * Transaction Manager prepared a new transaction table.
	 */
	public TranmgrTranViewPrepareNext(byte dump[])
	{
		this(null, null, dump);
	}

	/**
	 * Returns the real-time event title.
	 */
	public String getTitle()
	{
		// No placeholder here, although param_sources has one entry.
		return "Transaction Manager prepared a new transaction table.";
	}
}
