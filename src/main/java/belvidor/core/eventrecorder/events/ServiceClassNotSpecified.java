/*
 * Defines a software-error event record whose only parameter source is the ApplicationContext
 * class, resolved by reflection during class initialization. The three-argument constructor passes
 * that source, a fixed event id, support interface, derived support id and the categories Error,
 * SoftwareError and LegacyEventLogEvent to AEventRecord, and every shorter constructor supplies
 * null for the arguments it leaves out.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class ServiceClassNotSpecified extends AEventRecord
{
	/**
	 * Holds one entry, the Class, with no Integer(0) after it, unlike ServiceClassNotFound and
	 * ServiceClassNotInstantiated.
	 */
	static final private Object[] PARAM_SOURCES =
	{
		ServiceClassNotSpecified.applicationContextClass != null
			? ServiceClassNotSpecified.applicationContextClass
			: (ServiceClassNotSpecified.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext"))
	};
	static final private int CLOSES[] = null;
	static final private int CLOSES_SUPPORT_IDS[] = null;
	static final private String SUPPORT_INTERFACE = "RealtimeSDK";
	static final public int EVENT_ID = 0xC000025D;
	static final public int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	// source Class variables
	static private Class applicationContextClass;
	
	/**
	 * Builds a record with null context, parameters and extra bytes, so only the fixed id,
	 * interface, support id, categories and parameter sources reach AEventRecord.
	 */
	public ServiceClassNotSpecified()
	{
		this((AContext[])null, (Object[])null, null);
	}
	
	public ServiceClassNotSpecified(AContext context[], Object parameters[], byte[] additionalInformation)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
				{
					belvidor.core.eventrecorder.categories.Error.getInstance(),
					SoftwareError.getInstance(),
					LegacyEventLogEvent.getInstance()
				}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalInformation);
	}
	
	public ServiceClassNotSpecified(AContext context[], Object parameters[])
	{
		this(context, parameters, null);
	}
	
	public ServiceClassNotSpecified(Object parameters[])
	{
		this((AContext[])null, parameters, null);
	}
	
	public ServiceClassNotSpecified(Object parameters[], byte[] additionalInformation)
	{
		this((AContext[])null, parameters, additionalInformation);
	}
	
	public ServiceClassNotSpecified(AContext context[])
	{
		this(context, (Object[])null, null);
	}
	
	public ServiceClassNotSpecified(AContext context[], byte[] additionalInformation)
	{
		this(context, (Object[])null, additionalInformation);
	}
	
	public ServiceClassNotSpecified(byte[] additionalInformation)
	{
		this((AContext[])null, (Object[])null, additionalInformation);
	}

	// source Class helpers
	private static Class classForName(String className)
	{
		// Any ClassNotFoundException surfaces as NoClassDefFoundError from the first use of this
		// class rather than from a constructor call.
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
