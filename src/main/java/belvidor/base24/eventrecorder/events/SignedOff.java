package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event record for the base24 support interface, tagged Informational and OperationalIssue. The
 * one parameter source, the interchange context class, is resolved while PARAM_SOURCES
 * initializes. That happens before the cache field is declared, so the cache is null and the class
 * is loaded once. The field is read through the class name to keep the forward reference legal.
 */
public class SignedOff extends AEventRecord {
	// support interface
	private static final String SUPPORT_INTERFACE = "base24";

	// parameter sources
	private static final Object[] PARAM_SOURCES = { (SignedOff.interchangeContextClass != null) ? SignedOff.interchangeContextClass
			: (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")) };

	// closes
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * SUPPORT_ID is derived from this value, so the two change together.
	 */
	public static final int EVENT_ID = 1073751831;

	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	// caches
	private static Class interchangeContextClass;

	// ============================= constructors ======================================

	/**
	 * Creates an instance of a SignedOff event record with no addition
	 * parameters.
	 */
	public SignedOff() {
		this(null, null, null);
	}

	/**
	 * Creates an instance of a SignedOff event record.
	 */
	public SignedOff(AContext[] context, Object[] parameters, byte[] data) {
		// All overloads end here, with null standing in for any omitted argument.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				Informational.getInstance(), OperationalIssue.getInstance() },
				context, parameters, PARAM_SOURCES, CLOSES,
				CLOSES_SUPPORT_IDS, data);
	}

	/**
	 * Creates an instance of a SignedOff event record.
	 */
	public SignedOff(AContext[] context, Object[] parameters) {
		this(context, parameters, null);
	}

	/**
	 * Creates an instance of a SignedOff event record.
	 */
	public SignedOff(Object[] parameters) {
		this(null, parameters, null);
	}

	/**
	 * Creates an instance of a SignedOff event record.
	 */
	public SignedOff(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	/**
	 * Creates an instance of a SignedOff event record with no addition
	 * parameters.
	 */
	public SignedOff(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates an instance of a SignedOff event record with no addition
	 * parameters.
	 */
	public SignedOff(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * Creates an instance of a SignedOff event record with no addition
	 * parameters.
	 */
	public SignedOff(byte[] data) {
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
			// The static initializer cannot throw the checked exception, so class initialization
			// fails with an Error instead.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
