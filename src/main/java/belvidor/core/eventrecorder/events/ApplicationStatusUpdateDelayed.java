/*
 * Records a delayed application status update as an error event whose three-argument constructor
 * supplies fixed identifiers, a four-entry category array and two parameter sources, the context
 * class and the Integer 0, to AEventRecord, along with whatever context, detail and raw data the
 * caller has. The other six constructors each forward to it, substituting null for each missing
 * argument.
 */
package belvidor.core.eventrecorder.events;

public class ApplicationStatusUpdateDelayed extends belvidor.core.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0xc0000262;	// -1073741214
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int SUPPORT_ID = getLowWord (EVENT_ID);

	/**
	 * Null until the PARAM_SOURCES initializer below runs classForName and assigns it; that
	 * initializer never finds it already set, because this field has no initializer of its own.
	 */
	private static Class applicationContextClass;
	
	private static final Object [] PARAM_SOURCES =
	{ 
		(applicationContextClass != null ? applicationContextClass : (applicationContextClass = classForName ("belvidor.core.eventrecorder.contexts.ApplicationContext"))),
		new Integer (0)
	};
	
	private static final int [] CLOSES = null;
	private static final int [] CLOSES_SUPPORT_IDS = null;

	/*
	 * Constructors
	 */
	public ApplicationStatusUpdateDelayed ()
	{
		this (null, null, null);
	}

	public ApplicationStatusUpdateDelayed(belvidor.core.eventrecorder.AContext[] context, Object[] detail, byte[] data)
	{
		// Categories are passed exactly in the listed order, and no null checks are made on the
		// arguments here.
		super
		(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new belvidor.core.eventrecorder.ACategory[] // ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance(),
				belvidor.core.eventrecorder.categories.LegacyEventLogMechanism.getInstance(),
				belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()
			},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data
		);
	}
	
	public ApplicationStatusUpdateDelayed (belvidor.core.eventrecorder.AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}
		
	public ApplicationStatusUpdateDelayed (Object[] detail)
	{
		this (null, detail, null);
	}
	
	public ApplicationStatusUpdateDelayed (Object[] detail, byte[] data)
	{
		this (null, detail, data);
	}

	public ApplicationStatusUpdateDelayed (belvidor.core.eventrecorder.AContext[] context)
	{
		this (context, null, null);
	}

	public ApplicationStatusUpdateDelayed (belvidor.core.eventrecorder.AContext[] context, byte[] data)
	{
		this (context, null, data);
	}

	public ApplicationStatusUpdateDelayed (byte[] data)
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
			throw new NoClassDefFoundError (ex.getMessage ());
		}
	}
}
