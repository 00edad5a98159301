package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * An Event Record signifying that a rate update has not been received.
 */
public class RateUpdateNotReceived extends AEventRecord
{
	// supporting info items - will be the sources when creating a new event
	private static final Object PARAM_SOURCES[] = { new Integer(0), new Integer(1), new Integer(2), new Integer(3) };

	/**
	 * PARAM_SOURCES above lists four Integer entries and no Class, so class initialization loads
	 * no other class by name.
	 */
	private static final int[] CLOSES = null;

	// support interface info
	private static final String SUPPORT_INTERFACE = "PostForex";
	/**
	 * This is a compile-time constant, so its value is copied into each class that reads it.
	 */
	public static final int EVENT_ID = 0x80002AFB;
	/**
	 * This is read at run time, not inlined. The low word of 0x80002AFB is 0x2AFB, which is 11003.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * This is null rather than an empty array, as is CLOSES.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	/**
	 * Constructs an instance of this Event Record.
	 */
	public RateUpdateNotReceived()
	{
		this((AContext[])null, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public RateUpdateNotReceived(final AContext[] context, final Object[] sources, final byte[] data)
	{
		// Each overload ends in this call, passing null for the context, sources or data it leaves
		// out.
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
	 * @param context the context used to identify the event
	 * @param sources the supporting information used to describe the event
	 */
	public RateUpdateNotReceived(final AContext[] context, final Object[] sources)
	{
		this(context, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 */
	public RateUpdateNotReceived(final Object[] sources)
	{
		// A bare null is ambiguous among the single-argument constructors, and an AContext[] binds
		// to the context one, so callers must pass typed values.
		this((AContext[])null, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public RateUpdateNotReceived(final Object[] sources, final byte[] data)
	{
		this((AContext[])null, sources, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 */
	public RateUpdateNotReceived(final AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public RateUpdateNotReceived(final AContext[] context, final byte[] data)
	{
		// Here (context, null) is ambiguous with the (AContext[], Object[]) overload.
		this(context, (Object[])null, data);
	}
	
	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param data arbitrary bytes used to describe the event
	 */
	public RateUpdateNotReceived(final byte[] data)
	{
		this((AContext[])null, (Object[])null, data);
	}
}
