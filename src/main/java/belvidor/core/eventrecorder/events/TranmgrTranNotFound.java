package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Event record for a transaction that was not found. param_sources loads two context classes in
 * order, first TransactionContext and then SourceNodeContext, each into its field before that
 * field is declared. Either class being absent makes this event class fail to initialize.
 */
public class TranmgrTranNotFound extends AEventRecord
{
	/*
	 * parameter context object sources
	 */
	private static final Object param_sources[] =
	{
		TranmgrTranNotFound.transactionContextClass != null ? TranmgrTranNotFound.transactionContextClass : (transactionContextClass = loadClass("belvidor.core.eventrecorder.contexts.TransactionContext")),
		TranmgrTranNotFound.sourceNodeContextClass != null ? TranmgrTranNotFound.sourceNodeContextClass : (sourceNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.SourceNodeContext")),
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
	 * Bit 31 is set, so this int is negative.
	 */
	public static final int EVENT_ID = 0xc00013ea;
	/**
	 * Uses the EVENT_ID literal again; keep both the same.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/*
	 * context classes
	 */
	private static Class transactionContextClass;
	/**
	 * Both declarations must stay without an initializer; one would run after param_sources and
	 * reset the class it loaded to null.
	 */
	private static Class sourceNodeContextClass;

	/**
	 * <code>TranmgrTranNotFound</code> event record represents
	 * (transaction not found).
	 */
	public TranmgrTranNotFound()
	{
		this(null, null, null);
	}

	/**
	 * <code>TranmgrTranNotFound</code> event record represents
	 * (transaction not found).
	 */
	public TranmgrTranNotFound(
		AContext objContexts[],
		Object paramValues[],
		byte dump[])
	{
		// All constructors reach the superclass through here, with null for omitted arguments.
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
	 * <code>TranmgrTranNotFound</code> event record represents
	 * (transaction not found).
	 */
	public TranmgrTranNotFound(
		AContext objContexts[],
		Object paramValues[])
	{
		this(objContexts, paramValues, null);
	}

	/**
	 * <code>TranmgrTranNotFound</code> event record represents
	 * (transaction not found).
	 */
	public TranmgrTranNotFound(Object paramValues[])
	{
		this(null, paramValues, null);
	}

	/**
	 * <code>TranmgrTranNotFound</code> event record represents
	 * (transaction not found).
	 */
	public TranmgrTranNotFound(
		Object paramValues[],
		byte dump[])
	{
		this(null, paramValues, dump);
	}

	/**
	 * <code>TranmgrTranNotFound</code> event record represents
	 * (transaction not found).
	 */
	public TranmgrTranNotFound(AContext objContexts[])
	{
		this(objContexts, null, null);
	}

	/**
	 * <code>TranmgrTranNotFound</code> event record represents
	 * (transaction not found).
	 */
	public TranmgrTranNotFound(
		AContext objContexts[],
		byte dump[])
	{
		this(objContexts, null, dump);
	}

	/**
	 * <code>TranmgrTranNotFound</code> event record represents
	 * (transaction not found).
	 */
	public TranmgrTranNotFound(byte dump[])
	{
		this(null, null, dump);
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
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
