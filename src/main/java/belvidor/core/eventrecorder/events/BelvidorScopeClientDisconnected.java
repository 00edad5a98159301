package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.RemoteDisconnected;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * A Warning event record for building an EventRecorder log event.
 */
public class BelvidorScopeClientDisconnected extends AEventRecord {
	// Parameter sources.
	private static final Object[] PARAM_SOURCES = null; // This record does not support parameters.

	/** Closure codes. */
	private static final int[] CLOSES = null; // Leaf.

	/**
	 * Null like CLOSES; AEventRecord receives the two together as the closure arguments.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null; // Leaf.

	/** Text that Belvidor calls the support interface that produced this. */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The Event ID of this record class. */
	public static final int EVENT_ID = -2147477645;

	/** The Support ID of this record class. */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * The only three-argument constructor takes these nulls, so the record has no contexts,
	 * parameters or data.
	 */
	public BelvidorScopeClientDisconnected() {
		this(null, null, null);
	}

	// Pass this record's fixed properties and the given values up to AEventRecord.
	public BelvidorScopeClientDisconnected(AContext[] eventContexts,
			Object[] eventParameters, byte[] eventData) {
		// The categories array is built anew per instance, in the order Warning,
		// RemoteDisconnected, LegacyEventLogEvent.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
				new ACategory[] { Warning.getInstance(),
						RemoteDisconnected.getInstance(),
						LegacyEventLogEvent.getInstance() }, eventContexts,
				eventParameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
				eventData);
	}

	// -------------------------------
	// -- Constructor overloads
	// -------------------------------

	// Support absent parameters.
	public BelvidorScopeClientDisconnected(AContext[] eventContexts,
			Object[] eventParameters) {
		this(eventContexts, eventParameters, (byte[]) null);
	}

	/**
	 * An AContext[] picks this over the Object[] overload because it is more specific.
	 */
	public BelvidorScopeClientDisconnected(AContext[] eventContexts) {
		this(eventContexts, null, (byte[]) null);
	}

	/**
	 * new with two untyped nulls is ambiguous against these overloads; cast one null.
	 */
	public BelvidorScopeClientDisconnected(Object[] eventParameters,
			byte[] eventData) {
		this(null, eventParameters, eventData);
	}

	public BelvidorScopeClientDisconnected(Object[] eventParameters) {
		this(null, eventParameters, (byte[]) null);
	}

	public BelvidorScopeClientDisconnected(AContext[] eventContexts,
			byte[] eventData) {
		this(eventContexts, null, eventData);
	}

	/**
	 * A byte[] never matches the array-of-object overloads, so byte arrays always come here.
	 */
	public BelvidorScopeClientDisconnected(byte[] eventData) {
		this(null, null, eventData);
	}
}
