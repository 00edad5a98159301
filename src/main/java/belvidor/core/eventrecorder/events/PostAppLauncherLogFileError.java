/*
 * Defines a Warning-category event record whose parameter sources start with a Class loaded by
 * name during static initialization, followed by the Integers 0 and 1. The constructors, as in the
 * other records, fill missing arguments with null and route them through the three-argument
 * constructor to AEventRecord with the fixed id, "Postal" and the support id. Loading this class
 * therefore depends on the ApplicationContext class being present.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class PostAppLauncherLogFileError extends AEventRecord
{
	/**
	 * Declared before PARAM_SOURCES, so it is still null when that initializer runs; classForName
	 * is called exactly once during class initialization and its result is stored here.
	 */
	private static Class applicationContextClass;
	
	// The application context class is looked up by name and cached
	private static final Object[] PARAM_SOURCES = 
		{
			(
				applicationContextClass != null ? applicationContextClass 
					: (applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext"))), new Integer(0), 
				new Integer(1)
		};
	
	private static final int[] CLOSES = null;
	
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Postal";
	
	public static final int EVENT_ID = -2147482954;
	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	public PostAppLauncherLogFileError()
	{
		this(null, null, null);
	}
	
	public PostAppLauncherLogFileError(AContext[] context, Object[] detail, byte[] binaryAttachment)
	{
		super(EVENT_ID, "Postal", SUPPORT_ID, new ACategory[] {
			Warning.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryAttachment);
	}
	
	public PostAppLauncherLogFileError(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public PostAppLauncherLogFileError(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public PostAppLauncherLogFileError(Object[] detail, byte[] binaryAttachment)
	{
		this(null, detail, binaryAttachment);
	}
	
	public PostAppLauncherLogFileError(AContext[] context)
	{
		this(context, null, null);
	}
	
	public PostAppLauncherLogFileError(AContext[] context, byte[] binaryAttachment)
	{
		this(context, null, binaryAttachment);
	}
	
	public PostAppLauncherLogFileError(byte[] binaryAttachment)
	{
		this(null, null, binaryAttachment);
	}
	
	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError, keeping only the message. Because
	 * it runs inside static initialization and an Error passes through unwrapped, a missing
	 * ApplicationContext class leaves this event class unusable, and later attempts to use it fail
	 * with NoClassDefFoundError.
	 */
	private static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
