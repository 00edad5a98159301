package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * An Error event record for building an EventRecorder log event.
 */
public class PostAppLauncherStartAppError extends AEventRecord {
	// Parameter sources.
	private static final Object[] PARAM_SOURCES = { new Integer(0), };

	/** Closure codes. */
	private static final int[] CLOSES = null; // Leaf.

	/**
	 * Left null together with CLOSES; AEventRecord receives both as the closure arguments.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null; // Leaf.

	/** Text that Belvidor calls the support interface that produced this. */
	private static final String SUPPORT_INTERFACE = "Postal";

	/** The Event ID of this record class. */
	public static final int EVENT_ID = -1073741132;

	/** The Support ID of this record class. */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * Delegates with three nulls, so the record has no contexts, parameters or data.
	 */
	public PostAppLauncherStartAppError()
	{
		this(null, null, null);
	}

	/**
	 *	Pass this record's fixed properties and the given values up to AEventRecord.
	*/
	public PostAppLauncherStartAppError
	(
		AContext[]	eventContexts,
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		// Keep the qualified name: a bare Error would mean java.lang.Error, because the categories
		// Error class is not imported.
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
	public PostAppLauncherStartAppError
	(
		AContext[]	eventContexts,
		Object[]	eventParameters
	)
	{
		this(eventContexts, eventParameters, (byte[])null);
	}
	
	/**
	 * Given an AContext[], overload resolution picks this over the Object[] overload.
	 */
	public PostAppLauncherStartAppError
	(
		AContext[]	eventContexts
	)
	{
		this(eventContexts, null, (byte[])null);
	}
	
	public PostAppLauncherStartAppError
	(
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		this(null, eventParameters, eventData);
	}
	
	/**
	 * A bare null argument is ambiguous among the one-argument overloads and needs a cast.
	 */
	public PostAppLauncherStartAppError
	(
		Object[]	eventParameters
	)
	{
		this(null, eventParameters, (byte[])null);
	}
	
	public PostAppLauncherStartAppError
	(
		AContext[]	eventContexts,
		byte[]		eventData
	)
	{
		this(eventContexts, null, eventData);
	}
	
	/**
	 * A byte[] never converts to Object[], so byte arrays always arrive here.
	 */
	public PostAppLauncherStartAppError
	(
		byte[]			eventData
	)
	{
		this(null, null, eventData);
	}
}
