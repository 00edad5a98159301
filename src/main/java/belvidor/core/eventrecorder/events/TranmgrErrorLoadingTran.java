/*
 * Defines a Transaction Manager event record in the Error and LegacyEventLogEvent categories,
 * whose one parameter source is the TransactionContext class. Every constructor ends in the
 * three-argument form, with null standing in for omitted contexts, parameters or binary data. That
 * form passes these, with the fixed id and metadata, to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class TranmgrErrorLoadingTran extends AEventRecord
{
	public TranmgrErrorLoadingTran()
	{
		this (null, null, (byte[])null);
	}

	public TranmgrErrorLoadingTran (Object[] parameters)
	{
		this (null, parameters, (byte[])null);
	}

	public TranmgrErrorLoadingTran (Object[] parameters, byte[] binaryData)
	{
		this (null, parameters, binaryData);
	}

	public TranmgrErrorLoadingTran (AContext contexts[])
	{
		this (contexts, null, (byte[])null);
	}

	public TranmgrErrorLoadingTran (AContext contexts[], byte[] binaryData)
	{
		this (contexts, null, binaryData);
	}

	public TranmgrErrorLoadingTran (AContext contexts[], Object[] parameters)
	{
		this (contexts, parameters, (byte[])null);
	}

	public TranmgrErrorLoadingTran (AContext contexts[], Object[] parameters, byte[] binaryData)
	{
		// The category array is built anew for each record. Error is fully qualified so that it
		// does not resolve to java.lang.Error.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() },
			contexts, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryData);
	}

	public TranmgrErrorLoadingTran (byte[] binaryData)
	{
		this (null, null, binaryData);
	}

	private static Class m_transactionContextClass;
	/**
	 * Runs after m_transactionContextClass's default null is set, so loadClass is always called
	 * here. A missing TransactionContext stops this class from initializing at all.
	 */
	private static final Object[] PARAM_SOURCES =
		{
			m_transactionContextClass != null ? m_transactionContextClass : (m_transactionContextClass = TranmgrErrorLoadingTran.loadClass("belvidor.core.eventrecorder.contexts.TransactionContext")),
		};
			
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";
	public static final int EVENT_ID = 0xc00013e1;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError, which a static field
	 * initializer is allowed to throw.
	 */
	private static Class loadClass(String name) {
	    try {
	        return Class.forName(name);
	    } catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}
