package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * An Error event record for building an EventRecorder log event.
 */
public class PostAppLauncherUnexpectedError extends AEventRecord {
	// Parameter sources.
	private static final Object[] PARAM_SOURCES = { new Integer(0),
		new Integer(1),
	};

	/** Closure codes. */
	private static final int[] CLOSES = null; // Leaf.

	/**
	 * Null as CLOSES is; both reach AEventRecord as the closure arguments.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null; // Leaf.

	/** Text that Belvidor calls the support interface that produced this. */
	private static final String SUPPORT_INTERFACE = "Postal";

	/** The Event ID of this record class. */
	public static final int EVENT_ID = -1073741142;

	/** The Support ID of this record class. */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * No contexts, parameters or data: all three go up as null.
	 */
	public PostAppLauncherUnexpectedError()
	{
		this(null, null, null);
	}

	/**
	 *	Pass this record's fixed properties and the given values up to AEventRecord.
	*/
	public PostAppLauncherUnexpectedError
	(
		AContext[]	eventContexts,
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		// The Error category is fully qualified since an unqualified Error resolves to
		// java.lang.Error in this file.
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
	public PostAppLauncherUnexpectedError
	(
		AContext[]	eventContexts,
		Object[]	eventParameters
	)
	{
		this(eventContexts, eventParameters, (byte[])null);
	}
	
	/**
	 * An AContext[] matches this overload more specifically than the Object[] one, so contexts are
	 * not taken as parameters.
	 */
	public PostAppLauncherUnexpectedError
	(
		AContext[]	eventContexts
	)
	{
		this(eventContexts, null, (byte[])null);
	}
	
	/**
	 * A call with two untyped nulls is ambiguous here; cast one of them.
	 */
	public PostAppLauncherUnexpectedError
	(
		Object[]	eventParameters,
		byte[]		eventData
	)
	{
		this(null, eventParameters, eventData);
	}
	
	public PostAppLauncherUnexpectedError
	(
		Object[]	eventParameters
	)
	{
		this(null, eventParameters, (byte[])null);
	}
	
	public PostAppLauncherUnexpectedError
	(
		AContext[]	eventContexts,
		byte[]		eventData
	)
	{
		this(eventContexts, null, eventData);
	}
	
	/**
	 * Byte arrays always resolve here, as byte[] is not an Object[].
	 */
	public PostAppLauncherUnexpectedError
	(
		byte[]			eventData
	)
	{
		this(null, null, eventData);
	}
}
