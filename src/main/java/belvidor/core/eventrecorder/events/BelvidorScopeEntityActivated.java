package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * An Informational event record for building an EventRecorder log event.
 */
public class BelvidorScopeEntityActivated extends AEventRecord {
	// Parameter sources.
	private static final Object[] PARAM_SOURCES = { new Integer(0),
		new Integer(1),
	};

	/** Closure codes. */
	private static final int[] CLOSES = null; // Leaf.

	/**
	 * Null like CLOSES; AEventRecord receives both as the closure arguments.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null; // Leaf.

	/** Text that Belvidor calls the support interface that produced this. */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The Event ID of this record class. */
	public static final int EVENT_ID = 1073747828;

	/** The Support ID of this record class. */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * Delegates with three nulls; only one constructor takes three arguments, so no casts are
	 * needed.
	 */
	public BelvidorScopeEntityActivated()
	{
		this(null, null, null);
	}

	/**
	 *	Pass this record's fixed properties and the given values up to AEventRecord.
	*/
	public BelvidorScopeEntityActivated
	(
		AContext[]	eventContexts,
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		// A fresh categories array is built per instance: Informational, then LegacyEventLogEvent.
		super
		(
			EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { Informational.getInstance(),LegacyEventLogEvent.getInstance() },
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
	public BelvidorScopeEntityActivated
	(
		AContext[]	eventContexts,
		Object[]	eventParameters
	)
	{
		this(eventContexts, eventParameters, (byte[])null);
	}
	
	/**
	 * Given an AContext[], resolution prefers this to the Object[] overload as the more specific
	 * type.
	 */
	public BelvidorScopeEntityActivated
	(
		AContext[]	eventContexts
	)
	{
		this(eventContexts, null, (byte[])null);
	}
	
	/**
	 * Calling with two untyped nulls does not compile here; cast one to choose.
	 */
	public BelvidorScopeEntityActivated
	(
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		this(null, eventParameters, eventData);
	}
	
	public BelvidorScopeEntityActivated
	(
		Object[]	eventParameters
	)
	{
		this(null, eventParameters, (byte[])null);
	}
	
	public BelvidorScopeEntityActivated
	(
		AContext[]	eventContexts,
		byte[]		eventData
	)
	{
		this(eventContexts, null, eventData);
	}
	
	/**
	 * byte[] is not an Object[], so byte arrays always arrive here.
	 */
	public BelvidorScopeEntityActivated
	(
		byte[]			eventData
	)
	{
		this(null, null, eventData);
	}
}
