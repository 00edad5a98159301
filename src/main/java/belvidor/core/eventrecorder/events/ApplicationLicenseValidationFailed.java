/*
 * Records that an application's license was judged invalid. The three-argument constructor hands
 * AEventRecord the fixed identifiers, an error-level category set and two parameter sources, plus
 * any context, detail and raw data given. Every other constructor reaches it with nulls in the
 * missing places.
 */
package belvidor.core.eventrecorder.events;

public class ApplicationLicenseValidationFailed extends belvidor.core.eventrecorder.AEventRecord
{
	/**
	 * A constant expression, so code elsewhere that reads it gets the value inlined without
	 * initializing this class; SUPPORT_ID is computed by a call and does initialize it.
	 */
	public static final int EVENT_ID = 0xc0000265;	// -1073741211
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int SUPPORT_ID = getLowWord (EVENT_ID);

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
	public ApplicationLicenseValidationFailed ()
	{
		this (null, null, null);
	}

	public ApplicationLicenseValidationFailed(belvidor.core.eventrecorder.AContext[] context, Object[] detail, byte[] data)
	{
		super
		(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new belvidor.core.eventrecorder.ACategory[]	// ACategory
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				belvidor.core.eventrecorder.categories.SystemicAlert.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(),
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
	
	/**
	 * Calling a constructor with two bare nulls does not compile, since this, the (Object[],
	 * byte[]) and the (AContext[], byte[]) overloads all match; cast at least one argument.
	 */
	public ApplicationLicenseValidationFailed (belvidor.core.eventrecorder.AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}
		
	public ApplicationLicenseValidationFailed (Object[] detail)
	{
		this (null, detail, null);
	}
	
	public ApplicationLicenseValidationFailed (Object[] detail, byte[] data)
	{
		this (null, detail, data);
	}

	public ApplicationLicenseValidationFailed (belvidor.core.eventrecorder.AContext[] context)
	{
		this (context, null, null);
	}

	public ApplicationLicenseValidationFailed (belvidor.core.eventrecorder.AContext[] context, byte[] data)
	{
		this (context, null, data);
	}

	public ApplicationLicenseValidationFailed (byte[] data)
	{
		this (null, null, data);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getTitle ()
	{
		return "Invalid license for application '%1'";
	}

	private static Class classForName (String className)
	{
		try
		{
			return Class.forName (className);
		}
		catch (ClassNotFoundException ex)
		{
			// Static initializers cannot throw checked exceptions, so the lookup failure is
			// rethrown as an Error, which ends this class's initialization.
			throw new NoClassDefFoundError (ex.getMessage ());
		}
	}
}
