package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LocalDisconnected;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Connect Attempt Failed.
 */
public class NodeConnectAttemptFailed extends AEventRecord {
	/**
	 * Two context classes, then an Integer, three entries in all. The title below refers to %2 and
	 * %3 but never to %1.
	 */
	private static final Object[] PARAM_SOURCES = {
			(NodeConnectAttemptFailed.interchangeContextClass != null ? NodeConnectAttemptFailed.interchangeContextClass : (NodeConnectAttemptFailed.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
			(NodeConnectAttemptFailed.endpointContextClass != null ? NodeConnectAttemptFailed.endpointContextClass : (NodeConnectAttemptFailed.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))),
			new Integer(0) };
	/**
	 * Closes nothing. Both CLOSES arrays are null.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** Numeric identifier of eventId. */
	public static final int EVENT_ID = 0x8000022B;

	/** Numeric identifier of supportId. */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(NodeConnectAttemptFailed.EVENT_ID);

	/**
	 * These two fields take no initializer. PARAM_SOURCES fills them first, and an explicit null
	 * would overwrite them afterwards.
	 */
	private static Class interchangeContextClass;
	private static Class endpointContextClass;

	/**
	 * Creates a new event instance for this class.
	 */
	public NodeConnectAttemptFailed() {
		this(null, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectAttemptFailed(AContext[] context, Object[] detail, byte[] explanation) {
		// Only two categories. Unlike the other events shown, this one is not a
		// LegacyEventLogEvent or an OperationalIssue.
		super(NodeConnectAttemptFailed.EVENT_ID, SUPPORT_INTERFACE, NodeConnectAttemptFailed.SUPPORT_ID, new ACategory[] {
				Warning.getInstance(), LocalDisconnected.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 */
	public NodeConnectAttemptFailed(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 */
	public NodeConnectAttemptFailed(Object[] detail) {
		this(null, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectAttemptFailed(Object[] detail, byte[] explanation) {
		this(null, detail, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 */
	public NodeConnectAttemptFailed(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectAttemptFailed(AContext[] context, byte[] explanation) {
		this(context, null, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectAttemptFailed(byte[] explanation) {
		this(null, null, explanation);
	}

	/**
	 * Gets the title of the Event. Format string.
	 * @return The title of the event. 'Failed to connect to remote host %2 (%3 active connection(s))'
	 */
	public String getTitle() {
		// Raw format string. %2 and %3 are positional placeholders, filled outside this class.
		return "Failed to connect to remote host %2 (%3 active connection(s))";
	}

	// Private.

	private static Class loadClass(String className) {
		try {
			// A checked exception cannot leave a static initializer, so it is rethrown as
			// NoClassDefFoundError.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
