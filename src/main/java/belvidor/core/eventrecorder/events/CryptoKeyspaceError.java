/*
 * Defines an event record built through one three-argument constructor that the other overloads
 * delegate to. Fixed ids, a support interface label, three categories and a parameter-source table
 * holding the keyspace context class are combined there with the caller's context, detail and
 * data.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoKeyspaceError extends AEventRecord
{
	/**
	 * Evaluated once per class load; the lookup below must succeed or the class fails to
	 * initialize.
	 */
	private static final Object[] PARAM_SOURCES = {
		CryptoKeyspaceError.cryptoKeySpaceContextClass != null ? CryptoKeyspaceError.cryptoKeySpaceContextClass : 
			(cryptoKeySpaceContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeySpaceContext"))
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = -1073741712;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * Still null when the initializer above runs because it is declared later, so the lookup
	 * always happens and the loaded class is kept.
	 */
	private static Class cryptoKeySpaceContextClass;

	public CryptoKeyspaceError()
	{
		this(null, null, null);
	}

	/**
	 * The shorter overloads forward here, filling whatever they omit with null; this class passes
	 * each argument straight to AEventRecord without checking it.
	 */
	public CryptoKeyspaceError(AContext[] context, Object[] detail, byte[] data)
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
	
	public CryptoKeyspaceError(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public CryptoKeyspaceError(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public CryptoKeyspaceError(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}
	
	public CryptoKeyspaceError(AContext[] context)
	{
		this(context, null, null);
	}
	
	public CryptoKeyspaceError(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}
	
	public CryptoKeyspaceError(byte[] data)
	{
		this(null, null, data);
	}

	/**
	 * Class.forName also initializes the named class; a ClassNotFoundException is rethrown as
	 * NoClassDefFoundError carrying the same message.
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
