/*
 * Declares a base24 event record that forwards fixed identifiers, a Warning plus OperationalIssue
 * category pair and a parameter source list holding the InterchangeContext class to AEventRecord.
 * Each convenience constructor supplies null for the arguments it omits and calls the
 * three-argument constructor, which is the only one that reaches the base class.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * DeclinedAcquirerReversalRequestMessage - Event
 *
 */
public class DeclinedAcquirerReversalRequestMessage extends AEventRecord {

	public DeclinedAcquirerReversalRequestMessage() {
		this(null, null, null);
	}

	public DeclinedAcquirerReversalRequestMessage(AContext[] contexts, Object[] parameters) {
		this(contexts, parameters, null);
	}

	public DeclinedAcquirerReversalRequestMessage(Object[] parameters) {
		this(null, parameters, null);
	}

	public DeclinedAcquirerReversalRequestMessage(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	public DeclinedAcquirerReversalRequestMessage(AContext[] contexts) {
		this(contexts, null, null);
	}

	public DeclinedAcquirerReversalRequestMessage(AContext[] contexts, byte[] data) {
		this(contexts, null, data);
	}

	public DeclinedAcquirerReversalRequestMessage(byte[] data) {
		this(null, null, data);
	}

	/**
	 * this is the main constructor
	 *
	 * @parameter contexts event contexts
	 * @parameter parameters event parameters
	 */
	public DeclinedAcquirerReversalRequestMessage(AContext[] contexts, Object[] parameters, byte[] data) {
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {Warning.getInstance(), OperationalIssue.getInstance()},
			contexts,
			parameters,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	/**
	 * Evaluated once at class initialization: the cache field is still null at that point, so
	 * classForName runs and its result is stored both in the cache and as the array's only
	 * element.
	 */
	private static final Object[] PARAM_SOURCES = {DeclinedAcquirerReversalRequestMessage.interchangeContextClass != null ? DeclinedAcquirerReversalRequestMessage.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),};
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "base24";
	public static final int EVENT_ID = 0x80002749;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Has no initializer, so the value assigned while PARAM_SOURCES is built is not reset to null
	 * when initialization reaches this declaration.
	 */
	private static Class interchangeContextClass;


}
