package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Connection Property Invalid.
 */
public class NodeConnectionPropertyInvalid extends AEventRecord {
	/**
	 * Six entries: two context classes followed by Integers 0 to 3. The order is fixed, so insert
	 * new entries only where every user of the positions expects them.
	 */
	private static final Object[] PARAM_SOURCES = {
			(NodeConnectionPropertyInvalid.interchangeContextClass != null ? NodeConnectionPropertyInvalid.interchangeContextClass : (NodeConnectionPropertyInvalid.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
			(NodeConnectionPropertyInvalid.sapContextClass != null ? NodeConnectionPropertyInvalid.sapContextClass : (NodeConnectionPropertyInvalid.sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext"))),
			new Integer(0), new Integer(1), new Integer(2), new Integer(3) };
	/**
	 * Closes nothing. Both arrays are null.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** Numeric identifier of eventId. */
	public static final int EVENT_ID = 0x80000212;

	/** Numeric identifier of supportId. */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(NodeConnectionPropertyInvalid.EVENT_ID);

	/**
	 * Both fields stay without initializers. PARAM_SOURCES sets them first, and a later "= null"
	 * would clear the cache.
	 */
	private static Class interchangeContextClass;
	private static Class sapContextClass;

	/**
	 * Creates a new event instance for this class.
	 */
	public NodeConnectionPropertyInvalid() {
		this(null, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectionPropertyInvalid(AContext[] context, Object[] detail, byte[] explanation) {
		// Warning and ConfigurationError together with LegacyEventLogEvent. This class has no
		// getTitle of its own.
		super(NodeConnectionPropertyInvalid.EVENT_ID, SUPPORT_INTERFACE, NodeConnectionPropertyInvalid.SUPPORT_ID,
				new ACategory[] { Warning.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }, context,
				detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 */
	public NodeConnectionPropertyInvalid(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 */
	public NodeConnectionPropertyInvalid(Object[] detail) {
		this(null, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectionPropertyInvalid(Object[] detail, byte[] explanation) {
		this(null, detail, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 */
	public NodeConnectionPropertyInvalid(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectionPropertyInvalid(AContext[] context, byte[] explanation) {
		this(context, null, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectionPropertyInvalid(byte[] explanation) {
		this(null, null, explanation);
	}

	// Private.

	private static Class loadClass(String className) {
		try {
			// A missing context class turns into NoClassDefFoundError, so this class fails to
			// initialize.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
