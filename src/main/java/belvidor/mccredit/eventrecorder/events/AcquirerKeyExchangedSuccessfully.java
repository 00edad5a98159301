package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * The single parameter source is the InterchangeContext class, looked up by name while this class
 * initialises. The cache field is still null at that moment, so the lookup always runs once. If
 * the lookup fails, this class cannot be initialised.
 */
public class AcquirerKeyExchangedSuccessfully extends AEventRecord {
	/**
	 * Source of constructor parameters. Used by the Event Detail Mapper in
	 * translating parameters into a user-readable format along with the
	 * parameter descriptions specified in the support interface and stored
	 * support event.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] { 
			AcquirerKeyExchangedSuccessfully.interchangeContextClass != null ? AcquirerKeyExchangedSuccessfully.interchangeContextClass : (AcquirerKeyExchangedSuccessfully.interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))
	};

	/**
	 * Both closing arrays are null, so this record supplies no event ids or support ids to close.
	 */
	private final static int[] CLOSES = null;
	private final static int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	/**
	 * The ID of this event record. This is the full unique ID; an event record
	 * generated from this class will always have this ID. It is built from the
	 * component ID, system ID, severity, and support ID.
	 */
	public static final int EVENT_ID = 1073751835;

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
	public AcquirerKeyExchangedSuccessfully() {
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
	public AcquirerKeyExchangedSuccessfully(AContext[] context, Object[] detail, byte[] data) {
		// Informational and OperationalIssue are fixed for every instance. Context, detail and
		// data go to the base constructor as received.
		super(
				EVENT_ID,
				SUPPORT_INTERFACE,
				SUPPORT_ID,
				new ACategory[] { 
						Informational.getInstance(), 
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
	 * See {@link #AcquirerKeyExchangedSuccessfully(AContext[], Object[], byte[])}.
	 */
	public AcquirerKeyExchangedSuccessfully(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	/**
	 * See {@link #AcquirerKeyExchangedSuccessfully(AContext[], Object[], byte[])}.
	 */
	public AcquirerKeyExchangedSuccessfully(Object[] detail) {
		// An Object[] argument is taken as detail, even when it holds AContext objects.
		this(null, detail, null);
	}

	/**
	 * See {@link #AcquirerKeyExchangedSuccessfully(AContext[], Object[], byte[])}.
	 */
	public AcquirerKeyExchangedSuccessfully(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	/**
	 * See {@link #AcquirerKeyExchangedSuccessfully(AContext[], Object[], byte[])}.
	 */
	public AcquirerKeyExchangedSuccessfully(AContext[] context) {
		// An AContext[] argument resolves here rather than to the Object[] overload. A bare null
		// does not compile, because it also fits the byte[] overload.
		this(context, null, null);
	}

	/**
	 * See {@link #AcquirerKeyExchangedSuccessfully(AContext[], Object[], byte[])}.
	 */
	public AcquirerKeyExchangedSuccessfully(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * See {@link #AcquirerKeyExchangedSuccessfully(AContext[], Object[], byte[])}.
	 */
	public AcquirerKeyExchangedSuccessfully(byte[] data) {
		this(null, null, data);
	}
	
	/**
	 * This field has no initializer. Static initializers run in textual order, so the value stored
	 * while PARAM_SOURCES was built above is kept. Adding "= null" would clear it afterwards,
	 * although PARAM_SOURCES still holds its own reference.
	 */
	private static Class interchangeContextClass;
	private static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			// ClassNotFoundException is checked and cannot leave a static initializer. Rethrowing
			// it as NoClassDefFoundError, which is an Error, makes class initialisation fail while
			// keeping the original message.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
