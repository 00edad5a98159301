package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * An Event Record that is triggered when the Loader
 * ignores some matching files.
 */
public class LoaderIgnoredMatchingFilesWarning extends AEventRecord
{
	// The supporting information at the time of creating a new event for this Operational Issue.
	private static final Object PARAM_SOURCES[] =
	{
		(LoaderIgnoredMatchingFilesWarning.loadContextClass != null ? LoaderIgnoredMatchingFilesWarning.loadContextClass : (LoaderIgnoredMatchingFilesWarning.loadContextClass = classForName("belvidor.postforex.eventrecorder.events.LoadContext"))), new Integer(0)
	};

	/**
	 * The PARAM_SOURCES initializer above reads loadContextClass before its declaration. That
	 * compiles only through the class-qualified name. The declaration must stay without an
	 * initializer, or it would run afterwards and reset the field to null.
	 */
	private static final int[] CLOSES = null;

	// support interface info
	private static final String SUPPORT_INTERFACE = "PostForex";
	/**
	 * This is a compile-time constant, so callers compile its value in and need recompiling if it
	 * changes.
	 */
	public static final int EVENT_ID = 0x80002B10;
	/**
	 * This is not a constant, so it is read at run time and follows EVENT_ID. The low word of
	 * 0x80002B10 is 0x2B10.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final int[] CLOSES_SUPPORT_IDS = null;

	// fields
	private static Class loadContextClass;
	
	/**
	 * Constructs an instance of this Event Record.
	 */
	public LoaderIgnoredMatchingFilesWarning()
	{
		this((AContext[])null, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context
	 * @param sources the supporting information
	 * @param data arbitrary bytes
	 */
	public LoaderIgnoredMatchingFilesWarning(final AContext[] context, final Object[] sources, final byte[] data)
	{
		// All other constructors end here, passing null for what they omit.
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]{ Warning.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance() },
			context,
			sources,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}
	
	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context
	 * @param sources the supporting information
	 */
	public LoaderIgnoredMatchingFilesWarning(AContext[] context, Object[] sources)
	{
		this(context, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information
	 */
	public LoaderIgnoredMatchingFilesWarning(Object[] sources)
	{
		// A bare null here is ambiguous with the byte[] and AContext[] constructors, so it needs a
		// cast.
		this((AContext[])null, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information
	 * @param data arbitrary bytes
	 */
	public LoaderIgnoredMatchingFilesWarning(Object[] sources, byte[] data)
	{
		this((AContext[])null, sources, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context
	 */
	public LoaderIgnoredMatchingFilesWarning(AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context
	 * @param data arbitrary bytes
	 */
	public LoaderIgnoredMatchingFilesWarning(AContext[] context, byte[] data)
	{
		this(context, (Object[])null, data);
	}
	
	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param data arbitrary bytes
	 */
	public LoaderIgnoredMatchingFilesWarning(byte[] data)
	{
		this((AContext[])null, (Object[])null, data);
	}
	
	/**
	 * Returns the Class object for the specified class.
	 * @param className the name of the class
	 * @return the class' Class object
	 */
	private static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// This is unchecked, so it can leave the static initializer; this class then fails to
			// initialize.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
