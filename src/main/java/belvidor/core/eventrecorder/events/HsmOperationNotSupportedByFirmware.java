/*
 * Defines one event record kind reported under a fixed support interface, with Error,
 * OperationalIssue and LegacyEventLogEvent as its categories. Every constructor ends in the
 * three-argument one, which substitutes nothing itself and hands context, detail and data,
 * possibly null, to AEventRecord with the static settings.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class HsmOperationNotSupportedByFirmware extends AEventRecord {
	/**
	 * Two Integer entries, 0 and 1, go to the superclass unchanged, so their order here is the
	 * order it receives.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] {
		new Integer(0),
		new Integer(1)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "MCM Server";
	public static final int EVENT_ID = 0xC00000D1;
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * Builds a record with no context, detail or data. The chained call is unambiguous because
	 * only one constructor takes three arguments.
	 */
	public HsmOperationNotSupportedByFirmware() {
		this(null, null, null);
	}

	public HsmOperationNotSupportedByFirmware(AContext[] context, Object[] detail, byte[] data) {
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

	public HsmOperationNotSupportedByFirmware(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	public HsmOperationNotSupportedByFirmware(Object[] detail) {
		this(null, detail, null);
	}

	public HsmOperationNotSupportedByFirmware(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	public HsmOperationNotSupportedByFirmware(AContext[] context) {
		this(context, null, null);
	}

	public HsmOperationNotSupportedByFirmware(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public HsmOperationNotSupportedByFirmware(byte[] data) {
		this(null, null, data);
	}
}
