/*
 * Declares a base24 event record in the Warning and OperationalIssue categories whose single
 * parameter source is the InterchangeContext class. All constructors end in the three-argument
 * one, passing null for absent contexts, parameters or data, and that constructor hands the static
 * identifiers, the source list and the null CLOSES arrays to AEventRecord.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * EchoTestFailed - Event
 *
 */
public class EchoTestFailed extends AEventRecord {

	public EchoTestFailed() {
		this(null, null, null);
	}

	public EchoTestFailed(AContext[] contexts, Object[] parameters) {
		this(contexts, parameters, null);
	}

	public EchoTestFailed(Object[] parameters) {
		this(null, parameters, null);
	}

	public EchoTestFailed(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	public EchoTestFailed(AContext[] contexts) {
		this(contexts, null, null);
	}

	public EchoTestFailed(AContext[] contexts, byte[] data) {
		this(contexts, null, data);
	}

	public EchoTestFailed(byte[] data) {
		this(null, null, data);
	}

	/**
	 * this is the main constructor
	 *
	 * @parameter contexts event contexts
	 * @parameter parameters event parameters
	 */
	public EchoTestFailed(AContext[] contexts, Object[] parameters, byte[] data) {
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

	private static final Object[] PARAM_SOURCES = {EchoTestFailed.interchangeContextClass != null ? EchoTestFailed.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),};
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "base24";
	public static final int EVENT_ID = 0x8000271A;
	/**
	 * Not a compile-time constant, so reading it from another class triggers this class's
	 * initialization, including the reflective lookup, whereas reading EVENT_ID does not.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError because a static field
	 * initializer may not throw a checked exception; being an Error, it propagates as is and
	 * leaves EchoTestFailed uninitialized, so later uses of the class fail too.
	 */
	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	private static Class interchangeContextClass;


}
