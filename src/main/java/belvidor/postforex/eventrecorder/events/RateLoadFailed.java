package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * An Event Record that is triggered when a rate load has failed.
 */
public class RateLoadFailed extends AEventRecord
{
	// supporting info items - will be the sources when creating a new event
	private static final Object PARAM_SOURCES[] = { null, new Integer(1) };

	
	/**
	 * PARAM_SOURCES above holds no Class entry. Its first slot is null so Integer(1) stays second,
	 * and reordering shifts what the superclass receives at each position.
	 */
	private static final int[] CLOSES = null;

	// support interface info
	private static final String SUPPORT_INTERFACE = "PostForex";
	/**
	 * This is a compile-time constant, so classes using it embed the value when compiled.
	 */
	public static final int EVENT_ID = 0xC0002B0C;
	/**
	 * This is evaluated at class initialization rather than inlined. The low word of 0xC0002B0C is
	 * 0x2B0C, which is 11020.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * Constructs an instance of this Event Record.
	 */
	public RateLoadFailed()
	{
		this((AContext[])null, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public RateLoadFailed(final AContext[] context, final Object[] sources, final byte[] data)
	{
		// Every other constructor delegates here, supplying null for anything omitted.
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
	public RateLoadFailed(final AContext[] context, final Object[] sources)
	{
		this(context, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 */
	public RateLoadFailed(final Object[] sources)
	{
		// A lone AContext[] selects the context overload instead, and a bare null is ambiguous
		// with the byte[] one.
		this((AContext[])null, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public RateLoadFailed(final Object[] sources, final byte[] data)
	{
		this((AContext[])null, sources, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 */
	public RateLoadFailed(final AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public RateLoadFailed(final AContext[] context, final byte[] data)
	{
		// A null context with byte data is fine, but (context, null) is ambiguous and needs a
		// cast.
		this(context, (Object[])null, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param data arbitrary bytes used to describe the event
	 */
	public RateLoadFailed(final byte[] data)
	{
		this((AContext[])null, (Object[])null, data);
	}
}
