package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * An Event Record signifying that a rate could not be updated.
 */
public class RateNotUpdated extends AEventRecord
{
	// supporting info items - will be the sources when creating a new event
	private static final Object PARAM_SOURCES[] = { new Integer(0), new Integer(1), new Integer(2), new Integer(3) };
	

	/**
	 * PARAM_SOURCES above is four Integer entries with no Class, so nothing is looked up by name
	 * when this class initializes.
	 */
	private static final int[] CLOSES = null;

	// support interface info
	private static final String SUPPORT_INTERFACE = "PostForex";
	/**
	 * This is compiled into callers as a constant, so rebuild them after changing it.
	 */
	public static final int EVENT_ID = 0x80002AFA;
	/**
	 * This is computed when the class initializes. The low word of 0x80002AFA is 0x2AFA, which is
	 * 11002.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	/**
	 * Constructs an instance of this Event Record.
	 */
	public RateNotUpdated()
	{
		this((AContext[])null, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public RateNotUpdated(final AContext[] context, final Object[] sources, final byte[] data)
	{
		// This is the single path to super, so id, interface and categories are the same for every
		// instance, and the category array is new per record.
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
	public RateNotUpdated(final AContext[] context, final Object[] sources)
	{
		this(context, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 */
	public RateNotUpdated(final Object[] sources)
	{
		// Because AContext[] is a subtype of Object[], an AContext[] alone selects the context
		// constructor, not this one.
		this((AContext[])null, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information used to describe the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public RateNotUpdated(final Object[] sources, final byte[] data)
	{
		this((AContext[])null, sources, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 */
	public RateNotUpdated(final AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context used to identify the event
	 * @param data arbitrary bytes used to describe the event
	 */
	public RateNotUpdated(final AContext[] context, final byte[] data)
	{
		// Here (context, null) is ambiguous against the (AContext[], Object[]) constructor, so
		// cast the null.
		this(context, (Object[])null, data);
	}
	
	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param data arbitrary bytes used to describe the event
	 */
	public RateNotUpdated(final byte[] data)
	{
		this((AContext[])null, (Object[])null, data);
	}
}
