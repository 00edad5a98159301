package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * The ids, interface and categories are fixed, and only context, detail and data vary per
 * instance. EVENT_ID is a compile-time constant, so callers need recompiling if it changes.
 */
public class AdditionalDataFormatFailure extends AEventRecord {
	/**
	 * Source of constructor parameters. Used by the Event Detail Mapper in
	 * translating parameters into a user-readable format along with the
	 * parameter descriptions specified in the support interface and stored
	 * support event.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0) };

	/**
	 * Both arrays are null, so this record supplies no event ids or support ids to close.
	 */
	private final static int[] CLOSES = null;
	private final static int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * This record is filed under MasterCardCredit, unlike the account range records, which use IPM
	 * MPE Component.
	 */
	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	/**
	 * The ID of this event record. This is the full unique ID; an event record
	 * generated from this class will always have this ID. It is built from the
	 * component ID, system ID, severity, and support ID.
	 */
	public static final int EVENT_ID = -2147473628;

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
	public AdditionalDataFormatFailure() {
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
	public AdditionalDataFormatFailure(AContext[] context, Object[] detail, byte[] data) {
		// Warning and OperationalIssue are fixed for every instance. Context, detail and data
		// reach the base constructor as received, nulls included.
		super(
				EVENT_ID,
				SUPPORT_INTERFACE,
				SUPPORT_ID,
				new ACategory[] { 
						Warning.getInstance(),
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
	 * See {@link #AdditionalDataFormatFailure(AContext[], Object[], byte[])}.
	 */
	public AdditionalDataFormatFailure(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

	/**
	 * See {@link #AdditionalDataFormatFailure(AContext[], Object[], byte[])}.
	 */
	public AdditionalDataFormatFailure(Object[] detail) {
		// An argument typed as Object[] is taken as detail, even if it holds AContext objects.
		this(null, detail, null);
	}

	/**
	 * See {@link #AdditionalDataFormatFailure(AContext[], Object[], byte[])}.
	 */
	public AdditionalDataFormatFailure(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	/**
	 * See {@link #AdditionalDataFormatFailure(AContext[], Object[], byte[])}.
	 */
	public AdditionalDataFormatFailure(AContext[] context) {
		// An AContext[] argument picks this overload over the Object[] one. A bare null does not
		// compile, because the byte[] constructor also matches.
		this(context, null, null);
	}

	/**
	 * See {@link #AdditionalDataFormatFailure(AContext[], Object[], byte[])}.
	 */
	public AdditionalDataFormatFailure(AContext[] context, byte[] data) {
		this(context, null, data);
	}

	/**
	 * See {@link #AdditionalDataFormatFailure(AContext[], Object[], byte[])}.
	 */
	public AdditionalDataFormatFailure(byte[] data) {
		this(null, null, data);
	}
}
