/*
 * Defines one event record kind whose parameter sources place the HsmContext Class between two
 * Integer entries. The Class is loaded reflectively while the class initializes and is cached in a
 * static field. All constructors reach the three-argument one, which fixes Warning,
 * ConfigurationError and LegacyEventLogEvent as categories.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class HsmlbNoHsmConfigured extends AEventRecord {
	/**
	 * The qualified field name allows the forward reference. The field is null at this point, so
	 * loadClass runs once here during initialization.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] {
		new Integer(0),
		(HsmlbNoHsmConfigured.hsmContextClass != null) ?
			HsmlbNoHsmConfigured.hsmContextClass :
			(HsmlbNoHsmConfigured.hsmContextClass = loadClass("belvidor.core.eventrecorder.contexts.HsmContext")),
		new Integer(1)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "HSM Load Balancer";
	public static final int EVENT_ID = 0x800005DF;
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);;
	
	/**
	 * An explicit initializer here would run after PARAM_SOURCES and reset the cached Class.
	 */
	private static Class hsmContextClass;

	public HsmlbNoHsmConfigured() {
		this(null, null, null);
	}

	public HsmlbNoHsmConfigured(AContext[] context, Object[] detail, byte[] data) {
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
			Warning.getInstance(),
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

	public HsmlbNoHsmConfigured(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	public HsmlbNoHsmConfigured(Object[] detail) {
		this(null, detail, null);
	}

	public HsmlbNoHsmConfigured(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	public HsmlbNoHsmConfigured(AContext[] context) {
		this(context, null, null);
	}

	public HsmlbNoHsmConfigured(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	public HsmlbNoHsmConfigured(byte[] data) {
		this(null, null, data);
	}

	/**
	 * Class.forName also initializes HsmContext. If that class is missing, the failure surfaces as
	 * NoClassDefFoundError from this class's own initialization.
	 */
	private static Class loadClass(String class_name) {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
