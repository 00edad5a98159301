/*
 * Defines an event record that pairs caller-supplied contexts, default format and data with
 * constants fixed here. These are its event and support IDs, the support interface, the categories
 * Error, ConfigurationError and LegacyEventLogEvent, and a parameter source list holding the
 * CryptoKeyContext class. The eight constructors form a chain in which each shorter form fills
 * missing arguments with null and calls the three-argument form, the only one that calls super.
 * Static state is set up in declaration order, so the class lookup happens when PARAM_SOURCES is
 * initialized.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoDea1KeyEmpty extends AEventRecord
{
	//--------------------------------------------------------------------------
	//
	// PUBLIC VARIABLES
	//
	//--------------------------------------------------------------------------
	public static final int EVENT_ID = 0xC0000069;
	/**
	 * Derived from EVENT_ID by AEventRecord.getLowWord when the class initializes. Because it
	 * comes from a method call, it is not a compile-time constant, unlike EVENT_ID.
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
		CryptoDea1KeyEmpty.cachedCryptoKeyContextClass != null ? CryptoDea1KeyEmpty.cachedCryptoKeyContextClass : (CryptoDea1KeyEmpty.cachedCryptoKeyContextClass = classForName("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
	};

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	private static Class cachedCryptoKeyContextClass;

	//--------------------------------------------------------------------------
	//
	// PUBLIC METHODS
	//
	//--------------------------------------------------------------------------
	public CryptoDea1KeyEmpty()
	{
		this( (AContext[])null, (Object[])null, (byte[])null);
	}

	public CryptoDea1KeyEmpty(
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

	public CryptoDea1KeyEmpty(
		AContext[] contexts, 
		Object[] defaultFormat)
	{
		this( contexts, defaultFormat, (byte[])null);
	}

	public CryptoDea1KeyEmpty(
		Object[] defaultFormat )
	{
		this( (AContext[])null, defaultFormat, (byte[])null);
	}

	public CryptoDea1KeyEmpty(
		Object[] defaultFormat, 
		byte[] data)
	{
		this( (AContext[])null, defaultFormat, data);
	}

	public CryptoDea1KeyEmpty(
		AContext[] contexts )
	{
		this( contexts, (Object[])null, (byte[])null);
	}
	
	public CryptoDea1KeyEmpty(
		AContext[] contexts, 
		byte[] data)
	{
		this( contexts, (Object[])null, data);
	}

	public CryptoDea1KeyEmpty(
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
			// Class.forName initializes CryptoKeyContext as well, so its static setup runs inside
			// this class's initialization.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// The checked exception is turned into NoClassDefFoundError because a static field
			// initializer may not throw checked exceptions. As an Error it escapes initialization
			// unchanged and leaves this class unusable.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
