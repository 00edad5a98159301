/*
 * Declares an event record whose constructors all reduce to the three-argument form. That form
 * hands AEventRecord this event's ids, the support interface label, an error, configuration and
 * legacy category set, and a parameter-source table naming the keyspace context class, plus caller
 * context, detail and data.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoKeyspaceAlreadyExists extends AEventRecord
{
	/**
	 * Its single entry is a Class resolved by name during class initialization, and the same array
	 * object goes to every instance.
	 */
	private static final Object[] PARAM_SOURCES = {
		CryptoKeyspaceAlreadyExists.cryptoKeySpaceContextClass != null ? CryptoKeyspaceAlreadyExists.cryptoKeySpaceContextClass : 
			(cryptoKeySpaceContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeySpaceContext"))
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = -1073741714;
	/**
	 * Unlike EVENT_ID, this is not a compile-time constant, so reading it from another class
	 * initializes this one and triggers the context-class lookup.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * Has no initializer and follows PARAM_SOURCES, so the check above sees null, loadClass runs
	 * once, and its assignment stays in place.
	 */
	private static Class cryptoKeySpaceContextClass;

	public CryptoKeyspaceAlreadyExists()
	{
		this(null, null, null);
	}

	public CryptoKeyspaceAlreadyExists(AContext[] context, Object[] detail, byte[] data)
	{
		// Each instance receives a freshly built category array; the qualified Error avoids the
		// clash with java.lang.Error.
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
	
	public CryptoKeyspaceAlreadyExists(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public CryptoKeyspaceAlreadyExists(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public CryptoKeyspaceAlreadyExists(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}
	
	public CryptoKeyspaceAlreadyExists(AContext[] context)
	{
		this(context, null, null);
	}
	
	public CryptoKeyspaceAlreadyExists(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}
	
	public CryptoKeyspaceAlreadyExists(byte[] data)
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
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
