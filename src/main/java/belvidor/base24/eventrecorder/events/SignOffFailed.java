package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Event record for the base24 support interface, tagged Warning and OperationalIssue.
 * PARAM_SOURCES is set before the cache field is declared, so the cache is still null and the
 * context class is loaded once. The class-name qualifier lets the initializer read the field
 * before its declaration without a compile error.
 */
public class SignOffFailed extends AEventRecord {
	// support interface
	private static final String SUPPORT_INTERFACE = "base24";

	// parameter sources
	private static final Object[] PARAM_SOURCES = { (SignOffFailed.interchangeContextClass != null) ? SignOffFailed.interchangeContextClass
			: (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")) };

	// closes
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * SUPPORT_ID depends on this value, so changing EVENT_ID moves SUPPORT_ID with it.
	 */
	public static final int EVENT_ID = -2147473639;

	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	// caches
	private static Class interchangeContextClass;

	// ============================= constructors ======================================

	/**
	 * Creates an instance of a SignOffFailed event record with no addition
	 * parameters.
	 */
	public SignOffFailed() {
		this(null, null, null);
	}

	/**
	 * Creates an instance of a SignOffFailed event record.
	 */
	public SignOffFailed(AContext[] context, Object[] parameters, byte[] data) {
		// The other constructors delegate here, passing null for any context, parameters or data
		// they leave out.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				Warning.getInstance(), OperationalIssue.getInstance() },
				context, parameters, PARAM_SOURCES, CLOSES,
				CLOSES_SUPPORT_IDS, data);
	}

	/**
	 * Creates an instance of a SignOffFailed event record.
	 */
	public SignOffFailed(AContext[] context, Object[] parameters) {
		this(context, parameters, null);
	}

	/**
	 * Creates an instance of a SignOffFailed event record.
	 */
	public SignOffFailed(Object[] parameters) {
		this(null, parameters, null);
	}

	/**
	 * Creates an instance of a SignOffFailed event record.
	 */
	public SignOffFailed(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	/**
	 * Creates an instance of a SignOffFailed event record with no addition
	 * parameters.
	 */
	public SignOffFailed(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates an instance of a SignOffFailed event record with no addition
	 * parameters.
	 */
	public SignOffFailed(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * Creates an instance of a SignOffFailed event record with no addition
	 * parameters.
	 */
	public SignOffFailed(byte[] data) {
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
			// Converts the checked lookup failure into an Error so the static initializer can fail
			// with it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
