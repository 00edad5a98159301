/*
 * Defines the Transaction Manager warning event for a cutover that was not allowed, tagged Warning
 * and SystemicAlert plus LegacyEventLogEvent. Building the class loads the node context class into
 * PARAM_SOURCES and derives SUPPORT_ID from EVENT_ID, and no closes ids are given. The overloaded
 * constructors differ only in which of contexts, params and additional data they pass as null to
 * the three-argument one.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Event: Cutover not allowed. (Warning/SystemicAlert) Param 0-Node context
 */
public class TranmgrCutoverNotAllowed extends AEventRecord {

	/**
	 * Declared before PARAM_SOURCES with no initializer, so the ternary below always sees null at
	 * class initialization and calls loadClass.
	 */
	private static Class nodeContextClass;

	private final static Object[] PARAM_SOURCES = {
		(nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")))
	};

	private final static int[] CLOSES = null;

	private final static int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	/**
	 * The literal is above 0x7FFFFFFF, so the int is negative.
	 */
	public final static int EVENT_ID = 0x800013F0;

	/**
	 * Computed once at class initialization, after EVENT_ID, so changing the EVENT_ID literal
	 * changes this value too.
	 */
	public final static int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public TranmgrCutoverNotAllowed() {
		this(null, null, null);
	}

	public TranmgrCutoverNotAllowed(AContext[] contexts, Object[] params, byte[] additionalData) {
		// The category array is allocated anew for each record, while PARAM_SOURCES and the null
		// closes arrays are the shared statics.
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {Warning.getInstance(), SystemicAlert.getInstance(), LegacyEventLogEvent.getInstance()},
			contexts,
			params,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			additionalData);
	}

	public TranmgrCutoverNotAllowed(AContext[] contexts, Object[] params) {
		this(contexts, params, null);
	}

	public TranmgrCutoverNotAllowed(Object[] params) {
		this(null, params, null);
	}

	public TranmgrCutoverNotAllowed(Object[] params, byte[] additionalData) {
		this(null, params, additionalData);
	}

	public TranmgrCutoverNotAllowed(AContext[] contexts) {
		this(contexts, null, null);
	}

	public TranmgrCutoverNotAllowed(AContext[] contexts, byte[] additionalData) {
		this(contexts, null, additionalData);
	}

	public TranmgrCutoverNotAllowed(byte[] additionalData) {
		this(null, null, additionalData);
	}

	/**
	 * A missing NodeContext surfaces as NoClassDefFoundError during static initialization, which
	 * leaves this class unusable.
	 */
	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
