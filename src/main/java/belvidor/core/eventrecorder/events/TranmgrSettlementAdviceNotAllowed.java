package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Event record for a failed cutover on a node. param_sources is built before nodeContextClass is
 * declared, so it reads the field by its qualified name, finds it still null, and loads
 * NodeContext into it. The later declaration must stay without an initializer, or it would reset
 * the field to null after param_sources was built.
 */
public class TranmgrSettlementAdviceNotAllowed extends AEventRecord
{
	/*
	 * parameter context object sources
	 */
	private static final Object param_sources[] =
	{
		TranmgrSettlementAdviceNotAllowed.nodeContextClass != null ? TranmgrSettlementAdviceNotAllowed.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext"))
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
	 * Bit 31 of this literal is set, so as an int it is negative; compare it by equality, not by
	 * sign.
	 */
	public static final int EVENT_ID = 0xc00013be;
	/**
	 * Repeats the EVENT_ID literal instead of naming the field, so change both together.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/*
	 * context classes
	 */
	private static Class nodeContextClass;

	/**
	 * <code>TranmgrSettlementAdviceNotAllowed</code> event record represents
	 * (first load card/account data).
	 */
	public TranmgrSettlementAdviceNotAllowed()
	{
		this(null, null, null);
	}

	/**
	 * <code>TranmgrSettlementAdviceNotAllowed</code> event record represents
	 * (first load card/account data).
	 */
	public TranmgrSettlementAdviceNotAllowed(
		AContext objContexts[],
		Object paramValues[],
		byte dump[])
	{
		// Every other constructor ends here; arguments they omit arrive as null, not as empty
		// arrays.
		super(
			EVENT_ID,
			p_supportInterface,
			SUPPORT_ID,
			new ACategory[] {
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance() },
			objContexts,
			paramValues,
			param_sources,
			closes,
			closes_supportIds,
			dump);
	}

	/**
	 * <code>TranmgrSettlementAdviceNotAllowed</code> event record represents
	 * (first load card/account data).
	 */
	public TranmgrSettlementAdviceNotAllowed(
		AContext objContexts[],
		Object paramValues[])
	{
		this(objContexts, paramValues, null);
	}

	/**
	 * <code>TranmgrSettlementAdviceNotAllowed</code> event record represents
	 * (first load card/account data).
	 */
	public TranmgrSettlementAdviceNotAllowed(Object paramValues[])
	{
		this(null, paramValues, null);
	}

	/**
	 * <code>TranmgrSettlementAdviceNotAllowed</code> event record represents
	 * (first load card/account data).
	 */
	public TranmgrSettlementAdviceNotAllowed(
		Object paramValues[],
		byte dump[])
	{
		this(null, paramValues, dump);
	}

	/**
	 * <code>TranmgrSettlementAdviceNotAllowed</code> event record represents
	 * (first load card/account data).
	 */
	public TranmgrSettlementAdviceNotAllowed(AContext objContexts[])
	{
		this(objContexts, null, null);
	}

	/**
	 * <code>TranmgrSettlementAdviceNotAllowed</code> event record represents
	 * (first load card/account data).
	 */
	public TranmgrSettlementAdviceNotAllowed(
		AContext objContexts[],
		byte dump[])
	{
		this(objContexts, null, dump);
	}

	/**
	 * <code>TranmgrSettlementAdviceNotAllowed</code> event record represents
	 * (first load card/account data).
	 */
	public TranmgrSettlementAdviceNotAllowed(byte dump[])
	{
		this(null, null, dump);
	}

	/**
	 * Returns the real-time event title.
	 */
	public String getTitle()
	{
		return
			"Cutover failed for node '%1' (first load card/account data)";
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
			// A static initializer cannot throw a checked exception, so a missing class becomes an
			// Error and fails initialization of this event class.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
