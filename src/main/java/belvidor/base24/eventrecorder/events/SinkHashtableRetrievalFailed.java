package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Event record for the base24 support interface, tagged Warning and OperationalIssue. Unlike the
 * other event records in this package, it has no class-valued parameter source. Its only source is
 * an Integer zero, so it needs no class loader helper and no cache field.
 */
public class SinkHashtableRetrievalFailed extends AEventRecord {
	// support interface
	private static final String SUPPORT_INTERFACE = "base24";

	// parameter sources
	private static final Object[] PARAM_SOURCES = { new Integer(0) };

	// closes
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * SUPPORT_ID is derived from this value, so changing EVENT_ID changes SUPPORT_ID too.
	 */
	public static final int EVENT_ID = -2147473625;

	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	// ============================= constructors ======================================

	/**
	 * Creates an instance of a SinkHashtableRetrievalFailed event record with
	 * no addition parameters.
	 */
	public SinkHashtableRetrievalFailed() {
		this(null, null, null);
	}

	/**
	 * Creates an instance of a SinkHashtableRetrievalFailed event record.
	 */
	public SinkHashtableRetrievalFailed(AContext[] context, Object[] parameters, byte[] data) {
		// All other constructors delegate here, passing null for any context, parameters or data
		// they omit. A fresh category array is built for every instance.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				Warning.getInstance(), OperationalIssue.getInstance() },
				context, parameters, PARAM_SOURCES, CLOSES,
				CLOSES_SUPPORT_IDS, data);
	}

	/**
	 * Creates an instance of a SinkHashtableRetrievalFailed event record.
	 */
	public SinkHashtableRetrievalFailed(AContext[] context, Object[] parameters) {
		this(context, parameters, null);
	}

	/**
	 * Creates an instance of a SinkHashtableRetrievalFailed event record.
	 */
	public SinkHashtableRetrievalFailed(Object[] parameters) {
		this(null, parameters, null);
	}

	/**
	 * Creates an instance of a SinkHashtableRetrievalFailed event record.
	 */
	public SinkHashtableRetrievalFailed(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	/**
	 * Creates an instance of a SinkHashtableRetrievalFailed event record with
	 * no addition parameters.
	 */
	public SinkHashtableRetrievalFailed(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates an instance of a SinkHashtableRetrievalFailed event record with
	 * no addition parameters.
	 */
	public SinkHashtableRetrievalFailed(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * Creates an instance of a SinkHashtableRetrievalFailed event record with
	 * no addition parameters.
	 */
	public SinkHashtableRetrievalFailed(byte[] data) {
		this(null, null, data);
	}
}
