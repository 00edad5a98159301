package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Error and operational-issue event under the visabase12binloader interface, with one parameter
 * source, Integer 0.
 */
public class BinLoadFailed extends AEventRecord
{

	// Enter the parameter descriptions
	private static final Object[] PARAM_SOURCES = new Object [] { new Integer(0) };

	// Enter the IDs of the events that this event closes
	private static final int[] CLOSES = null;
	/**
	 * Null like CLOSES, so no closed event IDs are passed.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null;

	// This is the support interface to which this event belongs
	private static final String SUPPORT_INTERFACE = "visabase12binloader";

	// This is the id that uniquely identifies this event
	public static final int EVENT_ID = 0xC000273A;
	/**
	 * Computed from EVENT_ID at class load, so editing EVENT_ID changes it too.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public BinLoadFailed()
	{
		this(null, null, null);
	}

	/**
	 * Every other constructor ends here, passing null for omitted arguments.
	 */
	public BinLoadFailed(AContext[] context, Object[] detail, byte[] attachment)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, attachment);
	}

	public BinLoadFailed(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * A bare null argument is ambiguous among the one-array constructors and needs a cast.
	 */
	public BinLoadFailed(Object[] detail)
	{
		this(null, detail, null);
	}

	public BinLoadFailed(Object[] detail, byte[] attachment)
	{
		this(null, detail, attachment);
	}

	public BinLoadFailed(AContext[] context)
	{
		this(context, null, null);
	}

	public BinLoadFailed(AContext[] context, byte[] attachment)
	{
		this(context, null, attachment);
	}

	public BinLoadFailed(byte[] attachment)
	{
		this(null, null, attachment);
	}
}
