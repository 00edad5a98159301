/*
 * Defines the Transaction Manager event record for a connection to a node, tagged informational,
 * operational-issue, connected and legacy. It carries a closes list: one id in CLOSES paired with
 * TranmgrDisconnected's SUPPORT_ID in CLOSES_SUPPORT_IDS, both passed unchanged to AEventRecord.
 * The node context class is loaded by name during class initialization, and every constructor
 * overload delegates to the three-argument form.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Connected;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event: Connected to node '%1'. (Informational/OperationalIssue/Connected)
 * Param 0-Node context
 */
public class TranmgrConnected extends AEventRecord {

	/**
	 * Null when PARAM_SOURCES is initialized, because it is declared first without a value. So
	 * loadClass runs once at class load and this field keeps the result.
	 */
	private static Class nodeContextClass;

	/**
	 * A single entry, the NodeContext Class, loaded with Class.forName, which also initializes
	 * that class.
	 */
	private static final Object[] PARAM_SOURCES = { (nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext"))) };

	/**
	 * This literal is above 0x7FFFFFFF, so the int is negative.
	 */
	private final static int[] CLOSES = { 0xC0001389 };

	/**
	 * Holds one entry at the same index as the single CLOSES entry. It is read from
	 * TranmgrDisconnected rather than written as a literal.
	 */
	private final static int[] CLOSES_SUPPORT_IDS = { TranmgrDisconnected.SUPPORT_ID };

	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	public final static int EVENT_ID = 0x40001388;

	public final static int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public TranmgrConnected() {
		this(null, null, null);
	}

	public TranmgrConnected(AContext[] contexts, Object[] params, byte[] additionalData) {
		// The category order is informational, operational issue, connected, then legacy, and a
		// new array is allocated for every record.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance(), Connected.getInstance(),
				LegacyEventLogEvent.getInstance() }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
	}

	public TranmgrConnected(AContext[] contexts, Object[] params) {
		this(contexts, params, null);
	}

	public TranmgrConnected(Object[] params) {
		this(null, params, null);
	}

	public TranmgrConnected(Object[] params, byte[] additionalData) {
		this(null, params, additionalData);
	}

	public TranmgrConnected(AContext[] contexts) {
		this(contexts, null, null);
	}

	public TranmgrConnected(AContext[] contexts, byte[] additionalData) {
		this(contexts, null, additionalData);
	}

	public TranmgrConnected(byte[] additionalData) {
		this(null, null, additionalData);
	}

	/**
	 * The text is returned verbatim, with the %1 placeholder untouched by this method.
	 */
	public String getTitle() {
		return "Connected to node '%1'";
	}

	/**
	 * A missing NodeContext surfaces here as NoClassDefFoundError during static initialization.
	 */
	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
