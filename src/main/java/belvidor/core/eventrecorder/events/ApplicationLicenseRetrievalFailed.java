/*
 * Describes failed license retrieval for an application as an event record, passing fixed
 * identifiers, four categories and parameter sources, with the caller's context, detail and raw
 * data, to the AEventRecord constructor. Shorter constructors forward to the three-argument one
 * with nulls for what they lack.
 */
package belvidor.core.eventrecorder.events;

public class ApplicationLicenseRetrievalFailed extends belvidor.core.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0xc0000266;	// -1073741210

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int SUPPORT_ID = getLowWord (EVENT_ID);
	
	/**
	 * Has no initializer, and static fields initialize in textual order, so it is still null when
	 * PARAM_SOURCES is built below; the conditional there therefore always calls classForName and
	 * stores the result here.
	 */
	private static Class applicationContextClass;
	
	private static final Object [] PARAM_SOURCES =
	{ 
		(applicationContextClass != null ? applicationContextClass : (applicationContextClass = classForName ("belvidor.core.eventrecorder.contexts.ApplicationContext"))),
		new Integer (0),
		new Integer (1)
	};
	
	private static final int [] CLOSES = null;
	private static final int [] CLOSES_SUPPORT_IDS = null;

	/*
	 * Constructors
	 */
	public ApplicationLicenseRetrievalFailed ()
	{
		this (null, null, null);
	}

	public ApplicationLicenseRetrievalFailed(belvidor.core.eventrecorder.AContext[] context, Object[] detail, byte[] data)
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
	
	public ApplicationLicenseRetrievalFailed (belvidor.core.eventrecorder.AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}
		
	public ApplicationLicenseRetrievalFailed (Object[] detail)
	{
		this (null, detail, null);
	}
	
	public ApplicationLicenseRetrievalFailed (Object[] detail, byte[] data)
	{
		this (null, detail, data);
	}

	public ApplicationLicenseRetrievalFailed (belvidor.core.eventrecorder.AContext[] context)
	{
		this (context, null, null);
	}

	public ApplicationLicenseRetrievalFailed (belvidor.core.eventrecorder.AContext[] context, byte[] data)
	{
		this (context, null, data);
	}
	
	public ApplicationLicenseRetrievalFailed (byte[] data)
	{
		this (null, null, data);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getTitle ()
	{
		// Returns the template unchanged; this method does not fill in %1.
		return "license retrieval for application '%1' failed";
	}
	
	private static Class classForName (String className)
	{
		try
		{
			return Class.forName (className);
		}
		catch (ClassNotFoundException ex)
		{
			// An Error escapes the static initializer unwrapped, so a missing context class makes
			// the first use of this class fail and leaves it unusable afterwards.
			throw new NoClassDefFoundError (ex.getMessage ());
		}
	}
}
