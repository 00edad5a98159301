package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 *  Custom class for the XYZ interface has not been found.
 *	Severity:				Warning
 *	Operational Impact:		Configuration Error
 *	Immediate Action:		The interface cannot be instantiated and perform its
 *							functions.
 *	Detail Param 0:		className (String)
 */
public class CustomClassesNotFound extends AEventRecord { 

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
	 * Null as CLOSES is; both reach the base constructor unchanged.
	 */
	private static final int CLOSES_SUPPORT_IDS[] = null;

	/**
	 * The interface that this event is most applicable to.
	 */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/**
	 * The event Id.
	 */
	public static final int EVENT_ID = 0x800014e7;

	/**
	 * The instance specific support Id.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * All is well. Instance specific support Id will be set at creation time.
	 */
	public CustomClassesNotFound()
	{
		// Passes no contexts, parameters or data, so className gets no value from this path.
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
	public CustomClassesNotFound(AContext[] contexts, Object[] paramsDefault, 
							  byte[] data)
	{
		// All the other constructors delegate to this single super call, so the Warning,
		// ConfigurationError and LegacyEventLog categories and both Ids are set once.
		// PARAM_SOURCES holds the single index 0, lining up with Detail Param 0 (className).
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
	public CustomClassesNotFound(AContext[] contexts, Object[] paramsDefault)
	{
		// (null, null) is ambiguous across the two-argument overloads too.
		this(contexts, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts or data.
	 */
	public CustomClassesNotFound(Object[] paramsDefault)
	{
		// A bare null does not compile here because the Object[], AContext[] and byte[] overloads
		// all accept it. Cast it to choose one.
		this(null, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts.
	 */
	public CustomClassesNotFound(Object[] paramsDefault, byte[] data)
	{
		this(null, paramsDefault, data);
	}

	/**
	 * Constructor without parameters or data.
	 */
	public CustomClassesNotFound(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Constructor without parameters.
	 */
	public CustomClassesNotFound(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Constructor without contexts or parameters.
	 */
	public CustomClassesNotFound(byte[] data)
	{
		this(null, null, data);
	}
	
}
