package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

/**
 * Warning and operational-issue event for visabase12; its two parameter sources are, in order, the
 * InterchangeContext class and Integer 0.
 */
public class AdminMsg extends AEventRecord
{

	// Enter the parameter descriptions
	private static final Object[] PARAM_SOURCES = new Object [] { InterchangeContext.class, new Integer(0) };

	// Enter the IDs of the events that this event closes
	private static final int[] CLOSES = null;
	/**
	 * Null like CLOSES, so no closed event IDs are passed.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null;

	// This is the support interface to which this event belongs
	private static final String SUPPORT_INTERFACE = "visabase12";

	// This is the id that uniquely identifies this event
	public static final int EVENT_ID = 0x8000271A;
	/**
	 * Computed from EVENT_ID at class load, so editing EVENT_ID changes it too.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public AdminMsg()
	{
		this(null, null, null);
	}

	/**
	 * Every other constructor ends here, passing null for omitted arguments.
	 */
	public AdminMsg(AContext[] context, Object[] detail, byte[] attachment)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, attachment);
	}

	public AdminMsg(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * A bare null argument here is ambiguous among the one-array constructors and needs a cast.
	 */
	public AdminMsg(Object[] detail)
	{
		this(null, detail, null);
	}

	public AdminMsg(Object[] detail, byte[] attachment)
	{
		this(null, detail, attachment);
	}

	public AdminMsg(AContext[] context)
	{
		this(context, null, null);
	}

	public AdminMsg(AContext[] context, byte[] attachment)
	{
		this(context, null, attachment);
	}

	public AdminMsg(byte[] attachment)
	{
		this(null, null, attachment);
	}
}
