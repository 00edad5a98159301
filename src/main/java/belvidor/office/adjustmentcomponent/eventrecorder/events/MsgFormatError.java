/*
 * Defines the event record raised for a message format error in AdjustmentInjector, placed in both
 * the Error and OperationalIssue categories. Each shorter constructor forwards to the
 * three-argument one and passes null for whichever of context, detail and data it leaves out. The
 * parameter sources and both close lists are always null.
 */
package belvidor.office.adjustmentcomponent.eventrecorder.events;

public class MsgFormatError extends belvidor.core.eventrecorder.AEventRecord
{
	private static final String SUPPORT_INTERFACE = "AdjustmentInjector";

	private static final Object[] PARAM_SOURCES = null;
	
	private static final int[] CLOSES = null;
	
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	/**
	 * Same value as EventId.MSG_FORMAT_ERROR; SUPPORT_ID is derived from it once, through
	 * getLowWord, when the class is initialised.
	 */
	public static final int EVENT_ID = 0xC0002711;
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);
	
	public MsgFormatError()
	{
		this(null, null, null);
	}
	
	public MsgFormatError(belvidor.core.eventrecorder.AContext[] context, Object[] detail, byte[] data)
	{
		// A new category array is built for each record created.
		super(
			EVENT_ID, 
			SUPPORT_INTERFACE,
			SUPPORT_ID, 
			new belvidor.core.eventrecorder.ACategory[]
			{ 
				belvidor.core.eventrecorder.categories.Error.getInstance(), 
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance() 
			}, 
			context, 
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	public MsgFormatError(belvidor.core.eventrecorder.AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public MsgFormatError(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public MsgFormatError(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}
	
	public MsgFormatError(belvidor.core.eventrecorder.AContext[] context)
	{
		this(context, null, null);
	}
	
	public MsgFormatError(belvidor.core.eventrecorder.AContext[] context, byte[] data)
	{
		this(context, null, data);
	}
	
	public MsgFormatError(byte[] data)
	{
		this(null, null, data);
	}
}
