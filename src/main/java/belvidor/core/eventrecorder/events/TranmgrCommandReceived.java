/*
 * Defines the Transaction Manager event record for a processed command: an informational entry
 * tagged with the command-received, operational-issue and legacy categories. Its statics are built
 * once at class initialization. The endpoint context class is loaded by name into PARAM_SOURCES,
 * and SUPPORT_ID is derived from EVENT_ID. Every constructor funnels into the three-argument one,
 * which hands all of this to AEventRecord along with the caller's contexts, params and extra
 * bytes.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.CommandReceived;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event: Processed command '%1'. (Informational/CommandReceived/OperationalIssue)
 * Param 1-Endpoint on which the command was received
 */
public class TranmgrCommandReceived extends AEventRecord {

	/**
	 * Has no initializer, so it is still null when PARAM_SOURCES is built just below. The ternary
	 * therefore always calls loadClass, once per class load, and caches the result here.
	 */
	private static Class endpointContextClass;

	/**
	 * Mixes boxed indices with a context Class: entry 0 is Integer 0, entry 1 is the
	 * EndpointContext class and entry 2 is Integer 1. They are passed to the superclass in this
	 * order.
	 */
	private final static Object[] PARAM_SOURCES = {
			new Integer(0),
			(endpointContextClass != null ? endpointContextClass : (endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))),
			new Integer(1) };

	/**
	 * Null here, as is CLOSES_SUPPORT_IDS, so this event passes no closes ids to the superclass.
	 */
	private final static int[] CLOSES = null;

	private final static int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	public final static int EVENT_ID = 0x40001394;

	/**
	 * Calls a method, so it is not a compile-time constant. It is computed at class initialization
	 * after EVENT_ID, while EVENT_ID itself is inlined into any class that reads it.
	 */
	public final static int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public TranmgrCommandReceived() {
		this(null, null, null);
	}

	/**
	 * Builds a fresh four-element category array for each instance, with LegacyEventLogEvent last.
	 * Any of the three arguments may be null, since the other overloads pass null for whatever
	 * they omit.
	 */
	public TranmgrCommandReceived(AContext[] contexts, Object[] params, byte[] additionalData) {
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), CommandReceived.getInstance(), OperationalIssue.getInstance(),
				LegacyEventLogEvent.getInstance() }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
	}

	public TranmgrCommandReceived(AContext[] contexts, Object[] params) {
		this(contexts, params, null);
	}

	public TranmgrCommandReceived(Object[] params) {
		this(null, params, null);
	}

	public TranmgrCommandReceived(Object[] params, byte[] additionalData) {
		this(null, params, additionalData);
	}

	public TranmgrCommandReceived(AContext[] contexts) {
		this(contexts, null, null);
	}

	public TranmgrCommandReceived(AContext[] contexts, byte[] additionalData) {
		this(contexts, null, additionalData);
	}

	public TranmgrCommandReceived(byte[] additionalData) {
		this(null, null, additionalData);
	}

	public String getTitle() {
		return "Processed command '%1'";
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError. Because this runs inside
	 * the static initializer, a missing context class makes the whole event class fail to
	 * initialize.
	 */
	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
