package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.Initialization;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * Event record for the base24 support interface. It has two positional parameter sources: the
 * interchange context class and an Integer zero. In textual order, PARAM_SOURCES is initialized
 * ahead of interchangeContextClass, which has no initializer. At that point the cache is null,
 * loadClass is called once, and its result is kept. A read by simple name here would be an illegal
 * forward reference, so the field is qualified with the class name.
 */
public class RuntimeParametersLoadedBiciso extends AEventRecord {
	// support interface
	private static final String SUPPORT_INTERFACE = "base24";

	// parameter sources
	private static final Object[] PARAM_SOURCES = { (RuntimeParametersLoadedBiciso.interchangeContextClass != null) ? RuntimeParametersLoadedBiciso.interchangeContextClass
			: (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")), 
			new Integer(0) };

	// closes
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * SUPPORT_ID is derived from this constant. Editing it changes both identifiers.
	 */
	public static final int EVENT_ID = 1073751830;

	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	// caches
	private static Class interchangeContextClass;

	// ============================= constructors ======================================

	/**
	 * Creates an instance of a RuntimeParametersLoadedBiciso event record with
	 * no addition parameters.
	 */
	public RuntimeParametersLoadedBiciso() {
		this(null, null, null);
	}

	/**
	 * Creates an instance of a RuntimeParametersLoadedBiciso event record.
	 */
	public RuntimeParametersLoadedBiciso(AContext[] context, Object[] parameters, byte[] data) {
		// Informational, Initialization, SystemicAlert and OperationalIssue are attached in this
		// order, in a fresh array per instance. Every shorter constructor funnels here with nulls
		// for what it omits.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				Informational.getInstance(), Initialization.getInstance(),SystemicAlert.getInstance(),
				OperationalIssue.getInstance()}, context,
				parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	/**
	 * Creates an instance of a RuntimeParametersLoadedBiciso event record.
	 */
	public RuntimeParametersLoadedBiciso(AContext[] context, Object[] parameters) {
		this(context, parameters, null);
	}

	/**
	 * Creates an instance of a RuntimeParametersLoadedBiciso event record.
	 */
	public RuntimeParametersLoadedBiciso(Object[] parameters) {
		this(null, parameters, null);
	}

	/**
	 * Creates an instance of a RuntimeParametersLoadedBiciso event record.
	 */
	public RuntimeParametersLoadedBiciso(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	/**
	 * Creates an instance of a RuntimeParametersLoadedBiciso event record with
	 * no addition parameters.
	 */
	public RuntimeParametersLoadedBiciso(AContext[] context) {
		this(context, null, null);
	}

	/**
	 * Creates an instance of a RuntimeParametersLoadedBiciso event record with
	 * no addition parameters.
	 */
	public RuntimeParametersLoadedBiciso(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * Creates an instance of a RuntimeParametersLoadedBiciso event record with
	 * no addition parameters.
	 */
	public RuntimeParametersLoadedBiciso(byte[] data) {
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
			// Rethrown as an Error because a checked exception cannot escape static
			// initialization.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
