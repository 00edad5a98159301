/*
 * Defines one Transaction Manager decline event as static values passed to AEventRecord. Class
 * initialization fills PARAM_SOURCES with five context classes, loaded by name, followed by two
 * Integer entries. All constructors delegate to the three-argument form, which hands the
 * superclass the event ID, support interface, support ID, a fresh four-entry category array and
 * the caller's context, detail and data. getTitle returns a fixed title text.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SuppressCouldNotProcessMsg;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclinePinTriesExceeded extends AEventRecord {

	// Context classes, loaded lazily while building PARAM_SOURCES
	private static Class nodeContextClass;
	private static Class acquirerContextClass;
	private static Class cardAcceptorContextClass;
	private static Class terminalContextClass;
	private static Class cardContextClass;

	/**
	 * The Class fields above have no initializer, so they are still null when this array is built;
	 * each conditional therefore calls loadClass once and caches the result. The array has seven
	 * entries: node, acquirer, card acceptor, terminal and card context classes, then the Integer
	 * values 0 and 1, all passed as-is to the superclass.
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
  		                                                            (cardContextClass != null) ?
  		                                                                     cardContextClass :
  		                                                                     (cardContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardContext")),
  		                                                            new Integer(0),
  		                                                            new Integer(1)
	  };
	/**
	 * Neither array is set; both reach the superclass constructor as null.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0x800013AB;
	/**
	 * Taken once from EVENT_ID through the inherited getLowWord while the class initializes.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * Every argument becomes null here; the other short constructors also pass null for whatever
	 * they omit.
	 */
	public TranmgrDeclinePinTriesExceeded() {

		this(null, null, null);
	}

	public TranmgrDeclinePinTriesExceeded(AContext[] context, Object[] detail, byte[] data) {

		// SuppressCouldNotProcessMsg sits between Declined and LegacyEventLogEvent. A new array is
		// built per instance from each category's shared getInstance value.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
				new ACategory[] { Warning.getInstance(), Declined.getInstance(), SuppressCouldNotProcessMsg.getInstance(), LegacyEventLogEvent.getInstance() },
				context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public TranmgrDeclinePinTriesExceeded(AContext[] context, Object[] detail) {

		this(context, detail, null);
	}

	public TranmgrDeclinePinTriesExceeded(Object[] detail) {

		this(null, detail, null);
	}

	public TranmgrDeclinePinTriesExceeded(Object[] detail, byte[] data) {

		this(null, detail, data);
	}

	public TranmgrDeclinePinTriesExceeded(AContext[] context) {

		this(context, null, null);
	}

	public TranmgrDeclinePinTriesExceeded(AContext[] context, byte[] data) {

		this(context, null, data);
	}

	public TranmgrDeclinePinTriesExceeded(byte[] data) {

		this(null, null, data);
	}

	/**
	 * The string, including the "%7" token, is returned exactly as written.
	 */
	public String getTitle() {

		return "Declined message with response code %7";
	}

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError so the static initializer can
	 * propagate it without declaring a checked exception; a missing context class leaves this
	 * event class unable to initialize.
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
