package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Connected;
import belvidor.core.eventrecorder.categories.Informational;

/**
 * Connection Established.
 */
public class NodeConnectionEstablished extends AEventRecord {
	/**
	 * Two context classes, then an Integer. The title uses %1, %2 and %3, matching three entries.
	 */
	private static final Object[] PARAM_SOURCES = {
			(NodeConnectionEstablished.interchangeContextClass != null ? NodeConnectionEstablished.interchangeContextClass : (NodeConnectionEstablished.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
			(NodeConnectionEstablished.endpointContextClass != null ? NodeConnectionEstablished.endpointContextClass : (NodeConnectionEstablished.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))),
			new Integer(0) };
	/**
	 * A single signed event id: -1073741263 is 0xC0000231.
	 */
	private static final int[] CLOSES = new int[] { -1073741263 };
	/**
	 * Same length and order as CLOSES. This entry takes its value from another event class, so a
	 * change there changes what this event closes.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = new int[] { NodePosEntityEmulatorUnableToConnect.SUPPORT_ID };
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** Numeric identifier of eventId. */
	public static final int EVENT_ID = 0x40000228;

	/** Numeric identifier of supportId. */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(NodeConnectionEstablished.EVENT_ID);

	/**
	 * No initializers. PARAM_SOURCES fills both fields before these declarations are reached, and
	 * an explicit null would reset them.
	 */
	private static Class interchangeContextClass;
	private static Class endpointContextClass;

	/**
	 * Creates a new event instance for this class.
	 */
	public NodeConnectionEstablished() {
		this(null, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectionEstablished(AContext[] context, Object[] detail, byte[] explanation) {
		// SUPPORT_ID here comes from getLowWord(EVENT_ID), so changing EVENT_ID changes it too.
		super(NodeConnectionEstablished.EVENT_ID, SUPPORT_INTERFACE, NodeConnectionEstablished.SUPPORT_ID, new ACategory[] {
				Informational.getInstance(), Connected.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 */
	public NodeConnectionEstablished(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 */
	public NodeConnectionEstablished(Object[] detail) {
		this(null, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectionEstablished(Object[] detail, byte[] explanation) {
		this(null, detail, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 */
	public NodeConnectionEstablished(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectionEstablished(AContext[] context, byte[] explanation) {
		this(context, null, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectionEstablished(byte[] explanation) {
		this(null, null, explanation);
	}

	/**
	 * Gets the title of the Event. Format string.
	 * @return The title of the event. 'Interchange '%1' connected: [%2] (%3 connection(s))'
	 */
	public String getTitle() {
		// Raw format string with three positional placeholders, left unsubstituted here.
		return "Interchange '%1' connected: [%2] (%3 connection(s))";
	}

	// Private.

	private static Class loadClass(String className) {
		try {
			// Rethrown as an Error because static field initializers cannot throw checked
			// exceptions.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
