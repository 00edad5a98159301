/*
 * Declares a base24 event record in the Error and OperationalIssue categories whose four parameter
 * sources are the InterchangeContext class and the Integers 0, 1 and 2. Convenience constructors
 * route through the three-argument constructor with null in place of absent arguments, and that
 * constructor builds a new category array and passes it with the static settings to AEventRecord.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * IncorrectAdditionalDataSubfield - Event
 *
 */
public class IncorrectAdditionalDataSubfield extends AEventRecord {

	public IncorrectAdditionalDataSubfield() {
		this(null, null, null);
	}

	public IncorrectAdditionalDataSubfield(AContext[] contexts, Object[] parameters) {
		this(contexts, parameters, null);
	}

	public IncorrectAdditionalDataSubfield(Object[] parameters) {
		this(null, parameters, null);
	}

	public IncorrectAdditionalDataSubfield(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	public IncorrectAdditionalDataSubfield(AContext[] contexts) {
		this(contexts, null, null);
	}

	public IncorrectAdditionalDataSubfield(AContext[] contexts, byte[] data) {
		this(contexts, null, data);
	}

	public IncorrectAdditionalDataSubfield(byte[] data) {
		this(null, null, data);
	}

	/**
	 * this is the main constructor
	 *
	 * @parameter contexts event contexts
	 * @parameter parameters event parameters
	 */
	public IncorrectAdditionalDataSubfield(AContext[] contexts, Object[] parameters, byte[] data) {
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
	 * The cache is read through the class name to avoid an illegal forward reference to a field
	 * declared below; on first initialization it is null, so the lookup runs and stores the class.
	 */
	private static final Object[] PARAM_SOURCES = {
		IncorrectAdditionalDataSubfield.interchangeContextClass != null ? IncorrectAdditionalDataSubfield.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0), new Integer(1), new Integer(2), 		
		};
		
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "base24";
	public static final int EVENT_ID = 0xC0002730;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Without an initializer, the class stored during PARAM_SOURCES survives the rest of static
	 * initialization.
	 */
	private static Class interchangeContextClass;


}
