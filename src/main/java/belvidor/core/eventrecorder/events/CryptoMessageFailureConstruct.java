/*
 * Declares an event record whose constructors all reach the three-argument one. That constructor
 * gives AEventRecord fixed ids, the support interface label, error, software-error and legacy
 * categories, and a parameter-source table naming the exception context class, plus the caller's
 * context, detail and data. The table is filled once at class initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CryptoMessageFailureConstruct extends AEventRecord
{
	/**
	 * Holds one Class, looked up by name during class initialization and shared by every instance.
	 */
	private static final Object[] PARAM_SOURCES = {
		CryptoMessageFailureConstruct.exceptionContextClass != null ? CryptoMessageFailureConstruct.exceptionContextClass : 
			(exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext"))
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = -1073741700;
	/**
	 * Not a compile-time constant, since it comes from a method call, so reading it from another
	 * class initializes this class and loads the exception context class.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * Declared after PARAM_SOURCES and never initialized itself, so the null check above fails,
	 * loadClass runs once and its result remains here.
	 */
	private static Class exceptionContextClass;

	public CryptoMessageFailureConstruct()
	{
		this(null, null, null);
	}

	/**
	 * The other overloads forward here, supplying null for each argument they do not take.
	 */
	public CryptoMessageFailureConstruct(AContext[] context, Object[] detail, byte[] data)
	{
		// Error is fully qualified so that it does not resolve to java.lang.Error.
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				SoftwareError.getInstance(),
				LegacyEventLogEvent.getInstance()
			},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}
	
	public CryptoMessageFailureConstruct(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public CryptoMessageFailureConstruct(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public CryptoMessageFailureConstruct(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}
	
	public CryptoMessageFailureConstruct(AContext[] context)
	{
		this(context, null, null);
	}
	
	public CryptoMessageFailureConstruct(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}
	
	public CryptoMessageFailureConstruct(byte[] data)
	{
		this(null, null, data);
	}

	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Thrown from static initialization, so the class fails to initialize if the context
			// class is absent.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
