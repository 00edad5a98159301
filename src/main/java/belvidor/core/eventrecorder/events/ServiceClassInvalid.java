/*
 * Defines a software-error event record whose two parameter sources are the ApplicationContext
 * class, resolved by reflection at class initialization, followed by Integer(0). The
 * three-argument constructor passes these, a fixed event id, support interface, derived support id
 * and the categories Error, SoftwareError and LegacyEventLogEvent to AEventRecord. Each remaining
 * constructor substitutes null for the arguments it omits.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class ServiceClassInvalid extends AEventRecord
{
	/**
	 * Entry order is the Class first and then the Integer; AEventRecord receives them by position,
	 * so swapping them changes what it sees at each index.
	 */
	static final private Object[] PARAM_SOURCES =
	{
		ServiceClassInvalid.applicationContextClass != null
			? ServiceClassInvalid.applicationContextClass
			: (ServiceClassInvalid.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")),
		new Integer(0)
	};
	static final private int CLOSES[] = null;
	static final private int CLOSES_SUPPORT_IDS[] = null;
	static final private String SUPPORT_INTERFACE = "RealtimeSDK";
	static final public int EVENT_ID = 0xC000025C;
	static final public int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	// source Class variables
	static private Class applicationContextClass;
	
	public ServiceClassInvalid()
	{
		this((AContext[])null, (Object[])null, null);
	}
	
	public ServiceClassInvalid(AContext context[], Object parameters[], byte[] additionalInformation)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
				{
					belvidor.core.eventrecorder.categories.Error.getInstance(),
					SoftwareError.getInstance(),
					LegacyEventLogEvent.getInstance()
				}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalInformation);
	}
	
	public ServiceClassInvalid(AContext context[], Object parameters[])
	{
		this(context, parameters, null);
	}
	
	/**
	 * An AContext[] is also an Object[], so the declared type of the argument picks the overload:
	 * an AContext[] variable goes to the context constructor, while an Object[] variable comes
	 * here. A bare null matches this, the AContext[] and the byte[] overloads, and does not
	 * compile without a cast.
	 */
	public ServiceClassInvalid(Object parameters[])
	{
		this((AContext[])null, parameters, null);
	}
	
	public ServiceClassInvalid(Object parameters[], byte[] additionalInformation)
	{
		this((AContext[])null, parameters, additionalInformation);
	}
	
	public ServiceClassInvalid(AContext context[])
	{
		this(context, (Object[])null, null);
	}
	
	public ServiceClassInvalid(AContext context[], byte[] additionalInformation)
	{
		this(context, (Object[])null, additionalInformation);
	}
	
	public ServiceClassInvalid(byte[] additionalInformation)
	{
		this((AContext[])null, (Object[])null, additionalInformation);
	}

	// source Class helpers
	private static Class classForName(String className)
	{
		// Class.forName also initializes ApplicationContext, so its static setup runs as part of
		// this class's initialization.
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
