package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.DatabaseError;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.contexts.ApplicationContext;

/**
 * "Failed to initialize one or more of the profiles."
 */
public class FailedToInitializeProfiles extends AEventRecord
{
	/**
	 * Allocation of positions for the parameter objects.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] 
	{
		ApplicationContext.class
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
	public static final int EVENT_ID = 0xC0002718;

	/**
	 * The 16 bit support code used to identify the short support text to be loaded from the message
	 * catalogue.
	 */   
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Construct a FailedToInitializeProfiles with no context/detail/data
	 */
	public FailedToInitializeProfiles() 
	{
		// All three are null, so the record gets no caller context, detail or extended data.
		this(null, null, null); 
	}

	/**
	 * Construct a FailedToInitializeProfiles with the given context/detail/data
	 */
	public FailedToInitializeProfiles(AContext[] context, Object[] detail, byte[] data) 
	{
		// Error is fully qualified because a bare Error would mean java.lang.Error. DatabaseError
		// is a third category here. EVENT_ID equals EventId.FAILED_TO_INITIALIZE_PROFILES, and its
		// low word 0x2718 (10008) becomes SUPPORT_ID. PARAM_SOURCES lists only ApplicationContext,
		// with no Integer position.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				OperationalIssue.getInstance(),
				DatabaseError.getInstance()
			}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 
	}

	/**
	 * Construct a FailedToInitializeProfiles with the given context/default-detail and no
	 * extended-data
	 */
	public FailedToInitializeProfiles(AContext[] context, Object[] detail) 
	{
		this(context, detail, null); 
	}

	/**
	 * Construct a FailedToInitializeProfiles with default context, the given default-detail and no
	 * extended-data
	 */
	public FailedToInitializeProfiles(Object[] detail) 
	{
		// Detail is typed Object[], so only the (AContext[], Object[]) overload applies and
		// context is null.
		this(null, detail); 
	}

	/**
	 * Construct a FailedToInitializeProfiles with default context, the given default-detail and
	 * the given extended-data
	 */
	public FailedToInitializeProfiles(Object[] detail, byte[] data) 
	{
		this(null, detail, data); 
	}

	/**
	 * Construct a FailedToInitializeProfiles with the given context, default-detail and no
	 * extended-data
	 */
	public FailedToInitializeProfiles(AContext[] context) 
	{
		this(context, null, null); 
	} 

	/**
	 * Construct a FailedToInitializeProfiles with the given context, default-detail and the given
	 * extended-data
	 */
	public FailedToInitializeProfiles(AContext[] context, byte[] data) 
	{
		this(context, null, data); 
	}

	/**
	 * Construct a FailedToInitializeProfiles with the given extended-data
	 */
	public FailedToInitializeProfiles(byte[] data) 
	{
		// A bare null fits both AContext[] and Object[]. Java picks the more specific AContext[],
		// reaching the (context, data) overload with null context and detail.
		this(null, data); 
	}
}
