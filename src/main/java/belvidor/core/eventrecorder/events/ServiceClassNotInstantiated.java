/*
 * Defines a software-error event record whose parameter sources are the ApplicationContext class,
 * found by reflection at class initialization, and Integer(0). Every constructor ends in the
 * three-argument one, which hands the fixed event id, support interface, derived support id, the
 * Error, SoftwareError and LegacyEventLogEvent categories, and the caller's context, parameters
 * and extra bytes to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class ServiceClassNotInstantiated extends AEventRecord
{
	/**
	 * Evaluated once per class load; if classForName throws, the array is never assigned, and
	 * every later attempt to use the class fails.
	 */
	static final private Object[] PARAM_SOURCES =
	{
		ServiceClassNotInstantiated.applicationContextClass != null
			? ServiceClassNotInstantiated.applicationContextClass
			: (ServiceClassNotInstantiated.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")),
		new Integer(0)
	};
	static final private int CLOSES[] = null;
	static final private int CLOSES_SUPPORT_IDS[] = null;
	static final private String SUPPORT_INTERFACE = "RealtimeSDK";
	static final public int EVENT_ID = 0xC000025B;
	static final public int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	// source Class variables
	static private Class applicationContextClass;
	
	public ServiceClassNotInstantiated()
	{
		this((AContext[])null, (Object[])null, null);
	}
	
	/**
	 * A new category array is built on each call, so no two records share it; null context,
	 * parameters or extra bytes are passed through unchanged, and how they are handled is decided
	 * in AEventRecord.
	 */
	public ServiceClassNotInstantiated(AContext context[], Object parameters[], byte[] additionalInformation)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
				{
					belvidor.core.eventrecorder.categories.Error.getInstance(),
					SoftwareError.getInstance(),
					LegacyEventLogEvent.getInstance()
				}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalInformation);
	}
	
	public ServiceClassNotInstantiated(AContext context[], Object parameters[])
	{
		this(context, parameters, null);
	}
	
	public ServiceClassNotInstantiated(Object parameters[])
	{
		this((AContext[])null, parameters, null);
	}
	
	public ServiceClassNotInstantiated(Object parameters[], byte[] additionalInformation)
	{
		this((AContext[])null, parameters, additionalInformation);
	}
	
	public ServiceClassNotInstantiated(AContext context[])
	{
		this(context, (Object[])null, null);
	}
	
	public ServiceClassNotInstantiated(AContext context[], byte[] additionalInformation)
	{
		this(context, (Object[])null, additionalInformation);
	}
	
	public ServiceClassNotInstantiated(byte[] additionalInformation)
	{
		this((AContext[])null, (Object[])null, additionalInformation);
	}

	// source Class helpers
	private static Class classForName(String className)
	{
		// The Class returned here comes from the class loader of this event class, because
		// Class.forName with one argument uses the caller's loader.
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
