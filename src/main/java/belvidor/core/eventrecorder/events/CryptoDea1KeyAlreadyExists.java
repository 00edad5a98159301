/*
 * Declares an event record that supplies AEventRecord with a fixed event ID, support ID and
 * support interface, three categories, and a one-entry parameter source list naming the
 * CryptoKeyContext class. The caller contributes only contexts, a default format and data, any of
 * which may be omitted. The shorter constructors pass null for what they leave out, and all of
 * them end in the three-argument constructor. The context class is resolved by name while this
 * class initializes, before any instance exists.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoDea1KeyAlreadyExists extends AEventRecord
{
	//--------------------------------------------------------------------------
	//
	// PUBLIC VARIABLES
	//
	//--------------------------------------------------------------------------
	public static final int EVENT_ID = 0xC0000065;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	//--------------------------------------------------------------------------
	//
	// PRIVATE VARIABLES
	//
	//--------------------------------------------------------------------------
	// The cached class is accessed through the class name because it is declared further down.
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		CryptoDea1KeyAlreadyExists.cachedCryptoKeyContextClass != null ? CryptoDea1KeyAlreadyExists.cachedCryptoKeyContextClass : (CryptoDea1KeyAlreadyExists.cachedCryptoKeyContextClass = classForName("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
	};

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	/**
	 * Only written inside the PARAM_SOURCES initializer, where it is still null, so Class.forName
	 * runs exactly once per initialization of this class. Because the field itself has no
	 * initializer, that stored value is not overwritten.
	 */
	private static Class cachedCryptoKeyContextClass;

	//--------------------------------------------------------------------------
	//
	// PUBLIC METHODS
	//
	//--------------------------------------------------------------------------
	public CryptoDea1KeyAlreadyExists()
	{
		this( (AContext[])null, (Object[])null, (byte[])null);
	}

	public CryptoDea1KeyAlreadyExists(
		AContext[] contexts, 
		Object[] defaultFormat, 
		byte[] data)
	{
		// Builds a new category array for every instance: Error, ConfigurationError and
		// LegacyEventLogEvent, in that order.
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				ConfigurationError.getInstance(),
				LegacyEventLogEvent.getInstance(),
			}, contexts, defaultFormat, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public CryptoDea1KeyAlreadyExists(
		AContext[] contexts, 
		Object[] defaultFormat)
	{
		this( contexts, defaultFormat, (byte[])null);
	}

	public CryptoDea1KeyAlreadyExists(
		Object[] defaultFormat )
	{
		this( (AContext[])null, defaultFormat, (byte[])null);
	}

	public CryptoDea1KeyAlreadyExists(
		Object[] defaultFormat, 
		byte[] data)
	{
		this( (AContext[])null, defaultFormat, data);
	}

	/**
	 * Callers passing a bare null to a one-argument constructor must cast it. Null alone fits the
	 * AContext[], Object[] and byte[] overloads, and the AContext[] and byte[] ones are equally
	 * specific, so the call would not compile.
	 */
	public CryptoDea1KeyAlreadyExists(
		AContext[] contexts )
	{
		this( contexts, (Object[])null, (byte[])null);
	}
	
	public CryptoDea1KeyAlreadyExists(
		AContext[] contexts, 
		byte[] data)
	{
		this( contexts, (Object[])null, data);
	}

	public CryptoDea1KeyAlreadyExists(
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
