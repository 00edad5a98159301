/*
 * Creates an event record from caller-supplied contexts, default format and data plus constants
 * declared here. Among those constants are two parameter sources: the CryptoKeyContext class and
 * an Integer zero, in that order. Every public constructor reaches the three-argument constructor,
 * which builds the category list Error, ConfigurationError, LegacyEventLogEvent and calls the
 * AEventRecord constructor. The static fields initialize top to bottom, so the context class is
 * looked up by name through classForName when PARAM_SOURCES is created.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * Instances have no fields of their own; the static constants and the three caller arguments are
 * all given to AEventRecord.
 */
public class CryptoDea1KeyInvalidType extends AEventRecord
{
	//--------------------------------------------------------------------------
	//
	// PUBLIC VARIABLES
	//
	//--------------------------------------------------------------------------
	public static final int EVENT_ID = 0xC0000067;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	//--------------------------------------------------------------------------
	//
	// PRIVATE VARIABLES
	//
	//--------------------------------------------------------------------------
	// The cached class is accessed through the class name because it is declared further down.
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		CryptoDea1KeyInvalidType.cachedCryptoKeyContextClass != null ? CryptoDea1KeyInvalidType.cachedCryptoKeyContextClass : (CryptoDea1KeyInvalidType.cachedCryptoKeyContextClass = classForName("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
		new Integer( 0) ,
	};

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	/**
	 * Assigned only within the PARAM_SOURCES initializer. Because this declaration has no
	 * initializer, that assignment is not undone afterwards.
	 */
	private static Class cachedCryptoKeyContextClass;

	//--------------------------------------------------------------------------
	//
	// PUBLIC METHODS
	//
	//--------------------------------------------------------------------------
	public CryptoDea1KeyInvalidType()
	{
		this( (AContext[])null, (Object[])null, (byte[])null);
	}

	public CryptoDea1KeyInvalidType(
		AContext[] contexts, 
		Object[] defaultFormat, 
		byte[] data)
	{
		// Error is written with its package so the name cannot be taken for another type called
		// Error, such as java.lang.Error.
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				ConfigurationError.getInstance(),
				LegacyEventLogEvent.getInstance(),
			}, contexts, defaultFormat, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public CryptoDea1KeyInvalidType(
		AContext[] contexts, 
		Object[] defaultFormat)
	{
		this( contexts, defaultFormat, (byte[])null);
	}

	public CryptoDea1KeyInvalidType(
		Object[] defaultFormat )
	{
		this( (AContext[])null, defaultFormat, (byte[])null);
	}

	public CryptoDea1KeyInvalidType(
		Object[] defaultFormat, 
		byte[] data)
	{
		this( (AContext[])null, defaultFormat, data);
	}

	public CryptoDea1KeyInvalidType(
		AContext[] contexts )
	{
		this( contexts, (Object[])null, (byte[])null);
	}
	
	public CryptoDea1KeyInvalidType(
		AContext[] contexts, 
		byte[] data)
	{
		this( contexts, (Object[])null, data);
	}

	public CryptoDea1KeyInvalidType(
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
			// Rethrown as the unchecked NoClassDefFoundError because a static field initializer
			// cannot throw ClassNotFoundException. The Error then propagates out of class
			// initialization unchanged.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
