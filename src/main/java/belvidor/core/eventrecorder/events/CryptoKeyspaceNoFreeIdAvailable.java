/*
 * Declares an event record whose constructors all lead to the three-argument one, which supplies
 * AEventRecord with fixed ids, the support interface label, an error, configuration and legacy
 * category set, and a parameter-source table naming the keyspace context class. The table is
 * resolved once at class initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoKeyspaceNoFreeIdAvailable extends AEventRecord
{
	/**
	 * One entry, a Class loaded by name; every instance shares this array.
	 */
	private static final Object[] PARAM_SOURCES = {
		CryptoKeyspaceNoFreeIdAvailable.cryptoKeySpaceContextClass != null ? CryptoKeyspaceNoFreeIdAvailable.cryptoKeySpaceContextClass : 
			(cryptoKeySpaceContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeySpaceContext"))
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = -1073741713;
	/**
	 * Derived from EVENT_ID through AEventRecord.getLowWord; because of that call it is not a
	 * constant variable, so a reference from elsewhere initializes this class first.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * Declared after PARAM_SOURCES with no initializer, so the ternary there finds null and
	 * loadClass fills it exactly once.
	 */
	private static Class cryptoKeySpaceContextClass;

	public CryptoKeyspaceNoFreeIdAvailable()
	{
		this(null, null, null);
	}

	/**
	 * All other constructors end here with null for the parts they leave out.
	 */
	public CryptoKeyspaceNoFreeIdAvailable(AContext[] context, Object[] detail, byte[] data)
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
	
	public CryptoKeyspaceNoFreeIdAvailable(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public CryptoKeyspaceNoFreeIdAvailable(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public CryptoKeyspaceNoFreeIdAvailable(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}
	
	public CryptoKeyspaceNoFreeIdAvailable(AContext[] context)
	{
		this(context, null, null);
	}
	
	public CryptoKeyspaceNoFreeIdAvailable(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}
	
	public CryptoKeyspaceNoFreeIdAvailable(byte[] data)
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
			// Raised inside the static initializer, this makes the class fail to initialize when
			// the context class cannot be found.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
