/*
 * Supplies AEventRecord with everything fixed for one event type: event and support IDs, the
 * support interface, and the categories Error, ConfigurationError and LegacyEventLogEvent. It also
 * supplies two parameter sources, the CryptoKeyContext class followed by an Integer zero. Callers
 * add only optional contexts, default format and data. Every constructor but one delegates to the
 * three-argument constructor with null for the parts it omits, and that constructor alone calls
 * super. Loading CryptoKeyContext by name happens during class initialization, and a failed lookup
 * stops the class from initializing.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoDea1KeyInvalidPinblockFormat extends AEventRecord
{
	//--------------------------------------------------------------------------
	//
	// PUBLIC VARIABLES
	//
	//--------------------------------------------------------------------------
	public static final int EVENT_ID = 0xC0000068;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	//--------------------------------------------------------------------------
	//
	// PRIVATE VARIABLES
	//
	//--------------------------------------------------------------------------
	// The cached class is accessed through the class name because it is declared further down.
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		CryptoDea1KeyInvalidPinblockFormat.cachedCryptoKeyContextClass != null ? CryptoDea1KeyInvalidPinblockFormat.cachedCryptoKeyContextClass : (CryptoDea1KeyInvalidPinblockFormat.cachedCryptoKeyContextClass = classForName("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
		new Integer( 0) ,
	};

	/**
	 * CLOSES and CLOSES_SUPPORT_IDS are both null and reach the base constructor unchanged.
	 */
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	/**
	 * Still null when the PARAM_SOURCES initializer reads it, so that initializer always performs
	 * the lookup and stores its result here. Having no initializer of its own, the field keeps
	 * that value.
	 */
	private static Class cachedCryptoKeyContextClass;

	//--------------------------------------------------------------------------
	//
	// PUBLIC METHODS
	//
	//--------------------------------------------------------------------------
	public CryptoDea1KeyInvalidPinblockFormat()
	{
		this( (AContext[])null, (Object[])null, (byte[])null);
	}

	public CryptoDea1KeyInvalidPinblockFormat(
		AContext[] contexts, 
		Object[] defaultFormat, 
		byte[] data)
	{
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				ConfigurationError.getInstance(),
				LegacyEventLogEvent.getInstance(),
			}, contexts, defaultFormat, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public CryptoDea1KeyInvalidPinblockFormat(
		AContext[] contexts, 
		Object[] defaultFormat)
	{
		this( contexts, defaultFormat, (byte[])null);
	}

	public CryptoDea1KeyInvalidPinblockFormat(
		Object[] defaultFormat )
	{
		this( (AContext[])null, defaultFormat, (byte[])null);
	}

	public CryptoDea1KeyInvalidPinblockFormat(
		Object[] defaultFormat, 
		byte[] data)
	{
		this( (AContext[])null, defaultFormat, data);
	}

	/**
	 * A bare null argument is ambiguous between this constructor and the byte[] one-argument
	 * constructor, so callers must cast it, as the constructors here do.
	 */
	public CryptoDea1KeyInvalidPinblockFormat(
		AContext[] contexts )
	{
		this( contexts, (Object[])null, (byte[])null);
	}
	
	public CryptoDea1KeyInvalidPinblockFormat(
		AContext[] contexts, 
		byte[] data)
	{
		this( contexts, (Object[])null, data);
	}

	public CryptoDea1KeyInvalidPinblockFormat(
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
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
