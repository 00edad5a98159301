/*
 * Builds the event record for the transaction manager's reconciliation-advice case, with a fixed
 * id, support interface, two categories, parameter sources and title. The record carries the
 * caller's context, detail and raw data to the AEventRecord constructor. Every overload ends in
 * the three-argument constructor, with null standing in for each value it omits.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class TranmgrReconciliationAdvNotAllowed extends AEventRecord {
	/**
	 * Holds the NodeContext Class, loaded once at class initialization, followed by Integer 0. The
	 * read is class-qualified because the cache field is declared below.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = {
			(TranmgrReconciliationAdvNotAllowed.nodeContextClass != null) ? TranmgrReconciliationAdvNotAllowed.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
			java.lang.Integer.valueOf(0) };

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final java.lang.String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0xc00013c3;

	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	public TranmgrReconciliationAdvNotAllowed() {
		this(null, null, null);
	}

	public TranmgrReconciliationAdvNotAllowed(belvidor.core.eventrecorder.AContext[] context, java.lang.Object[] detail, byte[] data) {
		// This literal must match EVENT_ID, since SUPPORT_ID comes from the constant.
		super(
			0xc00013c3,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]{
					belvidor.core.eventrecorder.categories.Error.getInstance(),
					belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() },
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	public TranmgrReconciliationAdvNotAllowed(belvidor.core.eventrecorder.AContext[] context, java.lang.Object[] detail) {
		this(context, detail, null);
	}

	public TranmgrReconciliationAdvNotAllowed(java.lang.Object[] detail) {
		this(null, detail, null);
	}

	public TranmgrReconciliationAdvNotAllowed(java.lang.Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	public TranmgrReconciliationAdvNotAllowed(belvidor.core.eventrecorder.AContext[] context) {
		this(context, null, null);
	}

	public TranmgrReconciliationAdvNotAllowed(belvidor.core.eventrecorder.AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public TranmgrReconciliationAdvNotAllowed(byte[] data) {
		this(null, null, data);
	}

	public java.lang.String getTitle() {
		return "Declined 0520 message with response code 12 (batch upload)";
	}

	/////////////////////////////////////////////////////////////////////////////
	// PRIVATE
	/////////////////////////////////////////////////////////////////////////////

	private static java.lang.Class nodeContextClass;

	/**
	 * Turns the checked lookup failure into NoClassDefFoundError so it can leave the static
	 * initializer, and class initialization then fails.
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
