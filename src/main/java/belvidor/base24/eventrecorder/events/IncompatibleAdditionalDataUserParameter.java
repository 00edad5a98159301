/*
 * Declares a base24 event record in the Error and OperationalIssue categories with three parameter
 * sources: the InterchangeContext class, then Integer 0 and Integer 1. Each shorter constructor
 * supplies null for what it omits and delegates to the three-argument constructor, which hands
 * everything to AEventRecord. The context class is resolved reflectively during class
 * initialization, which therefore must succeed before any record exists.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * IncompatibleAdditionalDataUserParameter - Event
 * 
 */
public class IncompatibleAdditionalDataUserParameter extends AEventRecord {

	public IncompatibleAdditionalDataUserParameter() {
		this(null, null, null);
	}

	public IncompatibleAdditionalDataUserParameter(AContext[] contexts, Object[] parameters) {
		this(contexts, parameters, null);
	}

	public IncompatibleAdditionalDataUserParameter(Object[] parameters) {
		this(null, parameters, null);
	}

	public IncompatibleAdditionalDataUserParameter(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	public IncompatibleAdditionalDataUserParameter(AContext[] contexts) {
		this(contexts, null, null);
	}

	public IncompatibleAdditionalDataUserParameter(AContext[] contexts, byte[] data) {
		this(contexts, null, data);
	}

	public IncompatibleAdditionalDataUserParameter(byte[] data) {
		this(null, null, data);
	}

	/**
	 * this is the main constructor
	 *
	 * @parameter contexts event contexts
	 * @parameter parameters event parameters
	 */
	public IncompatibleAdditionalDataUserParameter(AContext[] contexts, Object[] parameters, byte[] data) {
		// The categories Error is fully qualified since a bare Error would name java.lang.Error,
		// which is imported implicitly.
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
	 * The trailing comma after Integer 1 is legal Java and adds no element, so the list holds
	 * exactly three entries.
	 */
	private static final Object[] PARAM_SOURCES = {
		IncompatibleAdditionalDataUserParameter.interchangeContextClass != null ? IncompatibleAdditionalDataUserParameter.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0), new Integer(1), 		
		};
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "base24";
	public static final int EVENT_ID = 0xC0002731;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			// Rethrown as an unchecked Error because a static field initializer may not throw a
			// checked exception.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	private static Class interchangeContextClass;
}
