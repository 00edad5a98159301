package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * The event id, support id, interface and categories are fixed for all instances. EVENT_ID is a
 * compile-time constant and is copied into calling classes, so they must be recompiled if it
 * changes.
 */
public class AccountRangesNotFound extends AEventRecord {
	/**
	 * Source of constructor parameters. Used by the Event Detail Mapper in
	 * translating parameters into a user-readable format along with the
	 * parameter descriptions specified in the support interface and stored
	 * support event.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0) };

	/**
	 * No closing event ids or support ids are supplied, since both arrays are null.
	 */
	private final static int[] CLOSES = null;
	private final static int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * Shares the IPM MPE Component interface with AccountRangeIdNotFound rather than
	 * MasterCardCredit.
	 */
	private static final String SUPPORT_INTERFACE = "IPM MPE Component";

	/**
	 * The ID of this event record. This is the full unique ID; an event record
	 * generated from this class will always have this ID. It is built from the
	 * component ID, system ID, severity, and support ID.
	 */
	public static final int EVENT_ID = -2147473590;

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
	public AccountRangesNotFound() {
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
	public AccountRangesNotFound(AContext[] context, Object[] detail, byte[] data) {
		// Warning and OperationalIssue are fixed for every instance, and the three per-call
		// arguments pass through as received, nulls included.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
				new ACategory[] { Warning.getInstance(),
						OperationalIssue.getInstance() }, context, detail,
				PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	/**
	 * See {@link #AccountRangesNotFound(AContext[], Object[], byte[])}.
	 */
	public AccountRangesNotFound(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	/**
	 * See {@link #AccountRangesNotFound(AContext[], Object[], byte[])}.
	 */
	public AccountRangesNotFound(Object[] detail) {
		// Object[] arguments arrive here as detail, even if they actually hold AContext objects.
		this(null, detail, null);
	}

	/**
	 * See {@link #AccountRangesNotFound(AContext[], Object[], byte[])}.
	 */
	public AccountRangesNotFound(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	/**
	 * See {@link #AccountRangesNotFound(AContext[], Object[], byte[])}.
	 */
	public AccountRangesNotFound(AContext[] context) {
		// This overload wins over the Object[] one for an AContext[] argument. A bare null
		// argument is a compile error, because the byte[] overload also matches.
		this(context, null, null);
	}

	/**
	 * See {@link #AccountRangesNotFound(AContext[], Object[], byte[])}.
	 */
	public AccountRangesNotFound(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * See {@link #AccountRangesNotFound(AContext[], Object[], byte[])}.
	 */
	public AccountRangesNotFound(byte[] data) {
		this(null, null, data);
	}
}
