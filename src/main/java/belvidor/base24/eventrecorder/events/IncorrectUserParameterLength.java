/*
 * Declares a base24 event record in the Error and OperationalIssue categories whose three
 * parameter sources are the InterchangeContext class and the Integers 0 and 1. The shorter
 * constructors substitute null for omitted contexts, parameters or data and delegate to the
 * three-argument constructor, which forwards them with the static identifiers to AEventRecord.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * IncorrectUserParameterLength - Event
 *
 */
public class IncorrectUserParameterLength extends AEventRecord {

	public IncorrectUserParameterLength() {
		this(null, null, null);
	}

	public IncorrectUserParameterLength(AContext[] contexts, Object[] parameters) {
		this(contexts, parameters, null);
	}

	public IncorrectUserParameterLength(Object[] parameters) {
		this(null, parameters, null);
	}

	public IncorrectUserParameterLength(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	public IncorrectUserParameterLength(AContext[] contexts) {
		this(contexts, null, null);
	}

	public IncorrectUserParameterLength(AContext[] contexts, byte[] data) {
		this(contexts, null, data);
	}

	/**
	 * Produces a record carrying only raw data, with null contexts and parameters.
	 */
	public IncorrectUserParameterLength(byte[] data) {
		this(null, null, data);
	}

	/**
	 * this is the main constructor
	 *
	 * @parameter contexts event contexts
	 * @parameter parameters event parameters
	 */
	public IncorrectUserParameterLength(AContext[] contexts, Object[] parameters, byte[] data) {
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()},
			contexts,
			parameters,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}
	
	/**
	 * Resolves InterchangeContext at most once per class initialization: the conditional reuses
	 * the cache when it is set and otherwise calls classForName and assigns the result.
	 */
	private static final Object[] PARAM_SOURCES = {
		IncorrectUserParameterLength.interchangeContextClass != null ? IncorrectUserParameterLength.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0), new Integer(1), 		
		};
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "base24";
	public static final int EVENT_ID = 0xC000272F;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Static fields initialize in textual order, so giving this field an explicit null initializer
	 * would erase the class stored while PARAM_SOURCES was built.
	 */
	private static Class interchangeContextClass;
}
