package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Connected;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Connected to Transaction Manager.
 */
public class NodeConnectedToTranmgr extends AEventRecord {
	/**
	 * Three context classes and no Integer entries. Each is loaded once and cached in its own
	 * field below.
	 */
	private static final Object[] PARAM_SOURCES = {
			(NodeConnectedToTranmgr.entityContextClass != null ? NodeConnectedToTranmgr.entityContextClass : (NodeConnectedToTranmgr.entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext"))),
			(NodeConnectedToTranmgr.endpointContextClass != null ? NodeConnectedToTranmgr.endpointContextClass : (NodeConnectedToTranmgr.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))),
			(NodeConnectedToTranmgr.sapContextClass != null ? NodeConnectedToTranmgr.sapContextClass : (NodeConnectedToTranmgr.sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext"))) };
	/**
	 * Signed event ids: -1073741281 is 0xC000021F and -1073741265 is 0xC000022F.
	 */
	private static final int[] CLOSES = new int[] { -1073741281, -1073741265 };
	/**
	 * Paired by position with CLOSES, so both arrays must keep the same length and order. -2 is a
	 * literal while the second entry comes from another event class.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = new int[] { -2, NodeFailedToCreateNodeTranMgrSap.SUPPORT_ID };
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** Numeric identifier of eventId. */
	public static final int EVENT_ID = 0x40000220;

	/** Numeric identifier of supportId. */
	public static final int SUPPORT_ID = -1;

	/**
	 * These three fields must not get initializers. PARAM_SOURCES assigns them first, and an
	 * explicit null would clear them afterwards.
	 */
	private static Class entityContextClass;
	private static Class endpointContextClass;
	private static Class sapContextClass;

	/**
	 * Creates a new event instance for this class.
	 */
	public NodeConnectedToTranmgr() {
		this(null, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectedToTranmgr(AContext[] context, Object[] detail, byte[] explanation) {
		// SUPPORT_ID here is the fixed -1, not derived from EVENT_ID. Only three categories, with
		// no LegacyEventLogEvent.
		super(NodeConnectedToTranmgr.EVENT_ID, SUPPORT_INTERFACE, NodeConnectedToTranmgr.SUPPORT_ID,
				new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance(), Connected.getInstance() }, context, detail,
				PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param detail Event record detail overrides.
	 */
	public NodeConnectedToTranmgr(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 */
	public NodeConnectedToTranmgr(Object[] detail) {
		this(null, detail, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param detail Event record detail overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectedToTranmgr(Object[] detail, byte[] explanation) {
		this(null, detail, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 */
	public NodeConnectedToTranmgr(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param context Event record context overrides.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectedToTranmgr(AContext[] context, byte[] explanation) {
		this(context, null, explanation);
	}

	/**
	 * Creates a new event instance for this class.
	 * @param explanation Explanation for the EventRecord.
	 */
	public NodeConnectedToTranmgr(byte[] explanation) {
		this(null, null, explanation);
	}

	/**
	 * Gets the title of the Event. Format string.
	 * @return The title of the event. 'Connected to Transaction Manager'
	 */
	public String getTitle() {
		// The title contains no placeholders, so the three parameters do not appear in it.
		return "Connected to Transaction Manager";
	}

	// Private.

	private static Class loadClass(String className) {
		try {
			// Class loading failure surfaces as NoClassDefFoundError during class initialization.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
