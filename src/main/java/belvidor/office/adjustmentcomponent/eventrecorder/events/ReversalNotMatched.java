/*
 * Defines the event record raised when a reversal is not matched in AdjustmentInjector, placed in
 * the Warning and OperationalIssue categories rather than Error. Each shorter constructor forwards
 * to the three-argument one and passes null for whichever of context, detail and data it leaves
 * out. The parameter sources and both close lists are always null.
 */
package belvidor.office.adjustmentcomponent.eventrecorder.events;

public class ReversalNotMatched extends belvidor.core.eventrecorder.AEventRecord
{
	private static final String SUPPORT_INTERFACE = "AdjustmentInjector";

	private static final Object[] PARAM_SOURCES = null;
	
	private static final int[] CLOSES = null;
	
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	/**
	 * Same value as EventId.REVERSAL_NOT_MATCHED; SUPPORT_ID is derived from it once, through
	 * getLowWord, when the class is initialised.
	 */
	public static final int EVENT_ID = 0x80002712;
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);
	
	public ReversalNotMatched()
	{
		this(null, null, null);
	}
	
	public ReversalNotMatched(belvidor.core.eventrecorder.AContext[] context, Object[] detail, byte[] data)
	{
		super(
			EVENT_ID, 
			SUPPORT_INTERFACE,
			SUPPORT_ID, 
			new belvidor.core.eventrecorder.ACategory[]
			{ 
				belvidor.core.eventrecorder.categories.Warning.getInstance(), 
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance() 
			}, 
			context, 
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	public ReversalNotMatched(belvidor.core.eventrecorder.AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public ReversalNotMatched(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public ReversalNotMatched(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}
	
	public ReversalNotMatched(belvidor.core.eventrecorder.AContext[] context)
	{
		this(context, null, null);
	}
	
	public ReversalNotMatched(belvidor.core.eventrecorder.AContext[] context, byte[] data)
	{
		this(context, null, data);
	}
	
	public ReversalNotMatched(byte[] data)
	{
		this(null, null, data);
	}
}
