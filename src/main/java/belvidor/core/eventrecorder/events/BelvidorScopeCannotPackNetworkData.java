package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * An Error event record for building an EventRecorder log event.
 */
public class BelvidorScopeCannotPackNetworkData extends AEventRecord {
	// Parameter sources.
	private static final Object[] PARAM_SOURCES = { new Integer(0), };

	/** Closure codes. */
	private static final int[] CLOSES = null; // Leaf.

	/**
	 * Left null with CLOSES; AEventRecord gets both as the closure arguments.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null; // Leaf.

	/** Text that Belvidor calls the support interface that produced this. */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The Event ID of this record class. */
	public static final int EVENT_ID = -1073735823;

	/** The Support ID of this record class. */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * All three values reach AEventRecord as null.
	 */
	public BelvidorScopeCannotPackNetworkData()
	{
		this(null, null, null);
	}

	/**
	 *	Pass this record's fixed properties and the given values up to AEventRecord.
	*/
	public BelvidorScopeCannotPackNetworkData
	(
		AContext[]	eventContexts,
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		// Error stays fully qualified: unqualified, it would name java.lang.Error, since only
		// LegacyEventLogEvent is imported from categories.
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
	public BelvidorScopeCannotPackNetworkData
	(
		AContext[]	eventContexts,
		Object[]	eventParameters
	)
	{
		this(eventContexts, eventParameters, (byte[])null);
	}
	
	/**
	 * With an AContext[], this overload wins over the Object[] one as the more specific type.
	 */
	public BelvidorScopeCannotPackNetworkData
	(
		AContext[]	eventContexts
	)
	{
		this(eventContexts, null, (byte[])null);
	}
	
	/**
	 * Two untyped nulls match several overloads and do not compile; cast one.
	 */
	public BelvidorScopeCannotPackNetworkData
	(
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		this(null, eventParameters, eventData);
	}
	
	public BelvidorScopeCannotPackNetworkData
	(
		Object[]	eventParameters
	)
	{
		this(null, eventParameters, (byte[])null);
	}
	
	public BelvidorScopeCannotPackNetworkData
	(
		AContext[]	eventContexts,
		byte[]		eventData
	)
	{
		this(eventContexts, null, eventData);
	}
	
	/**
	 * Byte arrays always resolve here because byte[] is not an Object[].
	 */
	public BelvidorScopeCannotPackNetworkData
	(
		byte[]			eventData
	)
	{
		this(null, null, eventData);
	}
}
