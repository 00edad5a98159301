/*
 * Defines a software-error event record whose parameter sources hold the ApplicationContext class,
 * which is resolved by reflection when the class is initialized. The three-argument constructor
 * passes a fixed event id, support interface and support id, the categories Error, SoftwareError
 * and LegacyEventLogEvent, and the caller's context, parameters and extra bytes to AEventRecord.
 * Each other constructor fills its missing arguments with null and delegates there.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class ServiceAborted extends AEventRecord
{
	/**
	 * Runs during class initialization while applicationContextClass still holds its default null,
	 * so classForName is called and its Class is both stored in the field and placed in the array.
	 * The field must not gain an initializer of its own, because one would run after this line and
	 * overwrite the stored Class.
	 */
	static final private Object[] PARAM_SOURCES =
	{
		ServiceAborted.applicationContextClass != null
			? ServiceAborted.applicationContextClass
			: (ServiceAborted.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")),
	};
	static final private int CLOSES[] = null;
	static final private int CLOSES_SUPPORT_IDS[] = null;
	static final private String SUPPORT_INTERFACE = "RealtimeSDK";
	static final public int EVENT_ID = 0xC0000259;
	static final public int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	// source Class variables
	static private Class applicationContextClass;
	
	public ServiceAborted()
	{
		this((AContext[])null, (Object[])null, null);
	}
	
	public ServiceAborted(AContext context[], Object parameters[], byte[] additionalInformation)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
				{
					belvidor.core.eventrecorder.categories.Error.getInstance(),
					SoftwareError.getInstance(),
					LegacyEventLogEvent.getInstance()
				}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalInformation);
	}
	
	public ServiceAborted(AContext context[], Object parameters[])
	{
		this(context, parameters, null);
	}
	
	public ServiceAborted(Object parameters[])
	{
		this((AContext[])null, parameters, null);
	}
	
	public ServiceAborted(Object parameters[], byte[] additionalInformation)
	{
		this((AContext[])null, parameters, additionalInformation);
	}
	
	public ServiceAborted(AContext context[])
	{
		this(context, (Object[])null, null);
	}
	
	public ServiceAborted(AContext context[], byte[] additionalInformation)
	{
		this(context, (Object[])null, additionalInformation);
	}
	
	public ServiceAborted(byte[] additionalInformation)
	{
		this((AContext[])null, (Object[])null, additionalInformation);
	}

	// source Class helpers
	private static Class classForName(String className)
	{
		// Wraps Class.forName and turns the checked ClassNotFoundException into a
		// NoClassDefFoundError; being an Error, it can leave the static initializer, which then
		// fails and makes this event class unusable.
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
