/*
 * Defines one event record kind whose parameter sources are two Class objects, SapContext and
 * EndpointContext, loaded reflectively during class initialization and cached in static fields.
 * Its categories are Informational, OperationalIssue and Connected, with no LegacyEventLogEvent
 * entry. Every constructor ends in the three-argument one, which substitutes null for omitted
 * context, detail or data before calling AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Connected;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class HsmlbNodeConnected extends AEventRecord {
	/**
	 * Both loads run in array order, SapContext first, so if that load fails, EndpointContext is
	 * never attempted. Each field is read by its qualified name because its declaration comes
	 * later in the class.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] {
		(HsmlbNodeConnected.sapContextClass != null) ?
			HsmlbNodeConnected.sapContextClass :
			(HsmlbNodeConnected.sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext")),
		(HsmlbNodeConnected.endpointContextClass != null) ?
			HsmlbNodeConnected.endpointContextClass :
			(HsmlbNodeConnected.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "HSM Load Balancer";
	public static final int EVENT_ID = 0x400005E5;
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);
	
	/**
	 * Neither field may gain an initializer: it would run after PARAM_SOURCES and reset the Class
	 * stored there.
	 */
	private static Class sapContextClass;
	private static Class endpointContextClass;

	public HsmlbNodeConnected() {
		this(null, null, null);
	}

	public HsmlbNodeConnected(AContext[] context, Object[] detail, byte[] data) {
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
			Informational.getInstance(),
			OperationalIssue.getInstance(),
			Connected.getInstance()
			},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	public HsmlbNodeConnected(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	public HsmlbNodeConnected(Object[] detail) {
		this(null, detail, null);
	}

	public HsmlbNodeConnected(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	public HsmlbNodeConnected(AContext[] context) {
		this(context, null, null);
	}

	public HsmlbNodeConnected(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public HsmlbNodeConnected(byte[] data) {
		this(null, null, data);
	}

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError, which leaves static
	 * initialization unwrapped and makes this event class unusable from then on.
	 */
	private static Class loadClass(String class_name) {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
