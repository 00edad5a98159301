/*
 * Defines one event record kind whose parameter sources pair an Integer with the HsmContext Class,
 * which is loaded reflectively during class initialization and kept in a static field. The
 * constructors chain to the three-argument one and fill gaps with null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class HsmOperationNotSupported_2 extends AEventRecord {
	/**
	 * The qualified name is needed because the field is declared below. During initialization the
	 * field is still null, so loadClass runs and its result fills both this entry and the field.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] {
		new Integer(0),
		(HsmOperationNotSupported_2.hsmContextClass != null) ?
			HsmOperationNotSupported_2.hsmContextClass :
			(HsmOperationNotSupported_2.hsmContextClass = loadClass("belvidor.core.eventrecorder.contexts.HsmContext"))
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "MCM Server";
	public static final int EVENT_ID = 0xC00000D0;
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);;
	
	/**
	 * Must stay without an initializer: even one set to null would run after PARAM_SOURCES and
	 * wipe the stored Class.
	 */
	private static Class hsmContextClass;

	public HsmOperationNotSupported_2() {
		this(null, null, null);
	}

	public HsmOperationNotSupported_2(AContext[] context, Object[] detail, byte[] data) {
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

	public HsmOperationNotSupported_2(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	public HsmOperationNotSupported_2(Object[] detail) {
		this(null, detail, null);
	}

	public HsmOperationNotSupported_2(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	public HsmOperationNotSupported_2(AContext[] context) {
		this(context, null, null);
	}

	public HsmOperationNotSupported_2(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public HsmOperationNotSupported_2(byte[] data) {
		this(null, null, data);
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so it can leave static
	 * initialization. It propagates unwrapped, and the event class then becomes unusable.
	 */
	private static Class loadClass(String class_name) {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
