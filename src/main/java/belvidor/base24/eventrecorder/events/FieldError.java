/*
 * Declares a base24 event record in the Warning and OperationalIssue categories whose parameter
 * sources are the MessageContext class followed by the Integer 0. The convenience constructors
 * pass null for missing arguments to the three-argument constructor, which forwards the static
 * identifiers and lists to AEventRecord; the context class is resolved once during class
 * initialization.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * FieldError - Event
 *
 */
public class FieldError extends AEventRecord {

	public FieldError() {
		this(null, null, null);
	}

	public FieldError(AContext[] contexts, Object[] parameters) {
		this(contexts, parameters, null);
	}

	public FieldError(Object[] parameters) {
		this(null, parameters, null);
	}

	public FieldError(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	public FieldError(AContext[] contexts) {
		this(contexts, null, null);
	}

	public FieldError(AContext[] contexts, byte[] data) {
		this(contexts, null, data);
	}

	public FieldError(byte[] data) {
		this(null, null, data);
	}

	/**
	 * this is the main constructor
	 *
	 * @parameter contexts event contexts
	 * @parameter parameters event parameters
	 */
	public FieldError(AContext[] contexts, Object[] parameters, byte[] data) {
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
	 * On first initialization the cache is null, so MessageContext is loaded through classForName
	 * and stored; the Integer 0 follows it as the list's second entry.
	 */
	private static final Object[] PARAM_SOURCES = {FieldError.messageContextClass != null ? FieldError.messageContextClass : (messageContextClass = classForName("belvidor.core.eventrecorder.contexts.MessageContext")), new Integer(0),};
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "base24";
	public static final int EVENT_ID = 0x8000272B;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Left without an initializer so the class assigned inside PARAM_SOURCES keeps its value.
	 */
	private static Class messageContextClass;


}
