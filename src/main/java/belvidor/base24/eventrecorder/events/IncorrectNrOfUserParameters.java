/*
 * Declares a base24 event record in the Error and OperationalIssue categories that supplies four
 * parameter sources, the InterchangeContext class followed by the Integers 0 to 2, along with
 * fixed identifiers, to AEventRecord. All constructors funnel into the three-argument one, which
 * passes null CLOSES arrays.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * IncorrectNrOfUserParameters - Event
 *
 */
public class IncorrectNrOfUserParameters extends AEventRecord {

	public IncorrectNrOfUserParameters() {
		this(null, null, null);
	}

	public IncorrectNrOfUserParameters(AContext[] contexts, Object[] parameters) {
		this(contexts, parameters, null);
	}

	public IncorrectNrOfUserParameters(Object[] parameters) {
		this(null, parameters, null);
	}

	public IncorrectNrOfUserParameters(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	public IncorrectNrOfUserParameters(AContext[] contexts) {
		this(contexts, null, null);
	}

	public IncorrectNrOfUserParameters(AContext[] contexts, byte[] data) {
		this(contexts, null, data);
	}

	public IncorrectNrOfUserParameters(byte[] data) {
		this(null, null, data);
	}

	/**
	 * this is the main constructor
	 *
	 * @parameter contexts event contexts
	 * @parameter parameters event parameters
	 */
	public IncorrectNrOfUserParameters(AContext[] contexts, Object[] parameters, byte[] data) {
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
	
	private static final Object[] PARAM_SOURCES = {
		IncorrectNrOfUserParameters.interchangeContextClass != null ? IncorrectNrOfUserParameters.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0), new Integer(1), new Integer(2), 		
		};
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "base24";
	/**
	 * Public compile-time constant, so classes that read it get the value inlined and do not
	 * trigger this class's initialization.
	 */
	public static final int EVENT_ID = 0xC000272C;
	/**
	 * Computed by an AEventRecord helper during class initialization, after PARAM_SOURCES, so
	 * reading it from elsewhere runs the InterchangeContext lookup first and can fail with
	 * NoClassDefFoundError.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static Class classForName(String className) {
		try {
			// Converts a missing class into NoClassDefFoundError, keeping the original message.
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	private static Class interchangeContextClass;


}
