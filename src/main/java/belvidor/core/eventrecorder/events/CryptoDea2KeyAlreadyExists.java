/*
 * Describes one event type by passing AEventRecord a fixed event ID and support ID, the support
 * interface string, and the categories Error, ConfigurationError and LegacyEventLogEvent. It also
 * passes a parameter source list holding only the CryptoKeyContext class. Of the eight
 * constructors, only the three-argument one calls super; the others forward to it, using null for
 * the contexts, default format or data they do not take. The context class is looked up by name as
 * PARAM_SOURCES initializes.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoDea2KeyAlreadyExists extends AEventRecord
{
	//--------------------------------------------------------------------------
	//
	// PUBLIC VARIABLES
	//
	//--------------------------------------------------------------------------
	public static final int EVENT_ID = 0xC000006B;
	/**
	 * Computed from EVENT_ID by AEventRecord.getLowWord when the class initializes, so it tracks
	 * EVENT_ID.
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
		CryptoDea2KeyAlreadyExists.cachedCryptoKeyContextClass != null ? CryptoDea2KeyAlreadyExists.cachedCryptoKeyContextClass : (CryptoDea2KeyAlreadyExists.cachedCryptoKeyContextClass = classForName("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
	};

	/**
	 * Null, like CLOSES_SUPPORT_IDS, and passed unchanged to the base constructor.
	 */
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	/**
	 * Null when the PARAM_SOURCES initializer checks it, so the lookup always runs there once.
	 * This declaration has no initializer, so the assigned result is retained.
	 */
	private static Class cachedCryptoKeyContextClass;

	//--------------------------------------------------------------------------
	//
	// PUBLIC METHODS
	//
	//--------------------------------------------------------------------------
	public CryptoDea2KeyAlreadyExists()
	{
		this( (AContext[])null, (Object[])null, (byte[])null);
	}

	public CryptoDea2KeyAlreadyExists(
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

	public CryptoDea2KeyAlreadyExists(
		AContext[] contexts, 
		Object[] defaultFormat)
	{
		this( contexts, defaultFormat, (byte[])null);
	}

	public CryptoDea2KeyAlreadyExists(
		Object[] defaultFormat )
	{
		this( (AContext[])null, defaultFormat, (byte[])null);
	}

	public CryptoDea2KeyAlreadyExists(
		Object[] defaultFormat, 
		byte[] data)
	{
		this( (AContext[])null, defaultFormat, data);
	}

	public CryptoDea2KeyAlreadyExists(
		AContext[] contexts )
	{
		this( contexts, (Object[])null, (byte[])null);
	}
	
	public CryptoDea2KeyAlreadyExists(
		AContext[] contexts, 
		byte[] data)
	{
		this( contexts, (Object[])null, data);
	}

	public CryptoDea2KeyAlreadyExists(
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
			// Wraps the checked exception in NoClassDefFoundError, since a static field
			// initializer may not throw ClassNotFoundException. The Error then escapes class
			// initialization and leaves the class unusable.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
