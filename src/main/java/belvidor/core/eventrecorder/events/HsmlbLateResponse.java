/*
 * Defines one event record kind reported under the HSM Load Balancer support interface, with one
 * Integer parameter source. Every constructor narrows to the three-argument one, using null for
 * absent context, detail or data, and that one hands the fixed ID, categories and sources to
 * AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class HsmlbLateResponse extends AEventRecord {
	private static final Object[] PARAM_SOURCES = new Object[] {
		new Integer(0)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "HSM Load Balancer";
	public static final int EVENT_ID = 0x800005DD;
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	public HsmlbLateResponse() {
		this(null, null, null);
	}

	public HsmlbLateResponse(AContext[] context, Object[] detail, byte[] data) {
		// Categories go in order: Warning, OperationalIssue, LegacyEventLogEvent, in a fresh array
		// for every record.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
			Warning.getInstance(),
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

	public HsmlbLateResponse(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	public HsmlbLateResponse(Object[] detail) {
		this(null, detail, null);
	}

	public HsmlbLateResponse(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	/**
	 * A bare null argument is ambiguous with the Object[] and byte[] overloads and will not
	 * compile without a cast.
	 */
	public HsmlbLateResponse(AContext[] context) {
		this(context, null, null);
	}

	public HsmlbLateResponse(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public HsmlbLateResponse(byte[] data) {
		this(null, null, data);
	}
}
