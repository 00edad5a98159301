package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.Initialization;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * Event record for the base24 support interface. It carries four categories and two positional
 * parameter sources: the interchange context class, then an Integer zero. The first entry is
 * resolved during static initialization, before the cache field's own declaration runs. The cache
 * is therefore always null there, so the class is loaded exactly once and stored.
 */
public class RuntimeParametersLoadedBem extends AEventRecord {
	// support interface
	private static final String SUPPORT_INTERFACE = "base24";

	// parameter sources
	private static final Object[] PARAM_SOURCES = { (RuntimeParametersLoadedBem.interchangeContextClass != null) ? RuntimeParametersLoadedBem.interchangeContextClass
			: (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")), 
			new Integer(0) };

	// closes
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * SUPPORT_ID is computed from EVENT_ID, so the two must change together.
	 */
	public static final int EVENT_ID = 1073751829;

	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	// caches
	private static Class interchangeContextClass;

	// ============================= constructors ======================================

	/**
	 * Creates an instance of a RuntimeParametersLoadedBem event record with no
	 * addition parameters.
	 */
	public RuntimeParametersLoadedBem() {
		this(null, null, null);
	}

	/**
	 * Creates an instance of a RuntimeParametersLoadedBem event record.
	 */
	public RuntimeParametersLoadedBem(AContext[] context, Object[] parameters, byte[] data) {
		// A new category array is built for every instance. Overloads that omit an argument reach
		// this call with null in its place.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				Informational.getInstance(), Initialization.getInstance(),
				SystemicAlert.getInstance() ,
				OperationalIssue.getInstance()}, context,
				parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	/**
	 * Creates an instance of a RuntimeParametersLoadedBem event record.
	 */
	public RuntimeParametersLoadedBem(AContext[] context, Object[] parameters) {
		this(context, parameters, null);
	}

	/**
	 * Creates an instance of a RuntimeParametersLoadedBem event record.
	 */
	public RuntimeParametersLoadedBem(Object[] parameters) {
		this(null, parameters, null);
	}

	/**
	 * Creates an instance of a RuntimeParametersLoadedBem event record.
	 */
	public RuntimeParametersLoadedBem(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	/**
	 * Creates an instance of a RuntimeParametersLoadedBem event record with no
	 * addition parameters.
	 */
	public RuntimeParametersLoadedBem(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates an instance of a RuntimeParametersLoadedBem event record with no
	 * addition parameters.
	 */
	public RuntimeParametersLoadedBem(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * Creates an instance of a RuntimeParametersLoadedBem event record with no
	 * addition parameters.
	 */
	public RuntimeParametersLoadedBem(byte[] data) {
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
			// A checked ClassNotFoundException cannot propagate out of a static initializer, so it
			// is rethrown as an Error. This leaves the class uninitialized and unusable.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
