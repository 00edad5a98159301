package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * An Event Record that is triggered on a poll timer error.
 */
public class PollTimerError extends AEventRecord
{
	// supporting info items - will be the sources when creating a new event
	private static final Object PARAM_SOURCES[] =
	{
		(PollTimerError.interchangeContextClass != null ? PollTimerError.interchangeContextClass : (PollTimerError.interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")))
	};

	/**
	 * PARAM_SOURCES above assigns interchangeContextClass, which is declared near the end of the
	 * class, so the qualified name is needed for that forward reference. Static initializers run
	 * in textual order, so that field must never get its own initializer.
	 */
	private static final int[] CLOSES = null;

	// support interface info
	private static final String SUPPORT_INTERFACE = "PostForex";
	/**
	 * This is a compile-time constant, so callers hold a copied value until recompiled.
	 */
	public static final int EVENT_ID = 0xC0002712;
	/**
	 * This is set at class initialization. The low word of 0xC0002712 is 0x2712, which is 10002.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * Constructs an instance of this Event Record.
	 */
	public PollTimerError()
	{
		this((AContext[])null, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public PollTimerError(final AContext[] context, final Object[] sources, final byte[] data)
	{
		// Every constructor reaches this call, so each instance gets the same id, interface and
		// four categories.
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance() },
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
	public PollTimerError(final AContext[] context, final Object[] sources)
	{
		this(context, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 */
	public PollTimerError(final Object[] sources)
	{
		this((AContext[])null, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public PollTimerError(final Object[] sources, final byte[] data)
	{
		this((AContext[])null, sources, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 */
	public PollTimerError(final AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public PollTimerError(final AContext[] context, final byte[] data)
	{
		// Calling new PollTimerError(context, null) is ambiguous with the (AContext[], Object[])
		// constructor, so cast the null.
		this(context, (Object[])null, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param data arbitrary bytes used to describe the event
	 */
	public PollTimerError(final byte[] data)
	{
		this((AContext[])null, (Object[])null, data);
	}

	// fields
	private static Class interchangeContextClass;

	private static Class classForName(final String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// This is unchecked, so it can escape the static initializer. NoClassDefFoundError
			// passes through as is, and the class fails to initialize.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
