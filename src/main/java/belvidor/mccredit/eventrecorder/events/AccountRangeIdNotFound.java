package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Every instance has the same event id, support id, interface and categories, and only context,
 * detail and data differ. EVENT_ID is a compile-time constant, so classes that use it must be
 * recompiled when it changes.
 */
public class AccountRangeIdNotFound extends AEventRecord {
	/**
	 * Source of constructor parameters. Used by the Event Detail Mapper in
	 * translating parameters into a user-readable format along with the
	 * parameter descriptions specified in the support interface and stored
	 * support event.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0) };

	/**
	 * Both closing arrays are null, so no event ids or support ids are supplied for closing.
	 */
	private final static int[] CLOSES = null;
	private final static int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * This record is filed under this interface, unlike the MasterCardCredit records in this
	 * package.
	 */
	private static final String SUPPORT_INTERFACE = "IPM MPE Component";

	/**
	 * The ID of this event record. This is the full unique ID; an event record
	 * generated from this class will always have this ID. It is built from the
	 * component ID, system ID, severity, and support ID.
	 */
	public static final int EVENT_ID = -2147473592;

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
	public AccountRangeIdNotFound() {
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
	public AccountRangeIdNotFound(AContext[] context, Object[] detail,
			byte[] data) {
		// Every instance is categorised as Warning and OperationalIssue. Context, detail and data
		// reach the base constructor as received, nulls included.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
				new ACategory[] { Warning.getInstance(),
						OperationalIssue.getInstance() }, context, detail,
				PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	/**
	 * See {@link #AccountRangeIdNotFound(AContext[], Object[], byte[])}.
	 */
	public AccountRangeIdNotFound(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	/**
	 * See {@link #AccountRangeIdNotFound(AContext[], Object[], byte[])}.
	 */
	public AccountRangeIdNotFound(Object[] detail) {
		// An argument typed as Object[] lands here as detail, even when its elements are AContext
		// objects.
		this(null, detail, null);
	}

	/**
	 * See {@link #AccountRangeIdNotFound(AContext[], Object[], byte[])}.
	 */
	public AccountRangeIdNotFound(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	/**
	 * See {@link #AccountRangeIdNotFound(AContext[], Object[], byte[])}.
	 */
	public AccountRangeIdNotFound(AContext[] context) {
		// An AContext[] argument picks this overload over the Object[] one, because it is the more
		// specific type. A bare null does not compile, since it also fits the byte[] constructor.
		this(context, null, null);
	}

	/**
	 * See {@link #AccountRangeIdNotFound(AContext[], Object[], byte[])}.
	 */
	public AccountRangeIdNotFound(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * See {@link #AccountRangeIdNotFound(AContext[], Object[], byte[])}.
	 */
	public AccountRangeIdNotFound(byte[] data) {
		this(null, null, data);
	}
}
