package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event record for the base24 support interface, tagged Error and OperationalIssue. PARAM_SOURCES
 * is initialized before interchangeContextClass, so the cache is still null at that point and
 * loadClass runs once. The cache is read through the class name because reading it by simple name
 * before its declaration would not compile.
 */
public class ResyncCounterError extends AEventRecord {
	// support interface
	private static final String SUPPORT_INTERFACE = "base24";

	// parameter sources
	private static final Object[] PARAM_SOURCES = { (ResyncCounterError.interchangeContextClass != null) ? ResyncCounterError.interchangeContextClass
			: (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")) };

	// closes
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * SUPPORT_ID is derived from this value, so changing EVENT_ID also changes SUPPORT_ID.
	 */
	public static final int EVENT_ID = -1073731775;

	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	// caches
	private static Class interchangeContextClass;

	// ============================= constructors ======================================

	/**
	 * Creates an instance of a ResyncCounterError event record with no
	 * addition parameters.
	 */
	public ResyncCounterError() {
		this(null, null, null);
	}

	/**
	 * Creates an instance of a ResyncCounterError event record.
	 */
	public ResyncCounterError(AContext[] context, Object[] parameters, byte[] data) {
		// All other constructors delegate here. Any context, parameters or data they omit arrive
		// as null.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, context,
				parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	/**
	 * Creates an instance of a ResyncCounterError event record.
	 */
	public ResyncCounterError(AContext[] context, Object[] parameters) {
		this(context, parameters, null);
	}

	/**
	 * Creates an instance of a ResyncCounterError event record.
	 */
	public ResyncCounterError(Object[] parameters) {
		this(null, parameters, null);
	}

	/**
	 * Creates an instance of a ResyncCounterError event record.
	 */
	public ResyncCounterError(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	/**
	 * Creates an instance of a ResyncCounterError event record with no
	 * addition parameters.
	 */
	public ResyncCounterError(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates an instance of a ResyncCounterError event record with no
	 * addition parameters.
	 */
	public ResyncCounterError(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * Creates an instance of a ResyncCounterError event record with no
	 * addition parameters.
	 */
	public ResyncCounterError(byte[] data) {
		this(null, null, data);
	}

	// ============================= utilities =========================================

	/**
	 * Loads the specified class.
	 */
	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Class.forName throws a checked exception, which cannot leave a static initializer.
			// Rethrowing it as an Error makes class initialization fail instead.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
