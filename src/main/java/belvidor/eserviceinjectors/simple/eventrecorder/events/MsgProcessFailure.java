package belvidor.eserviceinjectors.simple.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

/**
 * "Failed to process message"
 */
public class MsgProcessFailure extends AEventRecord
{
	/**
	 * Allocation of positions for the parameter objects.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] 
	{
		InterchangeContext.class,
		new Integer (0)
	};
	
	/**
	 * Allocation of related events that are relevant for this event
	 */
	private static final int[] CLOSES = null;

	/**
	 * Allocation of the related events (which are relevant for this event) support codes
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * The fully qualified directory path (interface) to the message catalogue containing the event's short support text
	 */
	private static final String SUPPORT_INTERFACE = "LukasPlcIsoInjector";

	/**
	 * The integer number shown 'between / around' the round brackets within the support text (that clearly identifies
	 * the event's support code within the scoped interface).
	 */
	public static final int EVENT_ID = 0xC0002778;

	/**
	 * The 16 bit support code used to identify the short support text to be loaded from the message catalogue.
	 */   
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Construct a MsgProcessFailure with no context/detail/data
	 */
	public MsgProcessFailure() 
	{
		// Passes null context, detail and data, so the record carries no caller-supplied context,
		// detail or extended data.
		this(null, null, null); 
	}

	/**
	 * Construct a MsgProcessFailure with the given context/detail/data
	 */
	public MsgProcessFailure(AContext[] context, Object[] detail, byte[] data) 
	{
		// Error is fully qualified because a bare Error would resolve to java.lang.Error.
		// SUPPORT_ID is the low word of EVENT_ID: 0xC0002778 gives 0x2778 (10104). A new category
		// array is built for every instance.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				OperationalIssue.getInstance()
			}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 
	}

	/**
	 * Construct a MsgProcessFailure with the given context/default-detail and no extended-data
	 */
	public MsgProcessFailure(AContext[] context, Object[] detail) 
	{
		this(context, detail, null); 
	}

	/**
	 * Construct a MsgProcessFailure with default context, the given default-detail and no extended-data
	 */
	public MsgProcessFailure(Object[] detail) 
	{
		// Detail is typed Object[], so only the (AContext[], Object[]) overload applies and
		// context is null.
		this(null, detail); 
	}

	/**
	 * Construct a MsgProcessFailure with default context, the given default-detail and the given extended-data
	 */
	public MsgProcessFailure(Object[] detail, byte[] data) 
	{
		this(null, detail, data); 
	}

	/**
	 * Construct a MsgProcessFailure with the given context, default-detail and no extended-data
	 */
	public MsgProcessFailure(AContext[] context) 
	{
		this(context, null, null); 
	} 

	/**
	 * Construct a MsgProcessFailure with the given context, default-detail and the given extended-data
	 */
	public MsgProcessFailure(AContext[] context, byte[] data) 
	{
		this(context, null, data); 
	}

	/**
	 * Construct a MsgProcessFailure with the given extended-data
	 */
	public MsgProcessFailure(byte[] data) 
	{
		// A bare null fits both AContext[] and Object[]. Java picks the more specific AContext[],
		// so this reaches the (context, data) overload with null context and detail.
		this(null, data); 
	}
}
