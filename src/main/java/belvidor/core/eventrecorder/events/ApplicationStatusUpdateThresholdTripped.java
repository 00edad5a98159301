/*
 * Records that an application status update threshold was tripped, as a warning-level event. Its
 * three-argument constructor gives AEventRecord the identifiers, a four-entry category array, the
 * context class plus Integer 0 as parameter sources, and the caller's context, detail and raw
 * data; the shorter constructors pass null in place of what they omit.
 */
package belvidor.core.eventrecorder.events;

public class ApplicationStatusUpdateThresholdTripped extends belvidor.core.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0x80000263;	// -2147483037
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int SUPPORT_ID = getLowWord (EVENT_ID);

	/**
	 * Assigned once while the class initializes, through the conditional in PARAM_SOURCES, which
	 * always finds it null and so calls classForName.
	 */
	private static Class applicationContextClass;
	
	private static final Object [] PARAM_SOURCES =
	{ 
		(applicationContextClass != null ? applicationContextClass : (applicationContextClass = classForName ("belvidor.core.eventrecorder.contexts.ApplicationContext"))),
		new Integer (0)
	};
	
	/**
	 * Null, unlike ApplicationStarted, so the superclass gets no closing entries for this event.
	 */
	private static final int [] CLOSES = null;
	private static final int [] CLOSES_SUPPORT_IDS = null;

	/*
	 * Constructors
	 */
	public ApplicationStatusUpdateThresholdTripped ()
	{
		this (null, null, null);
	}

	public ApplicationStatusUpdateThresholdTripped (belvidor.core.eventrecorder.AContext[] context, Object[] detail, byte[] data)
	{
		super
		(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new belvidor.core.eventrecorder.ACategory[]	// ACategory
			{
				belvidor.core.eventrecorder.categories.Warning.getInstance (),
				belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance (),
				belvidor.core.eventrecorder.categories.LegacyEventLogMechanism.getInstance (),
				belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance ()
			},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data
		);
	}
	
	public ApplicationStatusUpdateThresholdTripped (belvidor.core.eventrecorder.AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}
		
	public ApplicationStatusUpdateThresholdTripped (Object[] detail)
	{
		this (null, detail, null);
	}
	
	public ApplicationStatusUpdateThresholdTripped (Object[] detail, byte[] data)
	{
		this (null, detail, data);
	}

	public ApplicationStatusUpdateThresholdTripped (belvidor.core.eventrecorder.AContext[] context)
	{
		this (context, null, null);
	}

	public ApplicationStatusUpdateThresholdTripped (belvidor.core.eventrecorder.AContext[] context, byte[] data)
	{
		this (context, null, data);
	}

	public ApplicationStatusUpdateThresholdTripped (byte[] data)
	{
		this (null, null, data);
	}

	private static Class classForName (String className)
	{
		try
		{
			return Class.forName (className);
		}
		catch (ClassNotFoundException ex)
		{
			// Because this runs inside a static initializer, the thrown Error aborts
			// initialization, and later attempts to use the class also fail with
			// NoClassDefFoundError.
			throw new NoClassDefFoundError (ex.getMessage ());
		}
	}
}
