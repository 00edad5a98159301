package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * "Failed to retrieve order"
 */
public class FailedToRetrieveOrder extends AEventRecord
{
	/**
	 * Allocation of positions for the parameter objects.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] 
	{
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
	 * The fully qualified directory path (interface) to the message catalogue containing the 
	 * event's short support text
	 */
	private static final String SUPPORT_INTERFACE = "eSocketServer";

	/**
	 * The integer number shown 'between / around' the round brackets within the support text (that
	 * clearly identifies the event's support code within the scoped interface).
	 */
	public static final int EVENT_ID = 0xC0002710;

	/**
	 * The 16 bit support code used to identify the short support text to be loaded from the message
	 * catalogue.
	 */   
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Construct a FailedToRetrieveOrder with no context/detail/data
	 */
	public FailedToRetrieveOrder() 
	{
		// All three are null, so the record gets no caller context, detail or extended data.
		this(null, null, null); 
	}

	/**
	 * Construct a FailedToRetrieveOrder with the given context/detail/data
	 */
	public FailedToRetrieveOrder(AContext[] context, Object[] detail, byte[] data) 
	{
		// Error is fully qualified because a bare Error would mean java.lang.Error. Declined is a
		// third category here. EVENT_ID equals EventId.FAILED_TO_RETRIEVE_ORDER, and its low word
		// 0x2710 (10000) becomes SUPPORT_ID. PARAM_SOURCES names no context class.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				OperationalIssue.getInstance(),
				Declined.getInstance()
			}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 
	}

	/**
	 * Construct a FailedToRetrieveOrder with the given context/default-detail and no extended-data
	 */
	public FailedToRetrieveOrder(AContext[] context, Object[] detail) 
	{
		this(context, detail, null); 
	}

	/**
	 * Construct a FailedToRetrieveOrder with default context, the given default-detail and no
	 * extended-data
	 */
	public FailedToRetrieveOrder(Object[] detail) 
	{
		// Detail is typed Object[], so only the (AContext[], Object[]) overload applies and
		// context is null.
		this(null, detail); 
	}

	/**
	 * Construct a FailedToRetrieveOrder with default context, the given default-detail and the
	 * given extended-data
	 */
	public FailedToRetrieveOrder(Object[] detail, byte[] data) 
	{
		this(null, detail, data); 
	}

	/**
	 * Construct a FailedToRetrieveOrder with the given context, default-detail and no extended-data
	 */
	public FailedToRetrieveOrder(AContext[] context) 
	{
		this(context, null, null); 
	} 

	/**
	 * Construct a FailedToRetrieveOrder with the given context, default-detail and the given
	 * extended-data
	 */
	public FailedToRetrieveOrder(AContext[] context, byte[] data) 
	{
		this(context, null, data); 
	}

	/**
	 * Construct a FailedToRetrieveOrder with the given extended-data
	 */
	public FailedToRetrieveOrder(byte[] data) 
	{
		// A bare null fits both AContext[] and Object[]. Java picks the more specific AContext[],
		// reaching the (context, data) overload with null context and detail.
		this(null, data); 
	}

}
