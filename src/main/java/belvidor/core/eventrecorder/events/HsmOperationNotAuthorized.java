/*
 * Defines one event record kind whose event ID, support interface, categories and parameter source
 * are all fixed, so callers supply only optional context, detail and raw data. Each constructor
 * forwards to the three-argument one with null for whatever is left out, and that one passes
 * everything to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class HsmOperationNotAuthorized extends AEventRecord {
	private static final Object[] PARAM_SOURCES = new Object[] {
		new Integer(0)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "MCM Server";
	public static final int EVENT_ID = 0xC00000D2;
	/**
	 * Evaluated when the class initializes, from EVENT_ID through the inherited getLowWord, so
	 * editing EVENT_ID changes it too.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	public HsmOperationNotAuthorized() {
		this(null, null, null);
	}

	public HsmOperationNotAuthorized(AContext[] context, Object[] detail, byte[] data) {
		// Each instance gets a fresh category array listing Error, ConfigurationError and
		// LegacyEventLogEvent in that order.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(),
			ConfigurationError.getInstance(),
			LegacyEventLogEvent.getInstance()
			},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	public HsmOperationNotAuthorized(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	public HsmOperationNotAuthorized(Object[] detail) {
		this(null, detail, null);
	}

	public HsmOperationNotAuthorized(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	public HsmOperationNotAuthorized(AContext[] context) {
		this(context, null, null);
	}

	public HsmOperationNotAuthorized(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public HsmOperationNotAuthorized(byte[] data) {
		this(null, null, data);
	}
}
