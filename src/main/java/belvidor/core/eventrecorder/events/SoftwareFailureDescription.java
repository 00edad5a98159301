/*
 * Defines a software-failure event record that carries a description as well as the
 * ExceptionContext class, which is looked up reflectively at class initialization. The
 * three-argument constructor passes these parameter sources, a fixed event id, support interface,
 * derived support id and the Error, SoftwareError and LegacyEventLogEvent categories to
 * AEventRecord; every other constructor fills its omitted arguments with null and calls it.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class SoftwareFailureDescription extends AEventRecord
{
	/**
	 * The Integer comes first and the Class second, the reverse of the Service events;
	 * AEventRecord receives the entries by position, so reordering them changes what it finds at
	 * each index.
	 */
	static final private Object[] PARAM_SOURCES =
	{
		new Integer(0),	// description
		SoftwareFailureDescription.exceptionContextClass != null
			? SoftwareFailureDescription.exceptionContextClass
			: (SoftwareFailureDescription.exceptionContextClass = classForName("belvidor.core.eventrecorder.contexts.ExceptionContext"))	// exceptionContext
	};
	static final private int CLOSES[] = null;
	static final private int CLOSES_SUPPORT_IDS[] = null;
	static final private String SUPPORT_INTERFACE = "RealtimeSDK";
	static final public int EVENT_ID = 0xC0000001;
	static final public int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	// source Class variables
	static private Class exceptionContextClass;
	
	public SoftwareFailureDescription()
	{
		this((AContext[])null, (Object[])null, null);
	}
	
	/**
	 * The category list matches that of SoftwareFailure; only the event id and the parameter
	 * sources differ between the two records.
	 */
	public SoftwareFailureDescription(AContext context[], Object parameters[], byte[] additionalInformation)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
				{
					belvidor.core.eventrecorder.categories.Error.getInstance(),
					SoftwareError.getInstance(),
					LegacyEventLogEvent.getInstance()
				}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalInformation);
	}
	
	public SoftwareFailureDescription(AContext context[], Object parameters[])
	{
		this(context, parameters, null);
	}
	
	public SoftwareFailureDescription(Object parameters[])
	{
		// An array declared as Object[] lands here even if it actually holds AContext elements,
		// because the overload is chosen by the declared type.
		this((AContext[])null, parameters, null);
	}
	
	public SoftwareFailureDescription(Object parameters[], byte[] additionalInformation)
	{
		this((AContext[])null, parameters, additionalInformation);
	}
	
	public SoftwareFailureDescription(AContext context[])
	{
		this(context, (Object[])null, null);
	}
	
	public SoftwareFailureDescription(AContext context[], byte[] additionalInformation)
	{
		this(context, (Object[])null, additionalInformation);
	}
	
	public SoftwareFailureDescription(byte[] additionalInformation)
	{
		this((AContext[])null, (Object[])null, additionalInformation);
	}

	// source Class helpers
	private static Class classForName(String className)
	{
		// Runs only once, as part of building PARAM_SOURCES during class initialization.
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
