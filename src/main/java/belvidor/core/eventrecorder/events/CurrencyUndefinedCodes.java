package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 *  Currency Codes in Text File have not Defined in ISO8583 File
 *	Severity:				Warning
 *	Operational Impact:		Operational Issue
 *	Detail Param 0:			currencyCode (String)
 */
public class CurrencyUndefinedCodes extends AEventRecord { 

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
	 * Null together with CLOSES; both reach the base constructor unchanged.
	 */
	private static final int CLOSES_SUPPORT_IDS[] = null;

	/**
	 * The interface that this event is most applicable to.
	 */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/**
	 * The event Id.
	 */
	public static final int EVENT_ID = 0x8000149e;

	/**
	 * The instance specific support Id.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * All is well. Instance specific support Id will be set at creation time.
	 */
	public CurrencyUndefinedCodes()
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
	public CurrencyUndefinedCodes(AContext[] contexts, Object[] paramsDefault, 
								  byte[] data)
	{
		// This is the only super call, and every other constructor delegates here, so the Id,
		// interface and Warning, LegacyEventLog and OperationalIssue categories are fixed per
		// instance. PARAM_SOURCES holds the single index 0, matching Detail Param 0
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
	public CurrencyUndefinedCodes(AContext[] contexts, Object[] paramsDefault)
	{
		// (null, null) is ambiguous across the two-argument overloads as well.
		this(contexts, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts or data.
	 */
	public CurrencyUndefinedCodes(Object[] paramsDefault)
	{
		// A bare null literal will not compile against the one-argument overloads because
		// Object[], AContext[] and byte[] all accept it. Cast it.
		this(null, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts.
	 */
	public CurrencyUndefinedCodes(Object[] paramsDefault, byte[] data)
	{
		this(null, paramsDefault, data);
	}

	/**
	 * Constructor without parameters or data.
	 */
	public CurrencyUndefinedCodes(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Constructor without parameters.
	 */
	public CurrencyUndefinedCodes(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Constructor without contexts or parameters.
	 */
	public CurrencyUndefinedCodes(byte[] data)
	{
		this(null, null, data);
	}
	
}
