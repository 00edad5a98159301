/*
 * Defines the Transaction Manager warning event for a message declined over an invalid cash
 * amount, tagged Warning, Declined, SoftwareError, OperationalIssue and LegacyEventLogEvent. Four
 * context classes are loaded by name during class initialization and placed ahead of three boxed
 * indices in PARAM_SOURCES. All constructor overloads reach the three-argument one, which passes
 * that table, the null closes arrays and the caller's data to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SoftwareError;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Event: Declined message with response code %7 (invalid cash amount). (Warning/Declined/SoftwareError/OperationalIssue) Param 0-Node context Param 1-Acquirer context Param
 * 2-Card acceptor context Param 3-Terminal context
 */
public class TranmgrDeclineAmountCashInvalid extends AEventRecord {

	/**
	 * Each of these four caches is null when PARAM_SOURCES is built, so each loadClass call below
	 * runs once per class load. They run in the order node, acquirer, card acceptor, terminal.
	 */
	private static Class nodeContextClass;

	private static Class acquirerContextClass;

	private static Class cardAcceptorContextClass;
	
	private static Class terminalContextClass;

	/**
	 * Seven entries: indexes 0 to 3 hold the node, acquirer, card acceptor and terminal context
	 * classes, and indexes 4, 5 and 6 hold Integer 0, 1 and 2. If a class is absent, loading stops
	 * at that entry and the later ones are never attempted.
	 */
	private static final Object[] PARAM_SOURCES = {
		(nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext"))),
		(acquirerContextClass != null ? acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext"))),
		(cardAcceptorContextClass != null ? cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext"))),
		(terminalContextClass != null ? terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext"))),
		new Integer(0),
		new Integer(1),
		new Integer(2)
	};

	private final static int[] CLOSES = null;

	private final static int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	/**
	 * The literal is above 0x7FFFFFFF, so the int is negative.
	 * SUPPORT_ID is computed from it.
	 */
	public final static int EVENT_ID = 0x800013BA;

	/**
	 * Derived from the negative EVENT_ID through AEventRecord.getLowWord at class initialization,
	 * so it is not inlined the way EVENT_ID is.
	 */
	public final static int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public TranmgrDeclineAmountCashInvalid() {
		this(null, null, null);
	}

	/**
	 * Five categories with LegacyEventLogEvent kept last. Contexts, params and additionalData may
	 * each be null, and the shorter overloads below rely on that.
	 */
	public TranmgrDeclineAmountCashInvalid(AContext[] contexts, Object[] params, byte[] additionalData) {
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {Warning.getInstance(), Declined.getInstance(), SoftwareError.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance()},
			contexts,
			params,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			additionalData);
	}

	public TranmgrDeclineAmountCashInvalid(AContext[] contexts, Object[] params) {
		this(contexts, params, null);
	}

	public TranmgrDeclineAmountCashInvalid(Object[] params) {
		this(null, params, null);
	}

	public TranmgrDeclineAmountCashInvalid(Object[] params, byte[] additionalData) {
		this(null, params, additionalData);
	}

	public TranmgrDeclineAmountCashInvalid(AContext[] contexts) {
		this(contexts, null, null);
	}

	public TranmgrDeclineAmountCashInvalid(AContext[] contexts, byte[] additionalData) {
		this(contexts, null, additionalData);
	}

	public TranmgrDeclineAmountCashInvalid(byte[] additionalData) {
		this(null, null, additionalData);
	}

	/**
	 * Returned as is, with the %7 placeholder left untouched by this method.
	 */
	public String getTitle() {
		return "Declined message with response code %7 (invalid cash amount)";
	}

	/**
	 * Runs while PARAM_SOURCES is being initialized, so a missing class throws
	 * NoClassDefFoundError from class initialization itself.
	 */
	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
