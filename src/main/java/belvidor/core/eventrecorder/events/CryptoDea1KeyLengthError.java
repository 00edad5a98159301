/*
 * Represents one event type by handing AEventRecord its fixed event ID, support ID and support
 * interface, the categories Error, ConfigurationError and LegacyEventLogEvent, and a single
 * parameter source, the CryptoKeyContext class. Contexts, default format and data come from the
 * caller, and each may be left out, in which case null is passed. The constructors chain into the
 * three-argument form, which alone invokes super. The context class is resolved during class
 * initialization, so a missing class surfaces the first time this class is used.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoDea1KeyLengthError extends AEventRecord
{
	//--------------------------------------------------------------------------
	//
	// PUBLIC VARIABLES
	//
	//--------------------------------------------------------------------------
	public static final int EVENT_ID = 0xC0000066;
	/**
	 * Unlike EVENT_ID, this is not a compile-time constant, since it comes from a method call; it
	 * is computed when the class initializes.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	//--------------------------------------------------------------------------
	//
	// PRIVATE VARIABLES
	//
	//--------------------------------------------------------------------------
	// The cached class is accessed through the class name because it is declared further down.
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		CryptoDea1KeyLengthError.cachedCryptoKeyContextClass != null ? CryptoDea1KeyLengthError.cachedCryptoKeyContextClass : (CryptoDea1KeyLengthError.cachedCryptoKeyContextClass = classForName("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
	};

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	/**
	 * Stays null until the PARAM_SOURCES initializer assigns it, which happens once. With no
	 * initializer of its own, nothing resets it afterwards.
	 */
	private static Class cachedCryptoKeyContextClass;

	//--------------------------------------------------------------------------
	//
	// PUBLIC METHODS
	//
	//--------------------------------------------------------------------------
	public CryptoDea1KeyLengthError()
	{
		this( (AContext[])null, (Object[])null, (byte[])null);
	}

	/**
	 * The only constructor that calls super; the other seven pass their arguments here with null
	 * for the rest.
	 */
	public CryptoDea1KeyLengthError(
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

	public CryptoDea1KeyLengthError(
		AContext[] contexts, 
		Object[] defaultFormat)
	{
		this( contexts, defaultFormat, (byte[])null);
	}

	public CryptoDea1KeyLengthError(
		Object[] defaultFormat )
	{
		this( (AContext[])null, defaultFormat, (byte[])null);
	}

	public CryptoDea1KeyLengthError(
		Object[] defaultFormat, 
		byte[] data)
	{
		this( (AContext[])null, defaultFormat, data);
	}

	public CryptoDea1KeyLengthError(
		AContext[] contexts )
	{
		this( contexts, (Object[])null, (byte[])null);
	}
	
	public CryptoDea1KeyLengthError(
		AContext[] contexts, 
		byte[] data)
	{
		this( contexts, (Object[])null, data);
	}

	public CryptoDea1KeyLengthError(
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
			// Class.forName also initializes CryptoKeyContext.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
