/*
 * Builds the event record raised when the transaction manager cannot find a node. It pairs a fixed
 * event id, support interface, category list, parameter-source table and title with the caller's
 * context, detail and raw data, and hands them all to the AEventRecord constructor. Each
 * convenience constructor calls the three-argument one, filling any argument it lacks with null,
 * so the fixed values are supplied in one place. The parameter-source table is built once, when
 * the class is initialized, by loading two context classes by name and caching them in private
 * static fields.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class TranmgrNodeNotFound extends AEventRecord {
	/**
	 * Holds Integer values and Class objects in one Object array. The cache fields are read
	 * through the class name because Java rejects a simple-name read of a static field before its
	 * declaration, but it allows the simple-name assignment in the false branch. The cache fields
	 * have no initializer, so they keep the loaded Class after this runs.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = {
			Integer.valueOf(0),
			Integer.valueOf(1),
			(TranmgrNodeNotFound.nodeContextClass != null) ? TranmgrNodeNotFound.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
			(TranmgrNodeNotFound.transactionContextClass != null) ? TranmgrNodeNotFound.transactionContextClass : (transactionContextClass = loadClass("belvidor.core.eventrecorder.contexts.TransactionContext")) };

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final java.lang.String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0xc00013c0;

	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	public TranmgrNodeNotFound() {
		this(null, null, null);
	}

	public TranmgrNodeNotFound(belvidor.core.eventrecorder.AContext[] context, java.lang.Object[] detail, byte[] data) {
		// This literal must stay equal to EVENT_ID, because SUPPORT_ID is derived from the
		// constant while this call passes the literal, so the two must change together.
		super(
			0xc00013c0,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]{
					belvidor.core.eventrecorder.categories.Error.getInstance(),
					belvidor.core.eventrecorder.categories.ConfigurationError.getInstance(),
					belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() },
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	public TranmgrNodeNotFound(belvidor.core.eventrecorder.AContext[] context, java.lang.Object[] detail) {
		this(context, detail, null);
	}

	public TranmgrNodeNotFound(java.lang.Object[] detail) {
		this(null, detail, null);
	}

	public TranmgrNodeNotFound(java.lang.Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	public TranmgrNodeNotFound(belvidor.core.eventrecorder.AContext[] context) {
		this(context, null, null);
	}

	public TranmgrNodeNotFound(belvidor.core.eventrecorder.AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public TranmgrNodeNotFound(byte[] data) {
		this(null, null, data);
	}

	public java.lang.String getTitle() {
		return "Node '%3' does not exist";
	}

	/////////////////////////////////////////////////////////////////////////////
	// PRIVATE
	/////////////////////////////////////////////////////////////////////////////

	private static java.lang.Class nodeContextClass;

	private static java.lang.Class transactionContextClass;

	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError so it can escape the static
	 * initializer. When that happens the class fails to initialize, and later attempts to use it
	 * throw NoClassDefFoundError.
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
