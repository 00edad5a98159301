package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 *
 *	Severity:				Warning
 *	Operational Impact:		Configuration Error
 *	Immediate Action:		The custom class cannot be retrieved using the
 *							className and parameter string.
 *	Detail Param 0:			className (String)
 *	Detail Param 1:			parameterString (String)
 */
public class CustomClassesRetrievalError extends AEventRecord { 

	/**
	 * Certain parameters for an event's use cannot be foreseen and include
	 * such things as network addresses, dynamically assigned Ids or data
	 * that was present in messages and so on.  Such parameters would be 
	 * specified at the point of creation.
	 */
	private static final Object PARAM_SOURCES[] = 
	{ 
		new Integer(0), new Integer(1)
	};

	/**
	 * Not applicable
	 */
	private static final int CLOSES[] = null;
	/**
	 * Null like CLOSES; both reach the base constructor as null.
	 */
	private static final int CLOSES_SUPPORT_IDS[] = null;

	/**
	 * The interface that this event is most applicable to.
	 */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/**
	 * The event Id.
	 */
	public static final int EVENT_ID = 0x800014e6;

	/**
	 * The instance specific support Id.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * All is well. Instance specific support Id will be set at creation time.
	 */
	public CustomClassesRetrievalError()
	{
		// No contexts, parameters or data, so neither className nor parameterString gets a value
		// from this path.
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
	public CustomClassesRetrievalError(AContext[] contexts, Object[] paramsDefault, 
							byte[] data)
	{
		// Sole super call; the other constructors all delegate here. PARAM_SOURCES holds two
		// indexes, 0 then 1, in the same order as Detail Param 0 (className) and Detail Param 1
		// (parameterString). Adding or reordering parameters means keeping that array and the
		// class comment in step.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { 
			 Warning.getInstance(), 
			 ConfigurationError.getInstance(), 
			 LegacyEventLogEvent.getInstance()
			},
			contexts, paramsDefault, PARAM_SOURCES, 
			CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	
	/**
	 * Constructor without data.
	 */
	public CustomClassesRetrievalError(AContext[] contexts, Object[] paramsDefault)
	{
		// (null, null) is ambiguous across the two-argument overloads too.
		this(contexts, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts or data.
	 */
	public CustomClassesRetrievalError(Object[] paramsDefault)
	{
		// A bare null will not compile because the Object[], AContext[] and byte[] overloads all
		// accept it. Cast it.
		this(null, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts.
	 */
	public CustomClassesRetrievalError(Object[] paramsDefault, byte[] data)
	{
		this(null, paramsDefault, data);
	}

	/**
	 * Constructor without parameters or data.
	 */
	public CustomClassesRetrievalError(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Constructor without parameters.
	 */
	public CustomClassesRetrievalError(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Constructor without contexts or parameters.
	 */
	public CustomClassesRetrievalError(byte[] data)
	{
		this(null, null, data);
	}
	
}
