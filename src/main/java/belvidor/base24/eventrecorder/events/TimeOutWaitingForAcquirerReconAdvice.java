package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Event record for the base24 support interface, tagged Warning and OperationalIssue. Its single
 * parameter source is the interchange context class. PARAM_SOURCES is initialized before the cache
 * field's declaration, so the cache is still null and loadClass runs exactly once. Reading the
 * field by its qualified name is what allows this forward reference to compile.
 */
public class TimeOutWaitingForAcquirerReconAdvice extends AEventRecord {
	// support interface
	private static final String SUPPORT_INTERFACE = "base24";

	// parameter sources
	private static final Object[] PARAM_SOURCES = { (TimeOutWaitingForAcquirerReconAdvice.interchangeContextClass != null) ? TimeOutWaitingForAcquirerReconAdvice.interchangeContextClass
			: (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")) };

	// closes
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * SUPPORT_ID is computed from this constant, so both identifiers change together.
	 */
	public static final int EVENT_ID = -2147473630;

	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	// caches
	private static Class interchangeContextClass;

	// ============================= constructors ======================================

	/**
	 * Creates an instance of a TimeOutWaitingForAcquirerReconAdvice event
	 * record with no addition parameters.
	 */
	public TimeOutWaitingForAcquirerReconAdvice() {
		this(null, null, null);
	}

	/**
	 * Creates an instance of a TimeOutWaitingForAcquirerReconAdvice event
	 * record.
	 */
	public TimeOutWaitingForAcquirerReconAdvice(AContext[] context, Object[] parameters, byte[] data) {
		// This is the constructor every other overload reaches. Context, parameters or data that
		// an overload omits arrive as null.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				Warning.getInstance(), OperationalIssue.getInstance() },
				context, parameters, PARAM_SOURCES, CLOSES,
				CLOSES_SUPPORT_IDS, data);
	}

	/**
	 * Creates an instance of a TimeOutWaitingForAcquirerReconAdvice event
	 * record.
	 */
	public TimeOutWaitingForAcquirerReconAdvice(AContext[] context, Object[] parameters) {
		this(context, parameters, null);
	}

	/**
	 * Creates an instance of a TimeOutWaitingForAcquirerReconAdvice event
	 * record.
	 */
	public TimeOutWaitingForAcquirerReconAdvice(Object[] parameters) {
		this(null, parameters, null);
	}

	/**
	 * Creates an instance of a TimeOutWaitingForAcquirerReconAdvice event
	 * record.
	 */
	public TimeOutWaitingForAcquirerReconAdvice(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	/**
	 * Creates an instance of a TimeOutWaitingForAcquirerReconAdvice event
	 * record with no addition parameters.
	 */
	public TimeOutWaitingForAcquirerReconAdvice(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates an instance of a TimeOutWaitingForAcquirerReconAdvice event
	 * record with no addition parameters.
	 */
	public TimeOutWaitingForAcquirerReconAdvice(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * Creates an instance of a TimeOutWaitingForAcquirerReconAdvice event
	 * record with no addition parameters.
	 */
	public TimeOutWaitingForAcquirerReconAdvice(byte[] data) {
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
			// Rethrowing it as an Error lets class initialization fail with it instead.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
