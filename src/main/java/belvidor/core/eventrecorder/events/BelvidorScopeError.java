package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * An Error event record for building an EventRecorder log event.
 */
public class BelvidorScopeError extends AEventRecord {
	// Parameter sources.
	private static final Object[] PARAM_SOURCES = { new Integer(0), };

	/** Closure codes. */
	private static final int[] CLOSES = null; // Leaf.

	/**
	 * Null like CLOSES; both reach AEventRecord as the closure arguments.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null; // Leaf.

	/** Text that Belvidor calls the support interface that produced this. */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The Event ID of this record class. */
	public static final int EVENT_ID = -1073735824;

	/** The Support ID of this record class. */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * All three values go to AEventRecord as null.
	 */
	public BelvidorScopeError()
	{
		this(null, null, null);
	}

	/**
	 *	Pass this record's fixed properties and the given values up to AEventRecord.
	*/
	public BelvidorScopeError
	(
		AContext[]	eventContexts,
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		// The qualified name is required: a bare Error resolves to java.lang.Error, as categories
		// Error is not imported.
		super
		(
			EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(),LegacyEventLogEvent.getInstance() },
			eventContexts,
			eventParameters,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			eventData
		);
	}


	// -------------------------------
	//--	Constructor overloads
	// -------------------------------

	// Support absent parameters.
	public BelvidorScopeError
	(
		AContext[]	eventContexts,
		Object[]	eventParameters
	)
	{
		this(eventContexts, eventParameters, (byte[])null);
	}
	
	/**
	 * An AContext[] picks this overload over the Object[] one, being more specific.
	 */
	public BelvidorScopeError
	(
		AContext[]	eventContexts
	)
	{
		this(eventContexts, null, (byte[])null);
	}
	
	/**
	 * Two untyped nulls are ambiguous across these overloads; cast one.
	 */
	public BelvidorScopeError
	(
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		this(null, eventParameters, eventData);
	}
	
	public BelvidorScopeError
	(
		Object[]	eventParameters
	)
	{
		this(null, eventParameters, (byte[])null);
	}
	
	public BelvidorScopeError
	(
		AContext[]	eventContexts,
		byte[]		eventData
	)
	{
		this(eventContexts, null, eventData);
	}
	
	/**
	 * A byte array always resolves here, since byte[] is not an Object[].
	 */
	public BelvidorScopeError
	(
		byte[]			eventData
	)
	{
		this(null, null, eventData);
	}
}
