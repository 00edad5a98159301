package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.CommandReceived;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Received Command.
 */
public class NodeCommandReceived extends AEventRecord {
	/**
	 * The Integer comes before the context class here, so the first parameter is not a context.
	 * Keep this order in step with the title's %1.
	 */
	private static final Object[] PARAM_SOURCES = { new Integer(0),
			(NodeCommandReceived.endpointContextClass != null ? NodeCommandReceived.endpointContextClass : (NodeCommandReceived.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))) };
	/**
	 * Nothing is closed by this event. Both arrays are null, not empty.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** Numeric identifier of eventId. */
	public static final int EVENT_ID = 0x400001F9;

	/** Numeric identifier of supportId. */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(NodeCommandReceived.EVENT_ID);

	/**
	 * Left uninitialized because PARAM_SOURCES above sets it first. An initializer here would
	 * reset it after the fact.
	 */
	private static Class endpointContextClass;

	/**
	 * Creates a new event instance for this class.
	 */
	public NodeCommandReceived() {
		this(null, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeCommandReceived(AContext[] context, Object[] detail, byte[] explanation) {
		// Four categories, unlike most events here. CommandReceived sits between Informational and
		// OperationalIssue.
		super(NodeCommandReceived.EVENT_ID, SUPPORT_INTERFACE, NodeCommandReceived.SUPPORT_ID,
				new ACategory[] { Informational.getInstance(), CommandReceived.getInstance(), OperationalIssue.getInstance(),
						LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 */
	public NodeCommandReceived(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 */
	public NodeCommandReceived(Object[] detail) {
		this(null, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeCommandReceived(Object[] detail, byte[] explanation) {
		this(null, detail, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 */
	public NodeCommandReceived(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeCommandReceived(AContext[] context, byte[] explanation) {
		this(context, null, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeCommandReceived(byte[] explanation) {
		this(null, null, explanation);
	}

	/**
	 * Gets the title of the Event. Format string.
	 * @return The title of the event. 'Received command '%1''
	 */
	public String getTitle() {
		// Returns the raw format string. No substitution of %1 happens in this class.
		return "Received command '%1'";
	}

	// Private.

	private static Class loadClass(String className) {
		try {
			// A missing class becomes NoClassDefFoundError, which class initialization rethrows
			// unchanged.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
