package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * An Event Record that reports the parameters of the Mid-Rate loader.
 */
public class MidRateLoaderParameters extends AEventRecord
{
	// supporting info items - will be the sources when creating a new event
	private static final Object PARAM_SOURCES[] = 
	{
		new Integer(0),
		new Integer(1),
		new Integer(2),
		new Integer(3),
		new Integer(4),
	};

	/**
	 * PARAM_SOURCES above holds five Integer entries and no Class entry, so this class loads
	 * nothing by name. The trailing comma adds no sixth element.
	 */
	private static final int[] CLOSES = null;

	// support interface info
	private static final String SUPPORT_INTERFACE = "PostForex";
	/**
	 * This is a compile-time constant, copied into callers at compile time, so change it only with
	 * a full rebuild.
	 */
	public static final int EVENT_ID = 0x40002B15;
	/**
	 * This is computed when the class initializes. The low word of 0x40002B15 is 0x2B15, which is
	 * 11029.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * This is left null like CLOSES, and both go to the superclass unchanged.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * Constructs an instance of this Event Record.
	 */
	public MidRateLoaderParameters()
	{
		this((AContext[])null, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public MidRateLoaderParameters(final AContext[] context, final Object[] sources, final byte[] data)
	{
		// Every overload funnels into this call, so EVENT_ID, SUPPORT_INTERFACE and the categories
		// cannot differ between instances.
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]{ Informational.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance() },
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
	public MidRateLoaderParameters(final AContext[] context, final Object[] sources)
	{
		this(context, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 */
	public MidRateLoaderParameters(final Object[] sources)
	{
		this((AContext[])null, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public MidRateLoaderParameters(final Object[] sources, final byte[] data)
	{
		this((AContext[])null, sources, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 */
	public MidRateLoaderParameters(final AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public MidRateLoaderParameters(final AContext[] context, final byte[] data)
	{
		// Calling this as (context, null) is ambiguous with the (AContext[], Object[])
		// constructor, so the null needs a cast.
		this(context, (Object[])null, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param data arbitrary bytes used to describe the event
	 */
	public MidRateLoaderParameters(final byte[] data)
	{
		this((AContext[])null, (Object[])null, data);
	}
}
