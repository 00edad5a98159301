package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Connected;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Connection Established.
 */
public class NodeConnected extends AEventRecord {
	/**
	 * Two context classes and no Integer entries.
	 */
	private static final Object[] PARAM_SOURCES = {
			(NodeConnected.interchangeContextClass != null ? NodeConnected.interchangeContextClass : (NodeConnected.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
			(NodeConnected.endpointContextClass != null ? NodeConnected.endpointContextClass : (NodeConnected.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))) };
	/**
	 * These are event ids in the same signed int form as EVENT_ID. As hex, -1073741323 is
	 * 0xC00001F5 and -1073741266 is 0xC000022E.
	 */
	private static final int[] CLOSES = new int[] { -1073741323, -1073741266 };
	/**
	 * Parallel to CLOSES and of the same length. Entry i here goes with entry i there, so add or
	 * remove entries in both at once.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = new int[] { -4, NodeFailedToCreateNodeSap.SUPPORT_ID };
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** Numeric identifier of eventId. */
	public static final int EVENT_ID = 0x400001F4;

	/** Numeric identifier of supportId. */
	public static final int SUPPORT_ID = -3;

	/**
	 * No initializer. PARAM_SOURCES sets these two during class initialization, and an explicit
	 * null would undo it.
	 */
	private static Class interchangeContextClass;
	private static Class endpointContextClass;

	/**
	 * Creates a new event instance for this class.
	 */
	public NodeConnected() {
		this(null, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnected(AContext[] context, Object[] detail, byte[] explanation) {
		// All overloads land here with null for omitted arguments. SUPPORT_ID is the fixed -3, not
		// derived from EVENT_ID, so changing EVENT_ID leaves it unchanged.
		super(NodeConnected.EVENT_ID, SUPPORT_INTERFACE, NodeConnected.SUPPORT_ID,
				new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance(), Connected.getInstance(),
						LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 */
	public NodeConnected(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 */
	public NodeConnected(Object[] detail) {
		this(null, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnected(Object[] detail, byte[] explanation) {
		this(null, detail, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 */
	public NodeConnected(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnected(AContext[] context, byte[] explanation) {
		this(context, null, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnected(byte[] explanation) {
		this(null, null, explanation);
	}

	/**
	 * Gets the title of the Event. Format string.
	 * @return The title of the event. 'Interchange '%1' connected to remote entity'
	 */
	public String getTitle() {
		// Raw format string. %1 is substituted elsewhere.
		return "Interchange '%1' connected to remote entity";
	}

	// Private.

	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
