package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Event record for an aborted transaction. param_sources loads TransactionContext into
 * transactionContextClass before that field's declaration is reached. The declaration must keep no
 * initializer, or it would reset the field to null once param_sources holds the class.
 */
public class TranmgrTranAborted extends AEventRecord
{
	/*
	 * parameter context object sources
	 */
	private static final Object param_sources[] =
	{
		TranmgrTranAborted.transactionContextClass != null ? TranmgrTranAborted.transactionContextClass : (transactionContextClass = loadClass("belvidor.core.eventrecorder.contexts.TransactionContext"))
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
	 * Bit 31 is set, so as an int this is negative.
	 */
	public static final int EVENT_ID = 0xc000138b;
	/**
	 * Same literal as EVENT_ID; keep them identical.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/*
	 * context classes
	 */
	private static Class transactionContextClass;

	/**
	 * <code>TranmgrTranAborted</code> event record represents
	 * (transaction aborted).
	 */
	public TranmgrTranAborted()
	{
		this(null, null, null);
	}

	/**
	 * <code>TranmgrTranAborted</code> event record represents
	 * (transaction aborted).
	 */
	public TranmgrTranAborted(
		AContext objContexts[],
		Object paramValues[],
		byte dump[])
	{
		// Target of every other constructor; omitted arguments become null.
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
	 * <code>TranmgrTranAborted</code> event record represents
	 * (transaction aborted).
	 */
	public TranmgrTranAborted(
		AContext objContexts[],
		Object paramValues[])
	{
		this(objContexts, paramValues, null);
	}

	/**
	 * <code>TranmgrTranAborted</code> event record represents
	 * (transaction aborted).
	 */
	public TranmgrTranAborted(Object paramValues[])
	{
		this(null, paramValues, null);
	}

	/**
	 * <code>TranmgrTranAborted</code> event record represents
	 * (transaction aborted).
	 */
	public TranmgrTranAborted(
		Object paramValues[],
		byte dump[])
	{
		this(null, paramValues, dump);
	}

	/**
	 * <code>TranmgrTranAborted</code> event record represents
	 * (transaction aborted).
	 */
	public TranmgrTranAborted(AContext objContexts[])
	{
		this(objContexts, null, null);
	}

	/**
	 * <code>TranmgrTranAborted</code> event record represents
	 * (transaction aborted).
	 */
	public TranmgrTranAborted(
		AContext objContexts[],
		byte dump[])
	{
		this(objContexts, null, dump);
	}

	/**
	 * <code>TranmgrTranAborted</code> event record represents
	 * (transaction aborted).
	 */
	public TranmgrTranAborted(byte dump[])
	{
		this(null, null, dump);
	}

	/**
	 * Returns the real-time event title.
	 */
	public String getTitle()
	{
		// One placeholder for the one entry in param_sources.
		return "Aborted transaction number %1";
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
			// A checked exception cannot leave a static initializer, so this Error is thrown
			// instead.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
