/*
 * Builds the event record raised when the original transaction cannot be located. It passes a
 * fixed event id, support interface, category list, parameter-source table and title, together
 * with the caller's context, detail and raw data, to the AEventRecord constructor. All the other
 * constructors call the three-argument one and substitute null for anything they omit. When the
 * class is initialized, five context classes are loaded by name into static cache fields, and
 * their Class objects fill the front of the table.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class TranmgrOriginalTranNotFound extends AEventRecord {
	/**
	 * Has nine entries: six Class objects followed by the Integers 0, 1 and 2. NodeContext appears
	 * at index 0 and again at index 5. The first ternary stores the loaded Class in
	 * nodeContextClass, so the ternary at index 5 finds it non-null and reuses it without a second
	 * forName call. The qualified reads are needed because the cache fields are declared further
	 * down.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = {
			(TranmgrOriginalTranNotFound.nodeContextClass != null) ? TranmgrOriginalTranNotFound.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
			(TranmgrOriginalTranNotFound.acquirerContextClass != null) ? TranmgrOriginalTranNotFound.acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
			(TranmgrOriginalTranNotFound.cardAcceptorContextClass != null) ? TranmgrOriginalTranNotFound.cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
			(TranmgrOriginalTranNotFound.terminalContextClass != null) ? TranmgrOriginalTranNotFound.terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
			(TranmgrOriginalTranNotFound.messageContextClass != null) ? TranmgrOriginalTranNotFound.messageContextClass : (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),
			(TranmgrOriginalTranNotFound.nodeContextClass != null) ? TranmgrOriginalTranNotFound.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
			java.lang.Integer.valueOf(0),
			java.lang.Integer.valueOf(1),
			java.lang.Integer.valueOf(2) };

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final java.lang.String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0x80001391;

	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Passes null for context, detail and data.
	 */
	public TranmgrOriginalTranNotFound() {
		this(null, null, null);
	}

	public TranmgrOriginalTranNotFound(belvidor.core.eventrecorder.AContext[] context, java.lang.Object[] detail, byte[] data) {
		// Must equal EVENT_ID, because SUPPORT_ID is computed from the constant and not from this
		// literal.
		super(
			0x80001391,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]{
					belvidor.core.eventrecorder.categories.Warning.getInstance(),
					belvidor.core.eventrecorder.categories.Declined.getInstance(),
					belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() },
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	public TranmgrOriginalTranNotFound(belvidor.core.eventrecorder.AContext[] context, java.lang.Object[] detail) {
		this(context, detail, null);
	}

	public TranmgrOriginalTranNotFound(java.lang.Object[] detail) {
		this(null, detail, null);
	}

	public TranmgrOriginalTranNotFound(java.lang.Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	public TranmgrOriginalTranNotFound(belvidor.core.eventrecorder.AContext[] context) {
		this(context, null, null);
	}

	public TranmgrOriginalTranNotFound(belvidor.core.eventrecorder.AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public TranmgrOriginalTranNotFound(byte[] data) {
		this(null, null, data);
	}

	public java.lang.String getTitle() {
		return "Unable to locate original transaction";
	}

	/////////////////////////////////////////////////////////////////////////////
	// PRIVATE
	/////////////////////////////////////////////////////////////////////////////

	private static java.lang.Class nodeContextClass;

	private static java.lang.Class acquirerContextClass;

	private static java.lang.Class cardAcceptorContextClass;

	private static java.lang.Class terminalContextClass;

	private static java.lang.Class messageContextClass;

	/**
	 * Converts ClassNotFoundException into an Error so the static initializer can throw it. A
	 * failure here leaves the class uninitialized, and each later use gets NoClassDefFoundError.
	 */
	private static java.lang.Class loadClass(java.lang.String name) {
		try {
			return java.lang.Class.forName(name);
		}
		catch (java.lang.ClassNotFoundException ex) {
			throw new java.lang.NoClassDefFoundError(ex.getMessage());
		}
	}
}
