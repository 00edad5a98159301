package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 *  Currency Codes Duplicate
 *	Severity:				Warning
 *	Operational Impact:		Operational Issue
 *	Detail Param 0:			currencyCode (String)
 */
public class CurrencyDuplicateCodes extends AEventRecord { 

	/**
	 * Certain parameters for an event's use cannot be foreseen and include
	 * such things as network addresses, dynamically assigned Ids or data
	 * that was present in messages and so on.  Such parameters would be 
	 * specified at the point of creation.
	 */
	private static final Object PARAM_SOURCES[] = 
	{ 
		new Integer(0)
	};

	/**
	 * Not applicable
	 */
	private static final int CLOSES[] = null;
	/**
	 * Null like CLOSES above; both reach the base constructor as null, marking closing as not
	 * applicable to this event.
	 */
	private static final int CLOSES_SUPPORT_IDS[] = null;

	/**
	 * The interface that this event is most applicable to.
	 */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/**
	 * The event Id.
	 */
	public static final int EVENT_ID = 0x8000149f;

	/**
	 * The instance specific support Id.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * All is well. Instance specific support Id will be set at creation time.
	 */
	public CurrencyDuplicateCodes()
	{
		// Passes no contexts, parameters or data, so currencyCode gets no value from this path.
		this(null, null, null);
	}

	/**
	 * Constructor.
	 *
	 * @param contexts
	 *        An array of optional context objects.
	 * @param paramsDefault
	 *        The event's parameters.
	 * @param data
	 *        Optional data for the event.
	 */
	public CurrencyDuplicateCodes(AContext[] contexts, Object[] paramsDefault, 
								  byte[] data)
	{
		// This is the only super call, and every other constructor delegates here, so the Id,
		// interface and Warning, LegacyEventLog and OperationalIssue categories are fixed for each
		// instance. PARAM_SOURCES holds the single index 0, lining up with Detail Param 0
		// (currencyCode).
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { 
			 Warning.getInstance(), 
			 LegacyEventLogEvent.getInstance(), 
			 OperationalIssue.getInstance()
			},
			contexts, paramsDefault, PARAM_SOURCES, 
			CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	
	/**
	 * Constructor without data.
	 */
	public CurrencyDuplicateCodes(AContext[] contexts, Object[] paramsDefault)
	{
		// A call with (null, null) is ambiguous across the two-argument overloads in the same way.
		this(contexts, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts or data.
	 */
	public CurrencyDuplicateCodes(Object[] paramsDefault)
	{
		// A bare null literal will not compile against the one-argument overloads because
		// Object[], AContext[] and byte[] all accept it. Callers must cast it.
		this(null, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts.
	 */
	public CurrencyDuplicateCodes(Object[] paramsDefault, byte[] data)
	{
		this(null, paramsDefault, data);
	}

	/**
	 * Constructor without parameters or data.
	 */
	public CurrencyDuplicateCodes(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Constructor without parameters.
	 */
	public CurrencyDuplicateCodes(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Constructor without contexts or parameters.
	 */
	public CurrencyDuplicateCodes(byte[] data)
	{
		this(null, null, data);
	}
	
}
