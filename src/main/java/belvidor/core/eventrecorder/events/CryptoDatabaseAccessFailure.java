/*
 * Builds an event record whose identifiers, support interface, categories and parameter sources
 * are fixed here, and passes them with the caller's contexts, default format and data to the
 * AEventRecord constructor. Every other constructor delegates to the three-argument one and fills
 * the arguments it omits with null. During class initialization SUPPORT_ID is computed from
 * EVENT_ID, and PARAM_SOURCES loads the ExceptionContext class by name. If that lookup fails, the
 * class cannot be initialized.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.DatabaseError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * Instances hold no fields of their own; everything specific to this event is static and is handed
 * to AEventRecord when an instance is built.
 */
public class CryptoDatabaseAccessFailure extends AEventRecord
{
	//--------------------------------------------------------------------------
	//
	// PUBLIC VARIABLES
	//
	//--------------------------------------------------------------------------
	public static final int EVENT_ID = 0xC000007B;
	/**
	 * Evaluated once during class initialization by passing EVENT_ID to AEventRecord.getLowWord,
	 * so changing EVENT_ID changes this value too.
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
		new Integer( 0),
		CryptoDatabaseAccessFailure.cachedExceptionContextClass != null ? CryptoDatabaseAccessFailure.cachedExceptionContextClass : (CryptoDatabaseAccessFailure.cachedExceptionContextClass = classForName("belvidor.core.eventrecorder.contexts.ExceptionContext")),
	};

	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	/**
	 * No initializer is declared, so the Class stored here while PARAM_SOURCES is built is kept;
	 * adding an initializer would run after that and reset it.
	 */
	private static Class cachedExceptionContextClass;

	//--------------------------------------------------------------------------
	//
	// PUBLIC METHODS
	//
	//--------------------------------------------------------------------------
	public CryptoDatabaseAccessFailure()
	{
		this( (AContext[])null, (Object[])null, (byte[])null);
	}

	public CryptoDatabaseAccessFailure(
		AContext[] contexts, 
		Object[] defaultFormat, 
		byte[] data)
	{
		// The only constructor that calls super. Error is written with its full package so it
		// names the categories class rather than another type called Error, such as
		// java.lang.Error.
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				DatabaseError.getInstance(),
				LegacyEventLogEvent.getInstance(),
			}, contexts, defaultFormat, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public CryptoDatabaseAccessFailure(
		AContext[] contexts, 
		Object[] defaultFormat)
	{
		this( contexts, defaultFormat, (byte[])null);
	}

	public CryptoDatabaseAccessFailure(
		Object[] defaultFormat )
	{
		this( (AContext[])null, defaultFormat, (byte[])null);
	}

	public CryptoDatabaseAccessFailure(
		Object[] defaultFormat, 
		byte[] data)
	{
		this( (AContext[])null, defaultFormat, data);
	}

	public CryptoDatabaseAccessFailure(
		AContext[] contexts )
	{
		this( contexts, (Object[])null, (byte[])null);
	}
	
	public CryptoDatabaseAccessFailure(
		AContext[] contexts, 
		byte[] data)
	{
		this( contexts, (Object[])null, data);
	}

	public CryptoDatabaseAccessFailure(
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
			// A static field initializer cannot throw the checked ClassNotFoundException, so it is
			// rethrown as the unchecked NoClassDefFoundError with the same message.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
