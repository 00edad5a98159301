/*
 * Builds the event record raised when the payment fields of a message are absent. It hands a fixed
 * id, support interface, categories, parameter sources and title, along with the caller's context,
 * detail and raw data, to the AEventRecord constructor. Every shorter constructor calls the
 * three-argument one, passing null for each argument it leaves out. The two context classes named
 * in the parameter sources are loaded once at class initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class TranmgrPaymentReqFieldsNotPresent extends AEventRecord {
	/**
	 * Holds MessageContext first and NodeContext second, and contains no Integer entries. The
	 * reads of the cache fields are class-qualified because the fields are declared later in the
	 * class.
	 */
	private static final java.lang.Object[] PARAM_SOURCES = {
			(TranmgrPaymentReqFieldsNotPresent.messageContextClass != null) ? TranmgrPaymentReqFieldsNotPresent.messageContextClass : (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),
			(TranmgrPaymentReqFieldsNotPresent.nodeContextClass != null) ? TranmgrPaymentReqFieldsNotPresent.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")) };

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final java.lang.String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0x800013cc;

	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	public TranmgrPaymentReqFieldsNotPresent() {
		this(null, null, null);
	}

	public TranmgrPaymentReqFieldsNotPresent(belvidor.core.eventrecorder.AContext[] context, java.lang.Object[] detail, byte[] data) {
		// Keep this literal in step with EVENT_ID, from which SUPPORT_ID is derived. A new
		// category array is built for each record.
		super(
			0x800013cc,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]{
					belvidor.core.eventrecorder.categories.Warning.getInstance(),
					belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(),
					belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance(),
					belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() },
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	public TranmgrPaymentReqFieldsNotPresent(belvidor.core.eventrecorder.AContext[] context, java.lang.Object[] detail) {
		this(context, detail, null);
	}

	public TranmgrPaymentReqFieldsNotPresent(java.lang.Object[] detail) {
		this(null, detail, null);
	}

	public TranmgrPaymentReqFieldsNotPresent(java.lang.Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	public TranmgrPaymentReqFieldsNotPresent(belvidor.core.eventrecorder.AContext[] context) {
		this(context, null, null);
	}

	public TranmgrPaymentReqFieldsNotPresent(belvidor.core.eventrecorder.AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public TranmgrPaymentReqFieldsNotPresent(byte[] data) {
		this(null, null, data);
	}

	public java.lang.String getTitle() {
		return "Message format error (payment fields not present)";
	}

	/////////////////////////////////////////////////////////////////////////////
	// PRIVATE
	/////////////////////////////////////////////////////////////////////////////

	private static java.lang.Class messageContextClass;

	private static java.lang.Class nodeContextClass;

	/**
	 * Rethrows a missing class as NoClassDefFoundError, an unchecked Error, which a static
	 * initializer may throw. The class then cannot be initialized.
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
