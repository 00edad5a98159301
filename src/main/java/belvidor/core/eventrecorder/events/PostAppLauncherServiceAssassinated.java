package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * A Warning event record for building an EventRecorder log event.
 */
public class PostAppLauncherServiceAssassinated extends AEventRecord {
	// Parameter sources.
	private static final Object[] PARAM_SOURCES = null; // This record does not support parameters.

	/** Closure codes. */
	private static final int[] CLOSES = null; // Leaf.

	/**
	 * Null like CLOSES; the two go to AEventRecord together as the closure arguments.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null; // Leaf.

	/** Text that Belvidor calls the support interface that produced this. */
	private static final String SUPPORT_INTERFACE = "Postal";

	/** The Event ID of this record class. */
	public static final int EVENT_ID = -2147482955;

	/** The Support ID of this record class. */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * With no arguments the record carries no contexts, parameters or data, and all three reach
	 * AEventRecord as null.
	 */
	public PostAppLauncherServiceAssassinated() {
		this(null, null, null);
	}

	// Pass this record's fixed properties and the given values up to AEventRecord.
	public PostAppLauncherServiceAssassinated(AContext[] eventContexts,
			Object[] eventParameters, byte[] eventData) {
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				Warning.getInstance(), LegacyEventLogEvent.getInstance() },
				eventContexts, eventParameters, PARAM_SOURCES, CLOSES,
				CLOSES_SUPPORT_IDS, eventData);
	}

	// -------------------------------
	// -- Constructor overloads
	// -------------------------------

	// Support absent parameters.
	public PostAppLauncherServiceAssassinated(AContext[] eventContexts,
			Object[] eventParameters) {
		this(eventContexts, eventParameters, (byte[]) null);
	}

	/**
	 * An AContext[] argument binds here rather than to the Object[] overload, because AContext[]
	 * is the more specific array type.
	 */
	public PostAppLauncherServiceAssassinated(AContext[] eventContexts) {
		this(eventContexts, null, (byte[]) null);
	}

	/**
	 * A call with two untyped nulls does not compile against these overloads; cast one of the
	 * nulls to pick a constructor.
	 */
	public PostAppLauncherServiceAssassinated(Object[] eventParameters,
			byte[] eventData) {
		this(null, eventParameters, eventData);
	}

	public PostAppLauncherServiceAssassinated(Object[] eventParameters) {
		this(null, eventParameters, (byte[]) null);
	}

	public PostAppLauncherServiceAssassinated(AContext[] eventContexts,
			byte[] eventData) {
		this(eventContexts, null, eventData);
	}

	/**
	 * A byte[] is not an Object[], so a byte array always lands here.
	 */
	public PostAppLauncherServiceAssassinated(byte[] eventData) {
		this(null, null, eventData);
	}
}
