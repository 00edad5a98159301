package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Event record raised when the Transaction Manager switches to a new transaction table.
 * param_sources holds three Integer entries, 0 to 2, and no context class, so nothing is loaded by
 * reflection.
 */
public class TranmgrTranViewTableSwitch extends AEventRecord
{
	/*
	 * parameter context object sources
	 */
	private static final Object param_sources[] =
	{
		new Integer(0),
		new Integer(1),
		new Integer(2)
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
	 * Bit 31 is clear, so this int is positive.
	 */
	public static final int EVENT_ID = 0x40001401;
	/**
	 * Same literal as EVENT_ID; a change to one needs the same change to the other.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * <code>TranmgrTranViewTableSwitch</code> event record represents
	 * Transaction Manager switched to a new transaction table.
	 */
	public TranmgrTranViewTableSwitch()
	{
		this(null, null, null);
	}

	/**
	 * <code>TranmgrTranViewTableSwitch</code> event record represents
	 * Transaction Manager switched to a new transaction table.
	 */
	public TranmgrTranViewTableSwitch(
		AContext objContexts[],
		Object paramValues[],
		byte dump[])
	{
		// Every constructor ends here; omitted contexts, values or dump arrive as null.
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
	 * <code>TranmgrTranViewTableSwitch</code> event record represents
	 * Transaction Manager switched to a new transaction table.
	 */
	public TranmgrTranViewTableSwitch(
		AContext objContexts[],
		Object paramValues[])
	{
		this(objContexts, paramValues, null);
	}

	/**
	 * <code>TranmgrTranViewTableSwitch</code> event record represents
	 * Transaction Manager switched to a new transaction table.
	 */
	public TranmgrTranViewTableSwitch(Object paramValues[])
	{
		this(null, paramValues, null);
	}

	/**
	 * <code>TranmgrTranViewTableSwitch</code> event record represents
	 * Transaction Manager switched to a new transaction table.
	 */
	public TranmgrTranViewTableSwitch(
		Object paramValues[],
		byte dump[])
	{
		this(null, paramValues, dump);
	}

	/**
	 * <code>TranmgrTranViewTableSwitch</code> event record represents
	 * Transaction Manager switched to a new transaction table.
	 */
	public TranmgrTranViewTableSwitch(AContext objContexts[])
	{
		this(objContexts, null, null);
	}

	/**
	 * <code>TranmgrTranViewTableSwitch</code> event record represents
	 * Transaction Manager switched to a new transaction table.
	 */
	public TranmgrTranViewTableSwitch(
		AContext objContexts[],
		byte dump[])
	{
		this(objContexts, null, dump);
	}

	/**
	 * <code>TranmgrTranViewTableSwitch</code> event record represents
	 * Transaction Manager switched to a new transaction table.
	 */
	public TranmgrTranViewTableSwitch(byte dump[])
	{
		this(null, null, dump);
	}

	/**
	 * Returns the real-time event title.
	 */
	public String getTitle()
	{
		// No placeholders, though param_sources lists three entries.
		return "Transaction Manager switched to a new transaction table.";
	}
}
