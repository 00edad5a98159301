package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Event record for the base24 support interface, tagged Warning and OperationalIssue. Its single
 * parameter source is the interchange context class. It is loaded while PARAM_SOURCES initializes,
 * which happens before the cache declaration, so the cache is always null then. The field is read
 * via the class name because a simple-name read would be an illegal forward reference.
 */
public class SignOnFailed extends AEventRecord {
	// support interface
	private static final String SUPPORT_INTERFACE = "base24";

	// parameter sources
	private static final Object[] PARAM_SOURCES = { (SignOnFailed.interchangeContextClass != null) ? SignOnFailed.interchangeContextClass
			: (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")) };

	// closes
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * SUPPORT_ID is derived from EVENT_ID; the two change together.
	 */
	public static final int EVENT_ID = -2147473640;

	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	// caches
	private static Class interchangeContextClass;

	// ============================= constructors ======================================

	/**
	 * Creates an instance of a SignOnFailed event record with no addition
	 * parameters.
	 */
	public SignOnFailed() {
		this(null, null, null);
	}

	/**
	 * Creates an instance of a SignOnFailed event record.
	 */
	public SignOnFailed(AContext[] context, Object[] parameters, byte[] data) {
		// This is the constructor every overload reaches. Arguments an overload omits are passed
		// as null.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				Warning.getInstance(), OperationalIssue.getInstance() },
				context, parameters, PARAM_SOURCES, CLOSES,
				CLOSES_SUPPORT_IDS, data);
	}

	/**
	 * Creates an instance of a SignOnFailed event record.
	 */
	public SignOnFailed(AContext[] context, Object[] parameters) {
		this(context, parameters, null);
	}

	/**
	 * Creates an instance of a SignOnFailed event record.
	 */
	public SignOnFailed(Object[] parameters) {
		this(null, parameters, null);
	}

	/**
	 * Creates an instance of a SignOnFailed event record.
	 */
	public SignOnFailed(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	/**
	 * Creates an instance of a SignOnFailed event record with no addition
	 * parameters.
	 */
	public SignOnFailed(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates an instance of a SignOnFailed event record with no addition
	 * parameters.
	 */
	public SignOnFailed(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * Creates an instance of a SignOnFailed event record with no addition
	 * parameters.
	 */
	public SignOnFailed(byte[] data) {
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
			// A checked exception cannot leave a static initializer, so class initialization fails
			// with this Error instead.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
