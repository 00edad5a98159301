/*
 * Describes one event record whose constructors all funnel into the three-argument form. That form
 * passes AEventRecord fixed ids, a support interface label, three category singletons and a shared
 * parameter-source table, along with any context, detail and data the caller supplies.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoKeyUnknown extends AEventRecord
{
	/**
	 * Built once while the class initializes and shared by every instance: an Integer followed by
	 * the context class, which is looked up by name.
	 */
	private static final Object[] PARAM_SOURCES = {
		new Integer(0),
		CryptoKeyUnknown.cryptoKeyContextClass != null ? CryptoKeyUnknown.cryptoKeyContextClass : 
			(cryptoKeyContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeyContext"))
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = -1073741705;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * Declared after PARAM_SOURCES and without an initializer, so the ternary above reads its
	 * default null and calls loadClass. The value assigned there is not later overwritten.
	 */
	private static Class cryptoKeyContextClass;

	public CryptoKeyUnknown()
	{
		this(null, null, null);
	}

	public CryptoKeyUnknown(AContext[] context, Object[] detail, byte[] data)
	{
		// Error is written fully qualified because the simple name would otherwise resolve to
		// java.lang.Error.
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
	
	public CryptoKeyUnknown(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public CryptoKeyUnknown(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public CryptoKeyUnknown(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}
	
	public CryptoKeyUnknown(AContext[] context)
	{
		this(context, null, null);
	}
	
	public CryptoKeyUnknown(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}
	
	public CryptoKeyUnknown(byte[] data)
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
			// This Error escapes the static initializer, so the class cannot be initialized and no
			// instance can be built while the context class is missing.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
