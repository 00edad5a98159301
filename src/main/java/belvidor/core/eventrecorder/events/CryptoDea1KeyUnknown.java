/*
 * Builds an event record with an event ID, support ID, support interface and parameter sources
 * fixed in this class, tagged with the categories Error, ConfigurationError and
 * LegacyEventLogEvent. The one parameter source is the CryptoKeyContext class, which is loaded by
 * name when the class initializes and cached in a static field. Seven convenience constructors
 * fill whichever of contexts, default format and data they omit with null. They forward to the
 * three-argument constructor, the only path to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoDea1KeyUnknown extends AEventRecord
{
	//--------------------------------------------------------------------------
	//
	// PUBLIC VARIABLES
	//
	//--------------------------------------------------------------------------
	public static final int EVENT_ID = 0xC0000064;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	//--------------------------------------------------------------------------
	//
	// PRIVATE VARIABLES
	//
	//--------------------------------------------------------------------------
	// The cached class is accessed through the class name because it is declared further down.
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		CryptoDea1KeyUnknown.cachedCryptoKeyContextClass != null ? CryptoDea1KeyUnknown.cachedCryptoKeyContextClass : (CryptoDea1KeyUnknown.cachedCryptoKeyContextClass = classForName("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
	};

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	/**
	 * Read and written only by the PARAM_SOURCES initializer. The read sees null, so classForName
	 * always runs there, and since this declaration has no initializer, the stored Class is not
	 * cleared.
	 */
	private static Class cachedCryptoKeyContextClass;

	//--------------------------------------------------------------------------
	//
	// PUBLIC METHODS
	//
	//--------------------------------------------------------------------------
	public CryptoDea1KeyUnknown()
	{
		this( (AContext[])null, (Object[])null, (byte[])null);
	}

	public CryptoDea1KeyUnknown(
		AContext[] contexts, 
		Object[] defaultFormat, 
		byte[] data)
	{
		// A fresh category array is created per instance; the fully qualified Error keeps the name
		// from resolving to another type such as java.lang.Error.
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				ConfigurationError.getInstance(),
				LegacyEventLogEvent.getInstance(),
			}, contexts, defaultFormat, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public CryptoDea1KeyUnknown(
		AContext[] contexts, 
		Object[] defaultFormat)
	{
		this( contexts, defaultFormat, (byte[])null);
	}

	public CryptoDea1KeyUnknown(
		Object[] defaultFormat )
	{
		this( (AContext[])null, defaultFormat, (byte[])null);
	}

	public CryptoDea1KeyUnknown(
		Object[] defaultFormat, 
		byte[] data)
	{
		this( (AContext[])null, defaultFormat, data);
	}

	/**
	 * Calls with a bare null to a one-argument constructor do not compile, because the AContext[]
	 * and byte[] overloads tie; cast the null as done here.
	 */
	public CryptoDea1KeyUnknown(
		AContext[] contexts )
	{
		this( contexts, (Object[])null, (byte[])null);
	}
	
	public CryptoDea1KeyUnknown(
		AContext[] contexts, 
		byte[] data)
	{
		this( contexts, (Object[])null, data);
	}

	public CryptoDea1KeyUnknown(
		byte[] data)
	{
		this( (AContext[])null, (Object[])null, data);
	}
	
	//--------------------------------------------------------------------------
	//
	// PRIVATE METHODS
	//
	//--------------------------------------------------------------------------
	private static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// The checked ClassNotFoundException cannot leave a static field initializer, so it
			// becomes NoClassDefFoundError with the same message.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
