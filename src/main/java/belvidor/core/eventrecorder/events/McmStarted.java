package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * MCM Server Started.
 */
public class McmStarted extends AEventRecord {
	/**
	 * Filled during class initialization. If the context class cannot be found, loadClass throws
	 * NoClassDefFoundError and this class fails to initialize, so no instance can ever be created.
	 */
	private static final Object[] PARAM_SOURCES = {
			(McmStarted.hsmContextClass != null ? McmStarted.hsmContextClass : (McmStarted.hsmContextClass = loadClass("belvidor.core.eventrecorder.contexts.HsmContext"))) };
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "MCM Server";

	/** Numeric identifier of eventId. */
	public static final int EVENT_ID = 0x400000CB;

	/** Numeric identifier of supportId. */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(McmStarted.EVENT_ID);

	/**
	 * Keep this without an initializer. PARAM_SOURCES, declared above, runs first and stores the
	 * loaded class here. An explicit "= null" would run afterwards and clear it.
	 */
	private static Class hsmContextClass;

	/**
	 * Creates a new event instance for this class.
	 */
	public McmStarted() {
		this(null, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public McmStarted(AContext[] context, Object[] detail, byte[] explanation) {
		// Every other constructor ends here, passing null for whatever it omits. A new category
		// array is built on each construction.
		super(McmStarted.EVENT_ID, SUPPORT_INTERFACE, McmStarted.SUPPORT_ID,
				new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() }, context,
				detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 */
	public McmStarted(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 */
	public McmStarted(Object[] detail) {
		this(null, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public McmStarted(Object[] detail, byte[] explanation) {
		this(null, detail, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 */
	public McmStarted(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public McmStarted(AContext[] context, byte[] explanation) {
		this(context, null, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param explanation Explanation for the EventRecord.
	 */
	public McmStarted(byte[] explanation) {
		this(null, null, explanation);
	}

	// Private.

	private static Class loadClass(String className) {
		try {
			// Rethrown as an Error because a static field initializer cannot throw the checked
			// ClassNotFoundException.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
