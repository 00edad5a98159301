package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 *  Invalid file record has been found.
 *	Severity:				Error
 *	Operational Impact:		Operational Issue
 *	Detail Param 0:		recordValue (String)
 */
public class CurrencyInvalidRec extends AEventRecord { 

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
	 * Null, as CLOSES is; both arrays reach the base constructor unchanged.
	 */
	private static final int CLOSES_SUPPORT_IDS[] = null;

	/**
	 * The interface that this event is most applicable to.
	 */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/**
	 * The event Id.
	 */
	public static final int EVENT_ID = 0xc000149c;

	/**
	 * The instance specific support Id.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * All is well. Instance specific support Id will be set at creation time.
	 */
	public CurrencyInvalidRec()
	{
		// No contexts, parameters or data are supplied, so recordValue has no value from this
		// path.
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
	public CurrencyInvalidRec(AContext[] contexts, Object[] paramsDefault, 
							  byte[] data)
	{
		// Every other constructor delegates to this sole super call. Error is written fully
		// qualified so the simple name Error still means java.lang.Error in this file.
		// PARAM_SOURCES holds the index 0, matching Detail Param 0 (recordValue).
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { 
			 belvidor.core.eventrecorder.categories.Error.getInstance(), 
			 LegacyEventLogEvent.getInstance(), 
			 OperationalIssue.getInstance()
			},
			contexts, paramsDefault, PARAM_SOURCES, 
			CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	
	/**
	 * Constructor without data.
	 */
	public CurrencyInvalidRec(AContext[] contexts, Object[] paramsDefault)
	{
		// (null, null) is ambiguous across the two-argument overloads as well.
		this(contexts, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts or data.
	 */
	public CurrencyInvalidRec(Object[] paramsDefault)
	{
		// A bare null will not compile here because the Object[], AContext[] and byte[] overloads
		// all accept it. Cast it to pick one.
		this(null, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts.
	 */
	public CurrencyInvalidRec(Object[] paramsDefault, byte[] data)
	{
		this(null, paramsDefault, data);
	}

	/**
	 * Constructor without parameters or data.
	 */
	public CurrencyInvalidRec(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Constructor without parameters.
	 */
	public CurrencyInvalidRec(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Constructor without contexts or parameters.
	 */
	public CurrencyInvalidRec(byte[] data)
	{
		this(null, null, data);
	}
	
}
