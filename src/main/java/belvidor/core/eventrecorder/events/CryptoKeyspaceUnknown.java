/*
 * Defines an event record whose overloaded constructors all delegate to the three-argument one. It
 * passes AEventRecord fixed ids, the support interface label, error, configuration and legacy
 * categories, and a parameter-source table naming the key context class, together with caller
 * context, detail and data.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoKeyspaceUnknown extends AEventRecord
{
	/**
	 * A single Class entry, resolved by name while the class initializes and shared across
	 * instances.
	 */
	private static final Object[] PARAM_SOURCES = {
		CryptoKeyspaceUnknown.cryptoKeyContextClass != null ? CryptoKeyspaceUnknown.cryptoKeyContextClass : 
			(cryptoKeyContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeyContext"))
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = -1073741715;
	/**
	 * Computed from EVENT_ID by AEventRecord.getLowWord when the class initializes.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * The ternary above always finds this null, since the field is declared after PARAM_SOURCES;
	 * the assignment there then persists because no initializer follows.
	 */
	private static Class cryptoKeyContextClass;

	public CryptoKeyspaceUnknown()
	{
		this(null, null, null);
	}

	public CryptoKeyspaceUnknown(AContext[] context, Object[] detail, byte[] data)
	{
		// A new category array is made per instance, and the qualified Error name avoids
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
	
	public CryptoKeyspaceUnknown(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public CryptoKeyspaceUnknown(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public CryptoKeyspaceUnknown(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}
	
	public CryptoKeyspaceUnknown(AContext[] context)
	{
		this(context, null, null);
	}
	
	public CryptoKeyspaceUnknown(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}
	
	public CryptoKeyspaceUnknown(byte[] data)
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
			// A missing class surfaces as NoClassDefFoundError from static initialization, so the
			// class cannot be loaded at all.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
