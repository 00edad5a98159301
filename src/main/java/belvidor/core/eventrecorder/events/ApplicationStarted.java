/*
 * Records that an application was started, with an informational category set and the context
 * class as its only parameter source. Unlike the failure events it passes one-entry CLOSES and
 * CLOSES_SUPPORT_IDS arrays to AEventRecord, pairing a raw event number with the SUPPORT_ID of
 * ApplicationDown. Constructors funnel into the three-argument form.
 */
package belvidor.core.eventrecorder.events;

public class ApplicationStarted extends belvidor.core.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0x40000260;	// 1073742432

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int SUPPORT_ID = getLowWord (EVENT_ID);
	
	private static Class applicationContextClass;
	
	private static final Object [] PARAM_SOURCES =
	{ 
		(applicationContextClass != null ? applicationContextClass : (applicationContextClass = classForName ("belvidor.core.eventrecorder.contexts.ApplicationContext")))
	};
	
	/**
	 * Holds one entry, as does CLOSES_SUPPORT_IDS below; the two arrays go to the superclass side
	 * by side.
	 */
	private static final int [] CLOSES = { -1073741799};
	/**
	 * ApplicationDown.SUPPORT_ID comes from a method call, not a constant, so reading it here
	 * initializes ApplicationDown during this class's initialization.
	 */
	private static final int [] CLOSES_SUPPORT_IDS = { ApplicationDown.SUPPORT_ID};

	/*
	 * Constructors
	 */
	public ApplicationStarted ()
	{
		this (null, null, null);
	}

	public ApplicationStarted(belvidor.core.eventrecorder.AContext[] context, Object[] detail, byte[] data)
	{
		super
		(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new belvidor.core.eventrecorder.ACategory[]	// ACategory
			{
				belvidor.core.eventrecorder.categories.Informational.getInstance (),
				belvidor.core.eventrecorder.categories.SystemicAlert.getInstance (),
				belvidor.core.eventrecorder.categories.OperationalState.getInstance (),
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
	
	public ApplicationStarted (belvidor.core.eventrecorder.AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}
		
	public ApplicationStarted (Object[] detail)
	{
		this (null, detail, null);
	}
	
	public ApplicationStarted (Object[] detail, byte[] data)
	{
		this (null, detail, data);
	}

	public ApplicationStarted (belvidor.core.eventrecorder.AContext[] context)
	{
		this (context, null, null);
	}

	public ApplicationStarted (belvidor.core.eventrecorder.AContext[] context, byte[] data)
	{
		this (context, null, data);
	}
	
	public ApplicationStarted (byte[] data)
	{
		this (null, null, data);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getTitle ()
	{
		// Returned as a literal template; %1 is not replaced here.
		return "Application '%1' was started";
	}

	private static Class classForName (String className)
	{
		try
		{
			return Class.forName (className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError (ex.getMessage ());
		}
	}
}
