/*
 * Defines an event record whose constructors all reach the three-argument one. It hands
 * AEventRecord fixed ids, the support interface label, error, configuration and legacy categories,
 * and a parameter-source table naming the key context class, plus the caller's context, detail and
 * data. The table is built once at class initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoNoParentKey extends AEventRecord
{
	/**
	 * One Class entry, loaded by name while the class initializes; the array is shared by all
	 * instances.
	 */
	private static final Object[] PARAM_SOURCES = {
		CryptoNoParentKey.cryptoKeyContextClass != null ? CryptoNoParentKey.cryptoKeyContextClass : 
			(cryptoKeyContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeyContext"))
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = -1073741689;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * Declared below PARAM_SOURCES with no initializer, so the check above always sees null,
	 * loadClass runs once, and the result is not reset.
	 */
	private static Class cryptoKeyContextClass;

	public CryptoNoParentKey()
	{
		this(null, null, null);
	}

	/**
	 * Every other overload ends here, with null standing for each part it leaves out; Error is
	 * qualified to avoid java.lang.Error.
	 */
	public CryptoNoParentKey(AContext[] context, Object[] detail, byte[] data)
	{
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				ConfigurationError.getInstance(),
				LegacyEventLogEvent.getInstance()
			},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}
	
	public CryptoNoParentKey(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public CryptoNoParentKey(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public CryptoNoParentKey(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}
	
	public CryptoNoParentKey(AContext[] context)
	{
		this(context, null, null);
	}
	
	public CryptoNoParentKey(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}
	
	public CryptoNoParentKey(byte[] data)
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
			// Escapes the static initializer, so the class cannot be initialized when the context
			// class cannot be found.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
