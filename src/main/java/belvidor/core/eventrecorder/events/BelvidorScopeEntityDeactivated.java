package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * An Informational event record for building an EventRecorder log event.
 */
public class BelvidorScopeEntityDeactivated extends AEventRecord {
	// Parameter sources.
	private static final Object[] PARAM_SOURCES = { new Integer(0),
		new Integer(1),
	};

	/** Closure codes. */
	private static final int[] CLOSES = null; // Leaf.

	/**
	 * Left null together with CLOSES; both are passed up as the closure arguments.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null; // Leaf.

	/** Text that Belvidor calls the support interface that produced this. */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The Event ID of this record class. */
	public static final int EVENT_ID = 1073747829;

	/** The Support ID of this record class. */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * The record gets no contexts, parameters or data; all three reach AEventRecord as null.
	 */
	public BelvidorScopeEntityDeactivated()
	{
		this(null, null, null);
	}

	/**
	 *	Pass this record's fixed properties and the given values up to AEventRecord.
	*/
	public BelvidorScopeEntityDeactivated
	(
		AContext[]	eventContexts,
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		// Categories are built anew per instance, in the order Informational, LegacyEventLogEvent.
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
	public BelvidorScopeEntityDeactivated
	(
		AContext[]	eventContexts,
		Object[]	eventParameters
	)
	{
		this(eventContexts, eventParameters, (byte[])null);
	}
	
	/**
	 * An AContext[] is routed here instead of to the Object[] overload, which is less specific.
	 */
	public BelvidorScopeEntityDeactivated
	(
		AContext[]	eventContexts
	)
	{
		this(eventContexts, null, (byte[])null);
	}
	
	public BelvidorScopeEntityDeactivated
	(
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		this(null, eventParameters, eventData);
	}
	
	/**
	 * An untyped null matches this, the AContext[] and the byte[] overloads alike and fails to
	 * compile; cast it.
	 */
	public BelvidorScopeEntityDeactivated
	(
		Object[]	eventParameters
	)
	{
		this(null, eventParameters, (byte[])null);
	}
	
	/**
	 * It puts null in the parameters slot between the contexts and the data.
	 */
	public BelvidorScopeEntityDeactivated
	(
		AContext[]	eventContexts,
		byte[]		eventData
	)
	{
		this(eventContexts, null, eventData);
	}
	
	public BelvidorScopeEntityDeactivated
	(
		byte[]			eventData
	)
	{
		this(null, null, eventData);
	}
}
