package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * The parameter source is the InterchangeContext class, resolved by name during class
 * initialisation, and the cache field below is always null at that point. If the class cannot be
 * found, this record cannot be used at all.
 */
public class AcquirerWorkingKeyNotDefined extends AEventRecord {
	/**
	 * Source of constructor parameters. Used by the Event Detail Mapper in
	 * translating parameters into a user-readable format along with the
	 * parameter descriptions specified in the support interface and stored
	 * support event.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] { 
			AcquirerWorkingKeyNotDefined.interchangeContextClass != null ? AcquirerWorkingKeyNotDefined.interchangeContextClass : (AcquirerWorkingKeyNotDefined.interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))
	};

	/**
	 * With both closing arrays null, no event ids or support ids are supplied for closing.
	 */
	private final static int[] CLOSES = null;
	private final static int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	/**
	 * The ID of this event record. This is the full unique ID; an event record
	 * generated from this class will always have this ID. It is built from the
	 * component ID, system ID, severity, and support ID.
	 */
	public static final int EVENT_ID = -1073731781;

	/**
	 * The unique support ID of this event record. A support action exists for
	 * every support ID. It is extracted from the low word of
	 * <code>EVENT_ID</code> so is guaranteed to be unique for the component.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Constructs an event record that has no associated data, contexts, or event
	 * detail objects. For constructor parameters associated with this type of
	 * record, see the constructor that takes three parameters.
	 */
	public AcquirerWorkingKeyNotDefined() {
		this(null, null, null);
	}

	/**
	 * <p>
	 * Constructs an event record that has associated data, contexts, and event
	 * detail objects. These contexts and event detail objects are referenced by
	 * a recorded event so that issues may be resolved using the Diagnostic
	 * Utility.
	 * <p>
	 * See constructors that take less than three parameters for situations in
	 * which fewer than three parameters are applicable to an event record.
	 * <p>
	 * See {@link AEventRecord AEventRecord} for more information about event
	 * records and the Generic Event Recording Framework.
	 * 
	 * @param context
	 *            (optional) One or more
	 *            {@link AContext AContext} objects containing runtime
	 *            debugging information.
	 * @param detail
	 *            (optional) One or more
	 *            {@link AEventDetail AEventDetail} objects containing runtime
	 *            debugging information that may help strengthen the support
	 *            information associated with this event record.
	 * @param data
	 *            (optional) An array of bytes representing a unit of data such
	 *            as a message.
	 */
	public AcquirerWorkingKeyNotDefined(AContext[] context, Object[] detail, byte[] data) {
		// Error is written fully qualified because a bare Error would resolve to java.lang.Error.
		// This category pair is fixed for every instance.
		super(
				EVENT_ID,
				SUPPORT_INTERFACE,
				SUPPORT_ID,
				new ACategory[] { 
						belvidor.core.eventrecorder.categories.Error.getInstance(), 
						OperationalIssue.getInstance() 
				},
				context,
				detail,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				data
		);
	}

	/**
	 * See {@link #AcquirerWorkingKeyNotDefined(AContext[], Object[], byte[])}.
	 */
	public AcquirerWorkingKeyNotDefined(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	/**
	 * See {@link #AcquirerWorkingKeyNotDefined(AContext[], Object[], byte[])}.
	 */
	public AcquirerWorkingKeyNotDefined(Object[] detail) {
		// An argument typed as Object[] becomes detail, even if its elements are AContext objects.
		this(null, detail, null);
	}

	/**
	 * See {@link #AcquirerWorkingKeyNotDefined(AContext[], Object[], byte[])}.
	 */
	public AcquirerWorkingKeyNotDefined(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	/**
	 * See {@link #AcquirerWorkingKeyNotDefined(AContext[], Object[], byte[])}.
	 */
	public AcquirerWorkingKeyNotDefined(AContext[] context) {
		// This overload is chosen for an AContext[] argument over the Object[] one. A bare null
		// argument is ambiguous with the byte[] overload and will not compile.
		this(context, null, null);
	}

	/**
	 * See {@link #AcquirerWorkingKeyNotDefined(AContext[], Object[], byte[])}.
	 */
	public AcquirerWorkingKeyNotDefined(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * See {@link #AcquirerWorkingKeyNotDefined(AContext[], Object[], byte[])}.
	 */
	public AcquirerWorkingKeyNotDefined(byte[] data) {
		this(null, null, data);
	}
	
	/**
	 * There is no initializer here, so the class stored while PARAM_SOURCES was built above
	 * survives, because static initializers run top to bottom.
	 */
	private static Class interchangeContextClass;
	private static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			// This converts a checked exception, which a static initializer may not throw, into an
			// Error, so that class initialisation fails with the original message.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
