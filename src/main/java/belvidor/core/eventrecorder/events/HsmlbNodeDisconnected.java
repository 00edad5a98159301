/*
 * Defines one event record kind whose only parameter source is the HsmContext Class, loaded
 * reflectively while the class initializes. Records get four categories: Error, OperationalIssue,
 * RemoteDisconnected and LegacyEventLogEvent. The constructors chain to the three-argument one
 * with null for missing context, detail or data, and that one calls AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.RemoteDisconnected;

public class HsmlbNodeDisconnected extends AEventRecord {
	/**
	 * A forward reference by qualified name. The field is still null here, so HsmContext is loaded
	 * and cached now.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] {
		(HsmlbNodeDisconnected.hsmContextClass != null) ?
			HsmlbNodeDisconnected.hsmContextClass :
			(HsmlbNodeDisconnected.hsmContextClass = loadClass("belvidor.core.eventrecorder.contexts.HsmContext"))
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "HSM Load Balancer";
	public static final int EVENT_ID = 0xC00005E4;
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);;
	
	/**
	 * Left without an initializer so the Class stored while PARAM_SOURCES is set up is not reset
	 * to null afterwards.
	 */
	private static Class hsmContextClass;

	public HsmlbNodeDisconnected() {
		this(null, null, null);
	}

	public HsmlbNodeDisconnected(AContext[] context, Object[] detail, byte[] data) {
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(),
			OperationalIssue.getInstance(),
			RemoteDisconnected.getInstance(),
			LegacyEventLogEvent.getInstance()
			},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	public HsmlbNodeDisconnected(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	public HsmlbNodeDisconnected(Object[] detail) {
		this(null, detail, null);
	}

	public HsmlbNodeDisconnected(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	public HsmlbNodeDisconnected(AContext[] context) {
		this(context, null, null);
	}

	public HsmlbNodeDisconnected(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public HsmlbNodeDisconnected(byte[] data) {
		this(null, null, data);
	}

	/**
	 * Rethrows a missing class as NoClassDefFoundError. Because it is an Error, it escapes the
	 * static initializer directly, so the first use of this event class fails.
	 */
	private static Class loadClass(String class_name) {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
