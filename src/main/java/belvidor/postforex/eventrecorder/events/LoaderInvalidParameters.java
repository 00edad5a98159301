package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * An Event Record that is triggered when the Loader is given invalid parameters.
 */
public class LoaderInvalidParameters extends AEventRecord
{
	// supporting info items - will be the sources when creating a new event
	private static final Object PARAM_SOURCES[] =
	{
		(LoaderInvalidParameters.applicationContextClass != null ? LoaderInvalidParameters.applicationContextClass : (LoaderInvalidParameters.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext"))), new Integer(0), new Integer(1)
	};

	/**
	 * The PARAM_SOURCES initializer above uses applicationContextClass ahead of its declaration,
	 * and the class-qualified name is what makes that forward reference legal. The field is still
	 * null then, so classForName runs once.
	 */
	private static final int[] CLOSES = null;

	// support interface info
	private static final String SUPPORT_INTERFACE = "PostForex";
	/**
	 * This is a compile-time constant, inlined into any class that reads it.
	 */
	public static final int EVENT_ID = 0xC0002B0E;
	/**
	 * This is evaluated at class initialization. The low word of 0xC0002B0E is 0x2B0E, which is
	 * 11022.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final int[] CLOSES_SUPPORT_IDS = null;

	// fields
	private static Class applicationContextClass;

	/**
	 * Constructs an instance of this Event Record.
	 */
	public LoaderInvalidParameters()
	{
		this((AContext[])null, (Object[])null, (byte[])null);
	}
	
	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public LoaderInvalidParameters(final AContext[] context, final Object[] sources, final byte[] data)
	{
		// This is the only constructor that calls super, and the category array is built fresh for
		// each record.
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance() },
			context,
			sources,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param sources the supporting information used to describe the event
	 */
	public LoaderInvalidParameters(final AContext[] context, final Object[] sources)
	{
		this(context, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 */
	public LoaderInvalidParameters(final Object[] sources)
	{
		// A lone AContext[] argument picks the context constructor instead, since AContext[] is a
		// subtype of Object[].
		this((AContext[])null, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public LoaderInvalidParameters(final Object[] sources, final byte[] data)
	{
		this((AContext[])null, sources, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 */
	public LoaderInvalidParameters(final AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public LoaderInvalidParameters(final AContext[] context, final byte[] data)
	{
		this(context, (Object[])null, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param data arbitrary bytes used to describe the event
	 */
	public LoaderInvalidParameters(final byte[] data)
	{
		this((AContext[])null, (Object[])null, data);
	}

	/**
	 * This is called during static initialization, so a missing class surfaces as an unchecked
	 * NoClassDefFoundError rather than a checked exception the initializer could not throw.
	 */
	private static Class classForName(final String className)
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
