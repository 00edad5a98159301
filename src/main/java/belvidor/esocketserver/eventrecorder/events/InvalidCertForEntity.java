package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * "Invalid certificate for entity"
 */
public class InvalidCertForEntity extends AEventRecord
{
	/**
	 * Allocation of positions for the parameter objects.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] 
	{
		new Integer (0),
		new Integer (1),
		new Integer (2),
		new Integer (3)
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
	public static final int EVENT_ID = 0x8000271A;

	/**
	 * The 16 bit support code used to identify the short support text to be loaded from the message
	 * catalogue.
	 */   
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Construct a InvalidCertForEntity with no context/detail/data
	 */
	public InvalidCertForEntity() 
	{
		// All three are null, so the record gets no caller context, detail or extended data.
		this(null, null, null); 
	}

	/**
	 * Construct a InvalidCertForEntity with the given context/detail/data
	 */
	public InvalidCertForEntity(AContext[] context, Object[] detail, byte[] data) 
	{
		// Warning takes the place of Error here, matching the 0x8 top nibble of EVENT_ID. EVENT_ID
		// equals EventId.INVALID_CERT_FOR_ENTITY, and its low word 0x271A (10010) becomes
		// SUPPORT_ID. PARAM_SOURCES holds four positions, 0 to 3.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
			{
				Warning.getInstance(),
				OperationalIssue.getInstance()
			}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 
	}

	/**
	 * Construct a InvalidCertForEntity with the given context/default-detail and no extended-data
	 */
	public InvalidCertForEntity(AContext[] context, Object[] detail) 
	{
		this(context, detail, null); 
	}

	/**
	 * Construct a InvalidCertForEntity with default context, the given default-detail and no
	 * extended-data
	 */
	public InvalidCertForEntity(Object[] detail) 
	{
		// Detail is typed Object[], so only the (AContext[], Object[]) overload applies and
		// context is null.
		this(null, detail); 
	}

	/**
	 * Construct a InvalidCertForEntity with default context, the given default-detail and the given
	 * extended-data
	 */
	public InvalidCertForEntity(Object[] detail, byte[] data) 
	{
		this(null, detail, data); 
	}

	/**
	 * Construct a InvalidCertForEntity with the given context, default-detail and no extended-data
	 */
	public InvalidCertForEntity(AContext[] context) 
	{
		this(context, null, null); 
	} 

	/**
	 * Construct a InvalidCertForEntity with the given context, default-detail and the given
	 * extended-data
	 */
	public InvalidCertForEntity(AContext[] context, byte[] data) 
	{
		this(context, null, data); 
	}

	/**
	 * Construct a InvalidCertForEntity with the given extended-data
	 */
	public InvalidCertForEntity(byte[] data) 
	{
		// A bare null fits both AContext[] and Object[]. Java picks the more specific AContext[],
		// reaching the (context, data) overload with null context and detail.
		this(null, data); 
	}

}
