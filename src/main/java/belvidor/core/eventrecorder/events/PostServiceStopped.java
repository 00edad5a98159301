package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * An Informational event record for building an EventRecorder log event.
 */
public class PostServiceStopped
	extends AEventRecord
{
	// Parameter sources.
	private static final Object[] PARAM_SOURCES =
		{
			(PostServiceStopped.applicationContextClass != null ? PostServiceStopped.applicationContextClass
				: (PostServiceStopped.applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext"))), };

	/** Closure codes. */
	private static final int[] CLOSES = null; // Leaf.

	/**
	 * Null like CLOSES; both are passed to AEventRecord as the closure arguments.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null; // Leaf.

	/** Text that Belvidor calls the support interface that produced this. */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The Event ID of this record class. */
	public static final int EVENT_ID = 1073742433;

	/** The Support ID of this record class. */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	public PostServiceStopped()
	{
		this(null, null, null);
	}

	// Pass this record's fixed properties and the given values up to AEventRecord.
	public PostServiceStopped(AContext[] eventContexts,
		Object[] eventParameters, byte[] eventData)
	{
		// Beyond the categories PostServiceStarted uses, this record also carries
		// OperationalIssue.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
			Informational.getInstance(), SystemicAlert.getInstance(),
			OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
			eventContexts, eventParameters, PARAM_SOURCES, CLOSES,
			CLOSES_SUPPORT_IDS, eventData);
	}

	// -------------------------------
	// -- Constructor overloads
	// -------------------------------

	// Support absent parameters.
	public PostServiceStopped(AContext[] eventContexts, Object[] eventParameters)
	{
		this(eventContexts, eventParameters, (byte[]) null);
	}

	public PostServiceStopped(AContext[] eventContexts)
	{
		this(eventContexts, null, (byte[]) null);
	}

	public PostServiceStopped(Object[] eventParameters,
		byte[] eventData)
	{
		this(null, eventParameters, eventData);
	}

	public PostServiceStopped(Object[] eventParameters)
	{
		this(null, eventParameters, (byte[]) null);
	}

	public PostServiceStopped(AContext[] eventContexts,
		byte[] eventData)
	{
		this(eventContexts, null, eventData);
	}

	public PostServiceStopped(byte[] eventData)
	{
		this(null, null, eventData);
	}

	/**
	 * The %1 marker is returned as written; nothing in this class fills it in.
	 */
	public String getTitle()
	{
		return "Service '%1' was stopped";
	}

	/**
	 * There is no initializer, so the value cached by the PARAM_SOURCES initializer survives
	 * static initialization; "= null" here would wipe it.
	 */
	private static Class applicationContextClass;

	/**
	 * Called during static initialization, so failure here stops the class from loading.
	 */
	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException ex)
		{
			// The checked exception becomes an Error so it can escape the static initializer; only
			// its message is carried over.
			NoClassDefFoundError err = new NoClassDefFoundError(ex.getMessage());
			throw err;
		}
	}
}
