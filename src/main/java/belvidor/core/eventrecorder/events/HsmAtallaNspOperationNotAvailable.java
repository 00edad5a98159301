/*
 * Defines one event record kind: its event ID, derived support ID, category list and parameter
 * sources are fixed here and handed, with pieces the caller supplies, to AEventRecord. Every
 * constructor funnels into the four-argument one and fills any omitted context, detail or data
 * with null. The support interface string always comes from the caller.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class HsmAtallaNspOperationNotAvailable extends AEventRecord {
	/**
	 * Three Integer entries, 0 through 2, go to the superclass as is, so their order is the order
	 * the superclass sees.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] {
		new Integer(0),
		new Integer(1),
		new Integer(2)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	public static final int EVENT_ID = 0xC00000D3;
	/**
	 * Computed once, when the class initializes, from EVENT_ID by the inherited getLowWord, so it
	 * follows any change to EVENT_ID.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	public HsmAtallaNspOperationNotAvailable(String support_interface, AContext[] context, Object[] detail, byte[] data) {
		super(EVENT_ID, support_interface, SUPPORT_ID, new ACategory[] {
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

	public HsmAtallaNspOperationNotAvailable(String support_interface, AContext[] context, Object[] detail) {
		this(support_interface,context, detail, null);
	}

	/**
	 * A bare null second argument fits the Object[], AContext[] and byte[] overloads alike, so the
	 * call does not compile; cast the null to pick one.
	 */
	public HsmAtallaNspOperationNotAvailable(String support_interface, Object[] detail) {
		this(support_interface,null, detail, null);
	}

	public HsmAtallaNspOperationNotAvailable(String support_interface,Object[] detail, byte[] data) {
		this(support_interface,null, detail, data);
	}

	public HsmAtallaNspOperationNotAvailable(String support_interface, AContext[] context) {
		this(support_interface,context, null, null);
	}

	public HsmAtallaNspOperationNotAvailable(String support_interface, AContext[] context, byte[] data) {
		this(support_interface,context, null, data);
	}

	public HsmAtallaNspOperationNotAvailable(String support_interface, byte[] data) {
		this(support_interface,null, null, data);
	}
}
