package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Event record for disabled transaction data desensitization. param_sources holds only Integer 0
 * and names no context class. Nothing is loaded by reflection, so initializing this class cannot
 * fail on a missing context class.
 */
public class TranmgrTranDataDesensitizationDisabled extends AEventRecord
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
	 * Bit 31 is set, so this int is negative; compare it only by equality.
	 */
	public static final int EVENT_ID = 0x80001411;
	/**
	 * Repeats the literal from EVENT_ID; a change to either needs the same change to the other.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * <code>TranmgrTranDataDesensitizationDisabled</code> event record
	 * represents (transaction data desensitization disabled).
	 */
	public TranmgrTranDataDesensitizationDisabled()
	{
		this(null, null, null);
	}

	/**
	 * <code>TranmgrTranDataDesensitizationDisabled</code> event record
	 * represents (transaction data desensitization disabled).
	 */
	public TranmgrTranDataDesensitizationDisabled(
		AContext objContexts[],
		Object paramValues[],
		byte dump[])
	{
		// The other constructors all delegate here, passing null for whatever they omit.
		super(
			EVENT_ID,
			p_supportInterface,
			SUPPORT_ID,
			new ACategory[] {
				belvidor.core.eventrecorder.categories.Warning.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance() },
			objContexts,
			paramValues,
			param_sources,
			closes,
			closes_supportIds,
			dump);
	}

	/**
	 * <code>TranmgrTranDataDesensitizationDisabled</code> event record
	 * represents (transaction data desensitization disabled).
	 */
	public TranmgrTranDataDesensitizationDisabled(
		AContext objContexts[],
		Object paramValues[])
	{
		this(objContexts, paramValues, null);
	}

	/**
	 * <code>TranmgrTranDataDesensitizationDisabled</code> event record
	 * represents (transaction data desensitization disabled).
	 */
	public TranmgrTranDataDesensitizationDisabled(Object paramValues[])
	{
		this(null, paramValues, null);
	}

	/**
	 * <code>TranmgrTranDataDesensitizationDisabled</code> event record
	 * represents (transaction data desensitization disabled).
	 */
	public TranmgrTranDataDesensitizationDisabled(
		Object paramValues[],
		byte dump[])
	{
		this(null, paramValues, dump);
	}

	/**
	 * <code>TranmgrTranDataDesensitizationDisabled</code> event record
	 * represents (transaction data desensitization disabled).
	 */
	public TranmgrTranDataDesensitizationDisabled(AContext objContexts[])
	{
		this(objContexts, null, null);
	}

	/**
	 * <code>TranmgrTranDataDesensitizationDisabled</code> event record
	 * represents (transaction data desensitization disabled).
	 */
	public TranmgrTranDataDesensitizationDisabled(
		AContext objContexts[],
		byte dump[])
	{
		this(objContexts, null, dump);
	}

	/**
	 * <code>TranmgrTranDataDesensitizationDisabled</code> event record
	 * represents (transaction data desensitization disabled).
	 */
	public TranmgrTranDataDesensitizationDisabled(byte dump[])
	{
		this(null, null, dump);
	}

}
