/*
 * Builds records for a single event kind reported under a fixed support interface string, with
 * everything except context, detail and raw data held in static fields. The no-argument and
 * partial constructors all reach the three-argument one with null for each missing piece, and that
 * one passes the whole set to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class HsmOperationNotSupported extends AEventRecord {
	private static final Object[] PARAM_SOURCES = new Object[] {
		new Integer(0)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "MCM Server";
	public static final int EVENT_ID = 0xC00000CF;
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	public HsmOperationNotSupported() {
		this(null, null, null);
	}

	public HsmOperationNotSupported(AContext[] context, Object[] detail, byte[] data) {
		// Categories go in order: Error, OperationalIssue, LegacyEventLogEvent. Error is named
		// with its package so it is not read as java.lang.Error.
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

	public HsmOperationNotSupported(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	public HsmOperationNotSupported(Object[] detail) {
		this(null, detail, null);
	}

	public HsmOperationNotSupported(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	/**
	 * A bare null here is ambiguous with the Object[] and byte[] single-argument overloads, so the
	 * caller must cast it.
	 */
	public HsmOperationNotSupported(AContext[] context) {
		this(context, null, null);
	}

	public HsmOperationNotSupported(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public HsmOperationNotSupported(byte[] data) {
		this(null, null, data);
	}
}
