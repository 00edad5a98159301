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
 *	Immediate Action:		The interface cannot be instantiated and perform its
 *							functions.
 *	Detail Param 0:			interfaceName (String)
 */
public class CustomClassesNoClassAssociated extends AEventRecord { 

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
	 * Null like CLOSES; both arrays reach the base constructor as null.
	 */
	private static final int CLOSES_SUPPORT_IDS[] = null;

	/**
	 * The interface that this event is most applicable to.
	 */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/**
	 * The event Id.
	 */
	public static final int EVENT_ID = 0x800014e8;

	/**
	 * The instance specific support Id.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * All is well. Instance specific support Id will be set at creation time.
	 */
	public CustomClassesNoClassAssociated()
	{
		// No contexts, parameters or data, so interfaceName has no value from this path.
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
	public CustomClassesNoClassAssociated(AContext[] contexts, Object[] paramsDefault, 
							byte[] data)
	{
		// All the other constructors delegate to this single super call, so the Warning,
		// ConfigurationError and LegacyEventLog categories and both Ids are set once.
		// PARAM_SOURCES holds the single index 0, lining up with Detail Param 0 (interfaceName).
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
	public CustomClassesNoClassAssociated(AContext[] contexts, Object[] paramsDefault)
	{
		// A call with (null, null) is ambiguous across the two-argument overloads in the same way.
		this(contexts, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts or data.
	 */
	public CustomClassesNoClassAssociated(Object[] paramsDefault)
	{
		// A bare null will not compile against the one-argument overloads since Object[],
		// AContext[] and byte[] all accept it. Callers must cast.
		this(null, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts.
	 */
	public CustomClassesNoClassAssociated(Object[] paramsDefault, byte[] data)
	{
		this(null, paramsDefault, data);
	}

	/**
	 * Constructor without parameters or data.
	 */
	public CustomClassesNoClassAssociated(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Constructor without parameters.
	 */
	public CustomClassesNoClassAssociated(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Constructor without contexts or parameters.
	 */
	public CustomClassesNoClassAssociated(byte[] data)
	{
		this(null, null, data);
	}
	
}
