/*
 * Records a license validation warning for an application, built like the error variants but with
 * the Warning category first in its four-entry list and with no getTitle override here. All
 * constructors end in the three-argument one, which passes everything to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

public class ApplicationLicenseValidationWarning extends belvidor.core.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0x80000268;	// -2147483032
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int SUPPORT_ID = getLowWord (EVENT_ID);

	/**
	 * Filled during class initialization by the conditional in PARAM_SOURCES; since it starts as
	 * null, the lookup runs once each time the class is initialized.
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
	public ApplicationLicenseValidationWarning ()
	{
		this (null, null, null);
	}

	/**
	 * A new category array is built for each instance; context, detail and data are forwarded
	 * untouched and may each be null.
	 */
	public ApplicationLicenseValidationWarning(belvidor.core.eventrecorder.AContext[] context, Object[] detail, byte[] data)
	{
		super
		(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new belvidor.core.eventrecorder.ACategory[]	// ACategory
			{
				belvidor.core.eventrecorder.categories.Warning.getInstance (),
				belvidor.core.eventrecorder.categories.SystemicAlert.getInstance (),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance (),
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
	
	public ApplicationLicenseValidationWarning (belvidor.core.eventrecorder.AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}
		
	public ApplicationLicenseValidationWarning (Object[] detail)
	{
		this (null, detail, null);
	}
	
	public ApplicationLicenseValidationWarning (Object[] detail, byte[] data)
	{
		this (null, detail, data);
	}

	public ApplicationLicenseValidationWarning (belvidor.core.eventrecorder.AContext[] context)
	{
		this (context, null, null);
	}

	public ApplicationLicenseValidationWarning (belvidor.core.eventrecorder.AContext[] context, byte[] data)
	{
		this (context, null, data);
	}

	public ApplicationLicenseValidationWarning (byte[] data)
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
			// Keeps only the message of the ClassNotFoundException; the exception itself is not
			// attached as a cause.
			throw new NoClassDefFoundError (ex.getMessage ());
		}
	}
}
