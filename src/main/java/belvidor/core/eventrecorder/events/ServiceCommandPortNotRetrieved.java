/*
 * Defines an event record classed as a software and a configuration error, with the
 * ApplicationContext class, looked up by reflection at class initialization, as its only parameter
 * source. The three-argument constructor passes a fixed event id, support interface, derived
 * support id and four categories to AEventRecord along with the caller's context, parameters and
 * extra bytes; each other constructor delegates to it with nulls for the omitted values.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class ServiceCommandPortNotRetrieved extends AEventRecord
{
	/**
	 * Resolved once while the class initializes; the field is still null at that moment, so the
	 * lookup always runs here and its result is cached in the field.
	 */
	static final private Object[] PARAM_SOURCES =
	{
		ServiceCommandPortNotRetrieved.applicationContextClass != null
			? ServiceCommandPortNotRetrieved.applicationContextClass
			: (ServiceCommandPortNotRetrieved.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext"))
	};
	static final private int CLOSES[] = null;
	static final private int CLOSES_SUPPORT_IDS[] = null;
	static final private String SUPPORT_INTERFACE = "RealtimeSDK";
	static final public int EVENT_ID = 0xC000025E;
	static final public int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	// source Class variables
	static private Class applicationContextClass;
	
	public ServiceCommandPortNotRetrieved()
	{
		this((AContext[])null, (Object[])null, null);
	}
	
	public ServiceCommandPortNotRetrieved(AContext context[], Object parameters[], byte[] additionalInformation)
	{
		// This event alone among these files lists four categories, adding ConfigurationError
		// between SoftwareError and LegacyEventLogEvent; the array is rebuilt for each new record.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
				{
					belvidor.core.eventrecorder.categories.Error.getInstance(),
					SoftwareError.getInstance(),
					ConfigurationError.getInstance(),
					LegacyEventLogEvent.getInstance()
				}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalInformation);
	}
	
	public ServiceCommandPortNotRetrieved(AContext context[], Object parameters[])
	{
		this(context, parameters, null);
	}
	
	public ServiceCommandPortNotRetrieved(Object parameters[])
	{
		this((AContext[])null, parameters, null);
	}
	
	public ServiceCommandPortNotRetrieved(Object parameters[], byte[] additionalInformation)
	{
		this((AContext[])null, parameters, additionalInformation);
	}
	
	public ServiceCommandPortNotRetrieved(AContext context[])
	{
		// Only the context is given, so AEventRecord receives null for both the parameters and the
		// extra bytes.
		this(context, (Object[])null, null);
	}
	
	public ServiceCommandPortNotRetrieved(AContext context[], byte[] additionalInformation)
	{
		this(context, (Object[])null, additionalInformation);
	}
	
	public ServiceCommandPortNotRetrieved(byte[] additionalInformation)
	{
		this((AContext[])null, (Object[])null, additionalInformation);
	}

	// source Class helpers
	private static Class classForName(String className)
	{
		// Converting the checked exception to an Error lets the lookup run inside a static field
		// initializer, which cannot throw checked exceptions.
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfex)
		{
			throw new NoClassDefFoundError(cnfex.getMessage());
		}
	}
}
