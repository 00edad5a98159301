package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event record for the base24 support interface, tagged Informational and OperationalIssue.
 * PARAM_SOURCES is initialized before interchangeContextClass, which has no initializer of its
 * own. The cache is therefore null at that moment, and the context class is loaded once and
 * stored. The read is qualified by class name because a simple-name forward read would not
 * compile.
 */
public class SignedOn extends AEventRecord {
	// support interface
	private static final String SUPPORT_INTERFACE = "base24";

	// parameter sources
	private static final Object[] PARAM_SOURCES = { (SignedOn.interchangeContextClass != null) ? SignedOn.interchangeContextClass
			: (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")) };

	// closes
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * SUPPORT_ID is computed from EVENT_ID; editing one changes both.
	 */
	public static final int EVENT_ID = 1073751824;

	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	// caches
	private static Class interchangeContextClass;

	// ============================= constructors ======================================

	/**
	 * Creates an instance of a SignedOn event record with no addition
	 * parameters.
	 */
	public SignedOn() {
		this(null, null, null);
	}

	/**
	 * Creates an instance of a SignedOn event record.
	 */
	public SignedOn(AContext[] context, Object[] parameters, byte[] data) {
		// Each overload delegates here, passing null for arguments it does not take.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				Informational.getInstance(), OperationalIssue.getInstance() },
				context, parameters, PARAM_SOURCES, CLOSES,
				CLOSES_SUPPORT_IDS, data);
	}

	/**
	 * Creates an instance of a SignedOn event record.
	 */
	public SignedOn(AContext[] context, Object[] parameters) {
		this(context, parameters, null);
	}

	/**
	 * Creates an instance of a SignedOn event record.
	 */
	public SignedOn(Object[] parameters) {
		this(null, parameters, null);
	}

	/**
	 * Creates an instance of a SignedOn event record.
	 */
	public SignedOn(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	/**
	 * Creates an instance of a SignedOn event record with no addition
	 * parameters.
	 */
	public SignedOn(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates an instance of a SignedOn event record with no addition
	 * parameters.
	 */
	public SignedOn(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * Creates an instance of a SignedOn event record with no addition
	 * parameters.
	 */
	public SignedOn(byte[] data) {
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
			// Rethrown as an Error, since a checked exception cannot escape static initialization.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
