/*
 * Defines a software-error event record tied to the ApplicationContext class, which is looked up
 * by reflection when the class is first initialized and stored together with Integer(0) as the
 * parameter sources. The full constructor passes a fixed event id, support interface, derived
 * support id and the Error, SoftwareError and LegacyEventLogEvent categories to AEventRecord; the
 * shorter constructors pass null for what they omit.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class ServiceClassNotFound extends AEventRecord
{
	/**
	 * Has the same shape as ServiceClassInvalid's sources, the Class and then Integer(0). A
	 * missing ApplicationContext makes the initialization of this class fail.
	 */
	static final private Object[] PARAM_SOURCES =
	{
		ServiceClassNotFound.applicationContextClass != null
			? ServiceClassNotFound.applicationContextClass
			: (ServiceClassNotFound.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")),
		new Integer(0)
	};
	static final private int CLOSES[] = null;
	static final private int CLOSES_SUPPORT_IDS[] = null;
	static final private String SUPPORT_INTERFACE = "RealtimeSDK";
	/**
	 * SUPPORT_ID is derived from this value through AEventRecord.getLowWord, so changing the id
	 * changes both numbers the record is built with.
	 */
	static final public int EVENT_ID = 0xC000025A;
	static final public int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	// source Class variables
	static private Class applicationContextClass;
	
	public ServiceClassNotFound()
	{
		this((AContext[])null, (Object[])null, null);
	}
	
	public ServiceClassNotFound(AContext context[], Object parameters[], byte[] additionalInformation)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
				{
					belvidor.core.eventrecorder.categories.Error.getInstance(),
					SoftwareError.getInstance(),
					LegacyEventLogEvent.getInstance()
				}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalInformation);
	}
	
	/**
	 * Calling new ServiceClassNotFound(ctx, null) matches both this and the (AContext[], byte[])
	 * overload and will not compile; cast the null to Object[] or byte[] to choose one.
	 */
	public ServiceClassNotFound(AContext context[], Object parameters[])
	{
		this(context, parameters, null);
	}
	
	public ServiceClassNotFound(Object parameters[])
	{
		this((AContext[])null, parameters, null);
	}
	
	public ServiceClassNotFound(Object parameters[], byte[] additionalInformation)
	{
		this((AContext[])null, parameters, additionalInformation);
	}
	
	public ServiceClassNotFound(AContext context[])
	{
		this(context, (Object[])null, null);
	}
	
	public ServiceClassNotFound(AContext context[], byte[] additionalInformation)
	{
		this(context, (Object[])null, additionalInformation);
	}
	
	public ServiceClassNotFound(byte[] additionalInformation)
	{
		this((AContext[])null, (Object[])null, additionalInformation);
	}

	// source Class helpers
	private static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfex)
		{
			// Passes on only the message of the ClassNotFoundException, not the exception itself
			// as a cause.
			throw new NoClassDefFoundError(cnfex.getMessage());
		}
	}
}
