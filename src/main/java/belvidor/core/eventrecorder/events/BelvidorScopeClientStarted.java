package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * An Informational event record for building an EventRecorder log event.
 */
public class BelvidorScopeClientStarted extends AEventRecord {
	// Parameter sources.
	private static final Object[] PARAM_SOURCES = { new Integer(0),
		new Integer(1),
	};

	/** Closure codes. */
	private static final int[] CLOSES = null; // Leaf.

	/**
	 * Null alongside CLOSES; both go to AEventRecord as the closure arguments.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null; // Leaf.

	/** Text that Belvidor calls the support interface that produced this. */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The Event ID of this record class. */
	public static final int EVENT_ID = 1073747826;

	/** The Support ID of this record class. */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * With no arguments, contexts, parameters and data all go up as null.
	 */
	public BelvidorScopeClientStarted()
	{
		this(null, null, null);
	}

	/**
	 *	Pass this record's fixed properties and the given values up to AEventRecord.
	*/
	public BelvidorScopeClientStarted
	(
		AContext[]	eventContexts,
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		// Categories are built as a new array for each instance: Informational, then
		// LegacyEventLogEvent.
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
	public BelvidorScopeClientStarted
	(
		AContext[]	eventContexts,
		Object[]	eventParameters
	)
	{
		this(eventContexts, eventParameters, (byte[])null);
	}
	
	/**
	 * An AContext[] argument binds here rather than to the Object[] overload, since AContext[] is
	 * more specific.
	 */
	public BelvidorScopeClientStarted
	(
		AContext[]	eventContexts
	)
	{
		this(eventContexts, null, (byte[])null);
	}
	
	public BelvidorScopeClientStarted
	(
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		this(null, eventParameters, eventData);
	}
	
	/**
	 * A bare null is ambiguous among the three one-argument overloads; cast it to the intended
	 * array type.
	 */
	public BelvidorScopeClientStarted
	(
		Object[]	eventParameters
	)
	{
		this(null, eventParameters, (byte[])null);
	}
	
	/**
	 * It passes null in the parameters slot and keeps the contexts and data.
	 */
	public BelvidorScopeClientStarted
	(
		AContext[]	eventContexts,
		byte[]		eventData
	)
	{
		this(eventContexts, null, eventData);
	}
	
	public BelvidorScopeClientStarted
	(
		byte[]			eventData
	)
	{
		this(null, null, eventData);
	}
}
