/*
 * Builds the event record raised when a message cannot be processed because a routing field is
 * absent. It fixes an id, support interface, four categories, parameter sources and a title, and
 * forwards them to the AEventRecord constructor with the caller's context, detail and raw data.
 * Each overload calls the three-argument constructor, filling unsupplied arguments with null. The
 * four context classes used in the parameter sources are loaded by name once, when the class is
 * initialized, and kept in static fields.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class TranmgrRoutingFieldNotPresent extends AEventRecord {
	/**
	 * Lists the Class objects for node, acquirer, card acceptor and terminal, then Integer 0. Each
	 * is loaded once through the ternary, which stores the result in its cache field. The
	 * class-qualified reads avoid Java's rule against simple-name reads of a static field before
	 * its declaration.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = {
			(TranmgrRoutingFieldNotPresent.nodeContextClass != null) ? TranmgrRoutingFieldNotPresent.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
			(TranmgrRoutingFieldNotPresent.acquirerContextClass != null) ? TranmgrRoutingFieldNotPresent.acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
			(TranmgrRoutingFieldNotPresent.cardAcceptorContextClass != null) ? TranmgrRoutingFieldNotPresent.cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
			(TranmgrRoutingFieldNotPresent.terminalContextClass != null) ? TranmgrRoutingFieldNotPresent.terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
			java.lang.Integer.valueOf(0) };

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final java.lang.String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0xc00013c9;

	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	public TranmgrRoutingFieldNotPresent() {
		this(null, null, null);
	}

	public TranmgrRoutingFieldNotPresent(belvidor.core.eventrecorder.AContext[] context, java.lang.Object[] detail, byte[] data) {
		// This literal must stay equal to EVENT_ID, because SUPPORT_ID is derived from the
		// constant.
		super(
			0xc00013c9,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]{
					belvidor.core.eventrecorder.categories.Error.getInstance(),
					belvidor.core.eventrecorder.categories.Declined.getInstance(),
					belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(),
					belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() },
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	public TranmgrRoutingFieldNotPresent(belvidor.core.eventrecorder.AContext[] context, java.lang.Object[] detail) {
		this(context, detail, null);
	}

	public TranmgrRoutingFieldNotPresent(java.lang.Object[] detail) {
		this(null, detail, null);
	}

	public TranmgrRoutingFieldNotPresent(java.lang.Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	public TranmgrRoutingFieldNotPresent(belvidor.core.eventrecorder.AContext[] context) {
		this(context, null, null);
	}

	public TranmgrRoutingFieldNotPresent(belvidor.core.eventrecorder.AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public TranmgrRoutingFieldNotPresent(byte[] data) {
		this(null, null, data);
	}

	public java.lang.String getTitle() {
		// Returned as written, with %5 not substituted by this method.
		return "Could not process message (field %5 not present)";
	}

	/////////////////////////////////////////////////////////////////////////////
	// PRIVATE
	/////////////////////////////////////////////////////////////////////////////

	private static java.lang.Class nodeContextClass;

	private static java.lang.Class acquirerContextClass;

	private static java.lang.Class cardAcceptorContextClass;

	private static java.lang.Class terminalContextClass;

	/**
	 * Rethrows a missing class as NoClassDefFoundError, an Error that a static initializer may
	 * throw. Class initialization fails, and later uses also raise NoClassDefFoundError.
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
