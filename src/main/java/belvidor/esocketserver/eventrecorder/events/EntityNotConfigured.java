package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.contexts.ApplicationContext;

/**
 * "The system running eSocketServer does not have the configuration information required to 
 * process this transaction for the provided entity"
 */
public class EntityNotConfigured extends AEventRecord
{
	/**
	 * Allocation of positions for the parameter objects.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] 
	{
		ApplicationContext.class,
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
	public static final int EVENT_ID = 0xC0002716;

	/**
	 * The 16 bit support code used to identify the short support text to be loaded from the message
	 * catalogue.
	 */   
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Construct a EntityNotConfigured with no context/detail/data
	 */
	public EntityNotConfigured() 
	{
		// All three are null, so the record gets no caller context, detail or extended data.
		this(null, null, null); 
	}

	/**
	 * Construct a EntityNotConfigured with the given context/detail/data
	 */
	public EntityNotConfigured(AContext[] context, Object[] detail, byte[] data) 
	{
		// Error is fully qualified because a bare Error would mean java.lang.Error. EVENT_ID
		// equals EventId.ENTITY_NOT_CONFIGURED, and its low word 0x2716 (10006) becomes
		// SUPPORT_ID.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				OperationalIssue.getInstance()
			}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 
	}

	/**
	 * Construct a EntityNotConfigured with the given context/default-detail and no extended-data
	 */
	public EntityNotConfigured(AContext[] context, Object[] detail) 
	{
		this(context, detail, null); 
	}

	/**
	 * Construct a EntityNotConfigured with default context, the given default-detail and no
	 * extended-data
	 */
	public EntityNotConfigured(Object[] detail) 
	{
		// Detail is typed Object[], so only the (AContext[], Object[]) overload applies and
		// context is null.
		this(null, detail); 
	}

	/**
	 * Construct a EntityNotConfigured with default context, the given default-detail and the given
	 * extended-data
	 */
	public EntityNotConfigured(Object[] detail, byte[] data) 
	{
		this(null, detail, data); 
	}

	/**
	 * Construct a EntityNotConfigured with the given context, default-detail and no extended-data
	 */
	public EntityNotConfigured(AContext[] context) 
	{
		this(context, null, null); 
	} 

	/**
	 * Construct a EntityNotConfigured with the given context, default-detail and the given
	 * extended-data
	 */
	public EntityNotConfigured(AContext[] context, byte[] data) 
	{
		this(context, null, data); 
	}

	/**
	 * Construct a EntityNotConfigured with the given extended-data
	 */
	public EntityNotConfigured(byte[] data) 
	{
		// A bare null fits both AContext[] and Object[]. Java picks the more specific AContext[],
		// reaching the (context, data) overload with null context and detail.
		this(null, data); 
	}
}
