/*
 * Builds an informational event record for a response that arrives to an injected message. It
 * supplies a fixed id, support interface, categories, parameter sources and title, along with the
 * caller's context, detail and raw data, to the AEventRecord constructor. All the shorter
 * constructors route through the three-argument one and pass null for the values they do not take.
 * Three context classes, covering the message, sink node and source node, are loaded by name once
 * at class initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class TranmgrResponseToInjectedMessageReceived extends AEventRecord {
	/**
	 * Holds three Class entries in the order message, sink node, source node, followed by Integer
	 * 0. Sink and source use separate context classes, so each entry gets its own cache field and
	 * forName call. The reads are class-qualified because those fields are declared later.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = {
			(TranmgrResponseToInjectedMessageReceived.messageContextClass != null) ? TranmgrResponseToInjectedMessageReceived.messageContextClass : (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),
			(TranmgrResponseToInjectedMessageReceived.sinkNodeContextClass != null) ? TranmgrResponseToInjectedMessageReceived.sinkNodeContextClass : (sinkNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.SinkNodeContext")),
			(TranmgrResponseToInjectedMessageReceived.sourceNodeContextClass != null) ? TranmgrResponseToInjectedMessageReceived.sourceNodeContextClass : (sourceNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.SourceNodeContext")),
			java.lang.Integer.valueOf(0) };

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final java.lang.String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0x40001410;

	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	public TranmgrResponseToInjectedMessageReceived() {
		this(null, null, null);
	}

	public TranmgrResponseToInjectedMessageReceived(belvidor.core.eventrecorder.AContext[] context, java.lang.Object[] detail, byte[] data) {
		// Keep this literal equal to EVENT_ID, the source of SUPPORT_ID.
		super(
			0x40001410,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]{
					belvidor.core.eventrecorder.categories.Informational.getInstance(),
					belvidor.core.eventrecorder.categories.MessageUnpacked.getInstance() },
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	public TranmgrResponseToInjectedMessageReceived(belvidor.core.eventrecorder.AContext[] context, java.lang.Object[] detail) {
		this(context, detail, null);
	}

	public TranmgrResponseToInjectedMessageReceived(java.lang.Object[] detail) {
		this(null, detail, null);
	}

	public TranmgrResponseToInjectedMessageReceived(java.lang.Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	public TranmgrResponseToInjectedMessageReceived(belvidor.core.eventrecorder.AContext[] context) {
		this(context, null, null);
	}

	public TranmgrResponseToInjectedMessageReceived(belvidor.core.eventrecorder.AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public TranmgrResponseToInjectedMessageReceived(byte[] data) {
		this(null, null, data);
	}

	/**
	 * The angle brackets are stored as the entities &lt; and &gt;, and the string is returned
	 * exactly as written.
	 */
	public java.lang.String getTitle() {
		// The %1 and %3 markers are left unfilled by this method.
		return "&lt;%1&gt; Message to %3 [response to an injected message]";
	}

	/////////////////////////////////////////////////////////////////////////////
	// PRIVATE
	/////////////////////////////////////////////////////////////////////////////

	private static java.lang.Class messageContextClass;

	private static java.lang.Class sinkNodeContextClass;

	private static java.lang.Class sourceNodeContextClass;

	/**
	 * Converts ClassNotFoundException to NoClassDefFoundError so it can propagate out of the
	 * static initializer, which leaves the class unusable.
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
