package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * An Error event record for building an EventRecorder log event.
 */
public class PostAppLauncherSeteventFailed extends AEventRecord {
	// Parameter sources.
	private static final Object[] PARAM_SOURCES = { new Integer(0), };

	/** Closure codes. */
	private static final int[] CLOSES = null; // Leaf.

	/**
	 * Null like CLOSES; both are passed to AEventRecord side by side as the closure arguments.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null; // Leaf.

	/** Text that Belvidor calls the support interface that produced this. */
	private static final String SUPPORT_INTERFACE = "Postal";

	/** The Event ID of this record class. */
	public static final int EVENT_ID = -1073741138;

	/** The Support ID of this record class. */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * Only one constructor takes three arguments, so the untyped nulls resolve without casts.
	 */
	public PostAppLauncherSeteventFailed()
	{
		this(null, null, null);
	}

	/**
	 *	Pass this record's fixed properties and the given values up to AEventRecord.
	*/
	public PostAppLauncherSeteventFailed
	(
		AContext[]	eventContexts,
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		// Error is written fully qualified because only LegacyEventLogEvent is imported from
		// categories, so a bare Error here would resolve to java.lang.Error.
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
	public PostAppLauncherSeteventFailed
	(
		AContext[]	eventContexts,
		Object[]	eventParameters
	)
	{
		this(eventContexts, eventParameters, (byte[])null);
	}
	
	/**
	 * An AContext[] binds here rather than to the Object[] overload, since it is the more specific
	 * type.
	 */
	public PostAppLauncherSeteventFailed
	(
		AContext[]	eventContexts
	)
	{
		this(eventContexts, null, (byte[])null);
	}
	
	public PostAppLauncherSeteventFailed
	(
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		this(null, eventParameters, eventData);
	}
	
	/**
	 * An untyped null matches this overload and the AContext[] and byte[] ones, so it does not
	 * compile; cast it.
	 */
	public PostAppLauncherSeteventFailed
	(
		Object[]	eventParameters
	)
	{
		this(null, eventParameters, (byte[])null);
	}
	
	public PostAppLauncherSeteventFailed
	(
		AContext[]	eventContexts,
		byte[]		eventData
	)
	{
		this(eventContexts, null, eventData);
	}
	
	public PostAppLauncherSeteventFailed
	(
		byte[]			eventData
	)
	{
		this(null, null, eventData);
	}
}
