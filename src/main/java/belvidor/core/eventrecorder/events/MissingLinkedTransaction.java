package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Missing Linked Transaction.
 */
public class MissingLinkedTransaction extends AEventRecord {
	/**
	 * Mixes a context Class with an Integer, hence Object[]. Entry order is fixed, so moving an
	 * entry changes which parameter it supplies. A failed class load aborts initialization of this
	 * class.
	 */
	private static final Object[] PARAM_SOURCES = {
			(MissingLinkedTransaction.transactionContextClass != null ? MissingLinkedTransaction.transactionContextClass : (MissingLinkedTransaction.transactionContextClass = loadClass("belvidor.core.eventrecorder.contexts.TransactionContext"))),
			new Integer(1) };
	/**
	 * This event closes no other events. Both CLOSES arrays stay null together.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** Numeric identifier of eventId. */
	public static final int EVENT_ID = 0x80000013;

	/** Numeric identifier of supportId. */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(MissingLinkedTransaction.EVENT_ID);

	/**
	 * Must have no initializer. PARAM_SOURCES, declared above, assigns it during initialization,
	 * and a later "= null" would wipe the cached class.
	 */
	private static Class transactionContextClass;

	/**
	 * Creates a new event instance for this class.
	 */
	public MissingLinkedTransaction() {
		this(null, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public MissingLinkedTransaction(AContext[] context, Object[] detail, byte[] explanation) {
		// Warning is listed first here, where the informational events list Informational first.
		super(MissingLinkedTransaction.EVENT_ID, SUPPORT_INTERFACE, MissingLinkedTransaction.SUPPORT_ID,
				new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() }, context,
				detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 */
	public MissingLinkedTransaction(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 */
	public MissingLinkedTransaction(Object[] detail) {
		this(null, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public MissingLinkedTransaction(Object[] detail, byte[] explanation) {
		this(null, detail, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 */
	public MissingLinkedTransaction(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public MissingLinkedTransaction(AContext[] context, byte[] explanation) {
		this(context, null, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param explanation Explanation for the EventRecord.
	 */
	public MissingLinkedTransaction(byte[] explanation) {
		this(null, null, explanation);
	}

	// Private.

	private static Class loadClass(String className) {
		try {
			// Wraps the checked exception in an Error, because a static field initializer may only
			// throw unchecked ones.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
