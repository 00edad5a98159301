package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SoftwareError;

/**
 * An Event Record that is triggered for an unknown terminal.
 */
public class UnknownTerminal extends AEventRecord
{
	/**
	 * This reads applicationContextClass before its declaration below, and the class-qualified
	 * name is what makes that forward reference compile. The field is still null at this point, so
	 * classForName runs exactly once.
	 */
	private static final Object PARAM_SOURCES[] =
	{
		(UnknownTerminal.applicationContextClass != null ? UnknownTerminal.applicationContextClass : (UnknownTerminal.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext"))), new Integer(0)
	};

	private static final int[] CLOSES = null;

	// support interface info
	private static final String SUPPORT_INTERFACE = "PostForex";
	/**
	 * This is a compile-time constant, so callers embed it and must be recompiled if it changes.
	 */
	public static final int EVENT_ID = 0xC0002B1A;
	/**
	 * This is set during class initialization. The low word of 0xC0002B1A is 0x2B1A, which is
	 * 11034.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final int[] CLOSES_SUPPORT_IDS = null;

	// fields
	private static Class applicationContextClass;

	/**
	 * Constructs an instance of this Event Record.
	 */
	public UnknownTerminal()
	{
		this((AContext[])null, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public UnknownTerminal(final AContext[] context, final Object[] sources, final byte[] data)
	{
		// Every other constructor delegates here with nulls for omitted parts, so the categories
		// are fixed for the class.
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), SoftwareError.getInstance(), OperationalIssue.getInstance() },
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
	public UnknownTerminal(final AContext[] context, final Object[] sources)
	{
		this(context, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 */
	public UnknownTerminal(final Object[] sources)
	{
		// An AContext[] passed alone picks the context constructor because it is the more specific
		// type.
		this((AContext[])null, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public UnknownTerminal(final Object[] sources, final byte[] data)
	{
		this((AContext[])null, sources, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 */
	public UnknownTerminal(final AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public UnknownTerminal(final AContext[] context, final byte[] data)
	{
		this(context, (Object[])null, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param data arbitrary bytes used to describe the event
	 */
	public UnknownTerminal(final byte[] data)
	{
		this((AContext[])null, (Object[])null, data);
	}
	
	private static Class classForName(final String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// This is unchecked, so it can propagate from the static initializer. The Error passes
			// through unwrapped and the class stays uninitialized.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
