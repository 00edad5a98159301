/*
 * Defines one event record kind reported under the HSM Load Balancer support interface, with a
 * single Integer parameter source and Error, OperationalIssue and LegacyEventLogEvent as its
 * categories. Each constructor fills omitted context, detail or data with null and reaches the
 * three-argument one, which passes everything to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class HsmlbCapacityError extends AEventRecord {
	private static final Object[] PARAM_SOURCES = new Object[] {
		new Integer(0)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "HSM Load Balancer";
	public static final int EVENT_ID = 0xC00005DC;
	/**
	 * Derived at class initialization from EVENT_ID by the inherited getLowWord, so it must not be
	 * set by hand.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	public HsmlbCapacityError() {
		this(null, null, null);
	}

	public HsmlbCapacityError(AContext[] context, Object[] detail, byte[] data) {
		// A new category array is built for each record, in this fixed order.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(),
			OperationalIssue.getInstance(),
			LegacyEventLogEvent.getInstance()
			},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	public HsmlbCapacityError(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	public HsmlbCapacityError(Object[] detail) {
		this(null, detail, null);
	}

	public HsmlbCapacityError(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	public HsmlbCapacityError(AContext[] context) {
		this(context, null, null);
	}

	public HsmlbCapacityError(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public HsmlbCapacityError(byte[] data) {
		this(null, null, data);
	}
}
