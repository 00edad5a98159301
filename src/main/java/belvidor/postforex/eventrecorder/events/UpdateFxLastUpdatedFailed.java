package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * An Event Record that is triggered when the FX last updated
 *  timestamp could not be updated.
 */
public class UpdateFxLastUpdatedFailed extends AEventRecord
{
	/**
	 * This uses applicationContextClass ahead of its declaration, which compiles only in the
	 * class-qualified form. The later declaration has no initializer; adding one would run after
	 * this and put null back in the field.
	 */
	private static final Object PARAM_SOURCES[] =
	{
		(UpdateFxLastUpdatedFailed.applicationContextClass != null ? UpdateFxLastUpdatedFailed.applicationContextClass : (UpdateFxLastUpdatedFailed.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")))
	};

	private static final int[] CLOSES = null;

	// support interface info
	private static final String SUPPORT_INTERFACE = "PostForex";
	/**
	 * This is lowercase hex with the same value as 0xC0002B0B, and as a compile-time constant it
	 * is inlined into callers.
	 */
	public static final int EVENT_ID = 0xc0002b0b;
	/**
	 * This is evaluated at class initialization. The low word of 0xc0002b0b is 0x2b0b, which is
	 * 11019.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final int[] CLOSES_SUPPORT_IDS = null;

	// fields
	private static Class applicationContextClass;

	/**
	 * Constructs an instance of this Event Record.
	 */
	public UpdateFxLastUpdatedFailed()
	{
		this((AContext[])null, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public UpdateFxLastUpdatedFailed(final AContext[] context, final Object[] sources, final byte[] data)
	{
		// All constructors funnel here, supplying null for whatever they omit.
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
	public UpdateFxLastUpdatedFailed(final AContext[] context, final Object[] sources)
	{
		this(context, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 */
	public UpdateFxLastUpdatedFailed(final Object[] sources)
	{
		this((AContext[])null, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public UpdateFxLastUpdatedFailed(final Object[] sources, final byte[] data)
	{
		this((AContext[])null, sources, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 */
	public UpdateFxLastUpdatedFailed(final AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public UpdateFxLastUpdatedFailed(final AContext[] context, final byte[] data)
	{
		// Calling this as (context, null) is ambiguous with the (AContext[], Object[])
		// constructor, so cast the null.
		this(context, (Object[])null, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param data arbitrary bytes used to describe the event
	 */
	public UpdateFxLastUpdatedFailed(final byte[] data)
	{
		this((AContext[])null, (Object[])null, data);
	}
	
	private static Class classForName(final String className)
	{
		try
		{
			// This loads and initializes the named class with this class's own loader.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// This is unchecked, so the static initializer may throw it, and the class is then
			// left unusable.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
