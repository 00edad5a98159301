package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * The only parameter source is the InterchangeContext class, found by name when this class
 * initialises. Failure to load it makes this class unusable. EVENT_ID is a compile-time constant,
 * so code using it must be recompiled if it changes.
 */
public class ActivationSent extends AEventRecord {
	/**
	 * Source of constructor parameters. Used by the Event Detail Mapper in
	 * translating parameters into a user-readable format along with the
	 * parameter descriptions specified in the support interface and stored
	 * support event.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] { 
			ActivationSent.interchangeContextClass != null ? ActivationSent.interchangeContextClass : (ActivationSent.interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))
	};

	/**
	 * Null closing arrays mean no event ids or support ids are supplied for closing.
	 */
	private final static int[] CLOSES = null;
	private final static int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	/**
	 * The ID of this event record. This is the full unique ID; an event record
	 * generated from this class will always have this ID. It is built from the
	 * component ID, system ID, severity, and support ID.
	 */
	public static final int EVENT_ID = 1073751919;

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
	public ActivationSent() {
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
	public ActivationSent(AContext[] context, Object[] detail, byte[] data) {
		// Informational and OperationalIssue apply to every instance, and the per-call arguments
		// pass through as received.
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
	 * See {@link #ActivationSent(AContext[], Object[], byte[])}.
	 */
	public ActivationSent(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	/**
	 * See {@link #ActivationSent(AContext[], Object[], byte[])}.
	 */
	public ActivationSent(Object[] detail) {
		// An Object[] argument is treated as detail, even when it holds AContext objects.
		this(null, detail, null);
	}

	/**
	 * See {@link #ActivationSent(AContext[], Object[], byte[])}.
	 */
	public ActivationSent(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	/**
	 * See {@link #ActivationSent(AContext[], Object[], byte[])}.
	 */
	public ActivationSent(AContext[] context) {
		// An AContext[] argument selects this overload rather than the Object[] one. A bare null
		// will not compile, since the byte[] overload also fits.
		this(context, null, null);
	}

	/**
	 * See {@link #ActivationSent(AContext[], Object[], byte[])}.
	 */
	public ActivationSent(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * See {@link #ActivationSent(AContext[], Object[], byte[])}.
	 */
	public ActivationSent(byte[] data) {
		this(null, null, data);
	}
	
	/**
	 * This field is left without an initializer, so the value assigned during the PARAM_SOURCES
	 * initialisation above is not reset afterwards.
	 */
	private static Class interchangeContextClass;
	private static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			// A checked ClassNotFoundException cannot escape a static initializer. As a
			// NoClassDefFoundError it fails class initialisation and keeps the message.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
