/*
 * Defines an event record whose constructors all lead to the three-argument one. It passes
 * AEventRecord fixed ids, a support interface label, error, software-error and legacy categories,
 * and a parameter-source table naming the exception context class, plus any context, detail and
 * data given.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CryptoMessageFailureExtract extends AEventRecord
{
	/**
	 * A single Class entry resolved by name once, while the class initializes; all instances share
	 * the array.
	 */
	private static final Object[] PARAM_SOURCES = {
		CryptoMessageFailureExtract.exceptionContextClass != null ? CryptoMessageFailureExtract.exceptionContextClass : 
			(exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext"))
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = -1073741699;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * Declared after PARAM_SOURCES without an initializer, so the ternary above reads null, calls
	 * loadClass, and the assigned class stays put.
	 */
	private static Class exceptionContextClass;

	public CryptoMessageFailureExtract()
	{
		this(null, null, null);
	}

	/**
	 * The shorter overloads delegate here, passing null for whatever they omit; no argument is
	 * checked before it reaches AEventRecord.
	 */
	public CryptoMessageFailureExtract(AContext[] context, Object[] detail, byte[] data)
	{
		// The qualified Error avoids java.lang.Error, and a fresh category array is built for each
		// instance.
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
	
	public CryptoMessageFailureExtract(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public CryptoMessageFailureExtract(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public CryptoMessageFailureExtract(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}
	
	public CryptoMessageFailureExtract(AContext[] context)
	{
		this(context, null, null);
	}
	
	public CryptoMessageFailureExtract(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}
	
	public CryptoMessageFailureExtract(byte[] data)
	{
		this(null, null, data);
	}

	/**
	 * Class.forName initializes the named class as well; a ClassNotFoundException is turned into
	 * NoClassDefFoundError with the same message.
	 */
	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
