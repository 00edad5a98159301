package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Event record for the base24 support interface, tagged Warning and OperationalIssue.
 * PARAM_SOURCES initializes ahead of interchangeContextClass in textual order, so the cache is
 * null there and loadClass runs exactly once. The class-name qualifier avoids an illegal forward
 * reference when reading the field before its declaration.
 */
public class SignOnFailedRepeat extends AEventRecord {
	// support interface
	private static final String SUPPORT_INTERFACE = "base24";

	// parameter sources
	private static final Object[] PARAM_SOURCES = { (SignOnFailedRepeat.interchangeContextClass != null) ? SignOnFailedRepeat.interchangeContextClass
			: (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")) };

	// closes
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * SUPPORT_ID is computed from this constant, so altering EVENT_ID alters SUPPORT_ID as well.
	 */
	public static final int EVENT_ID = -2147473637;

	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	// caches
	private static Class interchangeContextClass;

	// ============================= constructors ======================================

	/**
	 * Creates an instance of a SignOnFailedRepeat event record with no addition
	 * parameters.
	 */
	public SignOnFailedRepeat() {
		this(null, null, null);
	}

	/**
	 * Creates an instance of a SignOnFailedRepeat event record.
	 */
	public SignOnFailedRepeat(AContext[] context, Object[] parameters, byte[] data) {
		// Every other constructor delegates here, supplying null for omitted context, parameters
		// or data.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				Warning.getInstance(), OperationalIssue.getInstance() },
				context, parameters, PARAM_SOURCES, CLOSES,
				CLOSES_SUPPORT_IDS, data);
	}

	/**
	 * Creates an instance of a SignOnFailedRepeat event record.
	 */
	public SignOnFailedRepeat(AContext[] context, Object[] parameters) {
		this(context, parameters, null);
	}

	/**
	 * Creates an instance of a SignOnFailedRepeat event record.
	 */
	public SignOnFailedRepeat(Object[] parameters) {
		this(null, parameters, null);
	}

	/**
	 * Creates an instance of a SignOnFailedRepeat event record.
	 */
	public SignOnFailedRepeat(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	/**
	 * Creates an instance of a SignOnFailedRepeat event record with no addition
	 * parameters.
	 */
	public SignOnFailedRepeat(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates an instance of a SignOnFailedRepeat event record with no addition
	 * parameters.
	 */
	public SignOnFailedRepeat(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * Creates an instance of a SignOnFailedRepeat event record with no addition
	 * parameters.
	 */
	public SignOnFailedRepeat(byte[] data) {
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
			// Rethrown as an Error because checked exceptions cannot propagate out of static
			// initialization.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
