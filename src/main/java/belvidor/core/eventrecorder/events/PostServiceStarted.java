package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * An Informational event record for building an EventRecorder log event.
 */
public class PostServiceStarted
	extends AEventRecord
{
	// Parameter sources.
	private static final Object[] PARAM_SOURCES =
		{
			(PostServiceStarted.applicationContextClass != null	? PostServiceStarted.applicationContextClass : (PostServiceStarted.applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext"))),
			new Integer(0),
			new Integer(1), };

	/** Closure codes. */
	private static final int[] CLOSES = null; // Leaf.

	/**
	 * Null like CLOSES; AEventRecord receives both as the closure arguments.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null; // Leaf.

	/** Text that Belvidor calls the support interface that produced this. */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The Event ID of this record class. */
	public static final int EVENT_ID = 1073742424;

	/** The Support ID of this record class. */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	public PostServiceStarted()
	{
		this(null, null, null);
	}

	// Pass this record's fixed properties and the given values up to AEventRecord.
	public PostServiceStarted(AContext[] eventContexts,
		Object[] eventParameters, byte[] eventData)
	{
		// Categories go up as a new array per instance: Informational, SystemicAlert, then
		// LegacyEventLogEvent.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
			Informational.getInstance(), SystemicAlert.getInstance(),
			LegacyEventLogEvent.getInstance() }, eventContexts, eventParameters,
			PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, eventData);
	}

	// -------------------------------
	// -- Constructor overloads
	// -------------------------------

	// Support absent parameters.
	public PostServiceStarted(AContext[] eventContexts, Object[] eventParameters)
	{
		this(eventContexts, eventParameters, (byte[]) null);
	}

	public PostServiceStarted(AContext[] eventContexts)
	{
		this(eventContexts, null, (byte[]) null);
	}

	public PostServiceStarted(Object[] eventParameters,
		byte[] eventData)
	{
		this(null, eventParameters, eventData);
	}

	public PostServiceStarted(Object[] eventParameters)
	{
		this(null, eventParameters, (byte[]) null);
	}

	public PostServiceStarted(AContext[] eventContexts,
		byte[] eventData)
	{
		this(eventContexts, null, eventData);
	}

	public PostServiceStarted(byte[] eventData)
	{
		this(null, null, eventData);
	}
	/**
	 * It has no initializer, so the Class stored while PARAM_SOURCES is built is not reset when
	 * static initialization reaches this line; adding "= null" would clear it.
	 */
	private static Class applicationContextClass;
	
	/**
	 * It runs from the PARAM_SOURCES initializer, so a missing class makes initialization of this
	 * class fail.
	 */
	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException ex)
		{
			// A checked ClassNotFoundException cannot leave a static initializer. As an Error this
			// is not wrapped, and later uses of the class also fail with NoClassDefFoundError.
			NoClassDefFoundError err = new NoClassDefFoundError(ex.getMessage());
			throw err;
		}
	}
}
