/*
 * Defines a software-failure event record whose only parameter source is the ExceptionContext
 * class, resolved by reflection when the class initializes. The three-argument constructor passes
 * a fixed event id, support interface, derived support id, the categories Error, SoftwareError and
 * LegacyEventLogEvent, and the caller's context, parameters and extra bytes to AEventRecord; each
 * shorter constructor delegates with nulls in place of missing values.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class SoftwareFailure extends AEventRecord
{
	/**
	 * Refers to ExceptionContext, not ApplicationContext as the Service events do; the lookup runs
	 * during class initialization while exceptionContextClass is still null, and it stores the
	 * result there.
	 */
	static final private Object[] PARAM_SOURCES =
	{
		SoftwareFailure.exceptionContextClass != null
			? SoftwareFailure.exceptionContextClass
			: (SoftwareFailure.exceptionContextClass = classForName("belvidor.core.eventrecorder.contexts.ExceptionContext"))
	};
	static final private int CLOSES[] = null;
	static final private int CLOSES_SUPPORT_IDS[] = null;
	static final private String SUPPORT_INTERFACE = "RealtimeSDK";
	/**
	 * SoftwareFailureDescription uses the next value, 0xC0000001; SUPPORT_ID follows from this id
	 * through AEventRecord.getLowWord.
	 */
	static final public int EVENT_ID = 0xC0000000;
	static final public int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	// source Class variables
	static private Class exceptionContextClass;
	
	public SoftwareFailure()
	{
		this((AContext[])null, (Object[])null, null);
	}
	
	public SoftwareFailure(AContext context[], Object parameters[], byte[] additionalInformation)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
				{
					belvidor.core.eventrecorder.categories.Error.getInstance(),
					SoftwareError.getInstance(),
					LegacyEventLogEvent.getInstance()
				}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalInformation);
	}
	
	public SoftwareFailure(AContext context[], Object parameters[])
	{
		this(context, parameters, null);
	}
	
	public SoftwareFailure(Object parameters[])
	{
		this((AContext[])null, parameters, null);
	}
	
	public SoftwareFailure(Object parameters[], byte[] additionalInformation)
	{
		this((AContext[])null, parameters, additionalInformation);
	}
	
	public SoftwareFailure(AContext context[])
	{
		this(context, (Object[])null, null);
	}
	
	public SoftwareFailure(AContext context[], byte[] additionalInformation)
	{
		this(context, (Object[])null, additionalInformation);
	}
	
	public SoftwareFailure(byte[] additionalInformation)
	{
		this((AContext[])null, (Object[])null, additionalInformation);
	}

	// source Class helpers
	private static Class classForName(String className)
	{
		// If ExceptionContext cannot be found, the resulting NoClassDefFoundError aborts the
		// initialization of this class, and no SoftwareFailure can be created.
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
