/*
 * Defines the Transaction Manager error event raised when a transaction could not be aborted,
 * tagged only Error and LegacyEventLogEvent. At class initialization the transaction context class
 * is loaded into the single-entry PARAM_SOURCES, and SUPPORT_ID is derived from the negative
 * EVENT_ID. Each constructor overload fills in null for omitted contexts, params or additional
 * data before calling AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * Event: Could not abort transaction. (Error) Param 0-Transaction context
 */
public class TranmgrCouldNotAbortTran extends AEventRecord {

	/**
	 * Starts null and is assigned by the PARAM_SOURCES initializer, so it is set exactly once per
	 * class load.
	 */
	private static Class transactionContextClass;

	private static final Object[] PARAM_SOURCES = { (transactionContextClass != null ? transactionContextClass : (transactionContextClass = loadClass("belvidor.core.eventrecorder.contexts.TransactionContext"))) };

	private final static int[] CLOSES = null;

	private final static int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	/**
	 * The literal exceeds 0x7FFFFFFF, so the stored int is negative.
	 */
	public final static int EVENT_ID = 0xC00013E9;

	public final static int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public TranmgrCouldNotAbortTran() {
		this(null, null, null);
	}

	public TranmgrCouldNotAbortTran(AContext[] contexts, Object[] params, byte[] additionalData) {
		// Error is written with its full package path. Without it, the simple name would resolve
		// to the implicitly imported java.lang.Error.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() }, contexts, params,
				PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
	}

	public TranmgrCouldNotAbortTran(AContext[] contexts, Object[] params) {
		this(contexts, params, null);
	}

	public TranmgrCouldNotAbortTran(Object[] params) {
		this(null, params, null);
	}

	public TranmgrCouldNotAbortTran(Object[] params, byte[] additionalData) {
		this(null, params, additionalData);
	}

	public TranmgrCouldNotAbortTran(AContext[] contexts) {
		this(contexts, null, null);
	}

	public TranmgrCouldNotAbortTran(AContext[] contexts, byte[] additionalData) {
		this(contexts, null, additionalData);
	}

	public TranmgrCouldNotAbortTran(byte[] additionalData) {
		this(null, null, additionalData);
	}

	/**
	 * Wraps the checked exception in NoClassDefFoundError so it can be thrown from the field
	 * initializer above.
	 */
	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
