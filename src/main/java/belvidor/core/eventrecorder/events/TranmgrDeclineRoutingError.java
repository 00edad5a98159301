/*
 * Defines one Transaction Manager decline event as fixed static values for AEventRecord. As the
 * class initializes, PARAM_SOURCES gets four context classes loaded by name, followed by four
 * Integer entries. Every constructor ends in the three-argument one, which passes the event ID,
 * support interface, support ID, a four-entry category array and the caller's context, detail and
 * data to the superclass. getTitle returns a fixed title.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineRoutingError extends AEventRecord {

	// Context classes, loaded lazily while building PARAM_SOURCES
	private static Class nodeContextClass;
	private static Class acquirerContextClass;
	private static Class cardAcceptorContextClass;
	private static Class terminalContextClass;

	/**
	 * When this initializer runs, the Class fields above are still null, so each conditional calls
	 * loadClass and stores the class. The finished array has eight entries: node, acquirer, card
	 * acceptor and terminal context classes, then the Integer values 0, 1, 2 and 3, forwarded
	 * unchanged to the superclass.
	 */
	private static final Object[] PARAM_SOURCES = {
	                                                   (nodeContextClass != null) ?
	                                                            nodeContextClass :
	                                                            (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
	                                                   (acquirerContextClass != null) ?
	                                                            acquirerContextClass :
	                                                            (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
	                                                   (cardAcceptorContextClass != null) ?
	                                                            cardAcceptorContextClass :
	                                                            (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
	                                                   (terminalContextClass != null) ?
	                                                            terminalContextClass :
	                                                            (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
	                                                            new Integer(0),
	                                                            new Integer(1),
	                                                            new Integer(2),
	                                                            new Integer(3)
	  };
	/**
	 * Both arrays are null and are passed as null to the superclass constructor.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0x800013A4;
	/**
	 * Computed once from EVENT_ID by the inherited getLowWord during class initialization.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * All three arguments become null; the other short overloads pass null for whatever they omit.
	 */
	public TranmgrDeclineRoutingError() {

		this(null, null, null);
	}

	public TranmgrDeclineRoutingError(AContext[] context, Object[] detail, byte[] data) {

		// A fresh array per instance holds Warning, ConfigurationError, Declined and
		// LegacyEventLogEvent, in that order, each from its shared getInstance value.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
				new ACategory[] { Warning.getInstance(), ConfigurationError.getInstance(), Declined.getInstance(), LegacyEventLogEvent.getInstance() },
				context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public TranmgrDeclineRoutingError(AContext[] context, Object[] detail) {

		this(context, detail, null);
	}

	public TranmgrDeclineRoutingError(Object[] detail) {

		this(null, detail, null);
	}

	public TranmgrDeclineRoutingError(Object[] detail, byte[] data) {

		this(null, detail, data);
	}

	public TranmgrDeclineRoutingError(AContext[] context) {

		this(context, null, null);
	}

	public TranmgrDeclineRoutingError(AContext[] context, byte[] data) {

		this(context, null, data);
	}

	public TranmgrDeclineRoutingError(byte[] data) {

		this(null, null, data);
	}

	/**
	 * This constant string is the title for every instance of this event.
	 */
	public String getTitle() {

		return "Declined message with response code 92 (routing error)";
	}

	/**
	 * Rethrows the checked ClassNotFoundException as NoClassDefFoundError so the static
	 * initializer can throw it; if a context class cannot be found, this event class fails to
	 * initialize.
	 */
	private static Class loadClass(String className) {

		try {

			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe) {

			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}


}
