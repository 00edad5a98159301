package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.core.eventrecorder.categories.Warning;

/**
 *  The XYZ node has debug functionality enabled for the ABC interface.
 Detail Param 0:		nodeName (String)
 Detail Param 1:		argPositionName (String)
 */
public class DebugFunctionalityEnabled extends AEventRecord { 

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
	 * Null together with CLOSES; both arrays reach the base constructor unchanged.
	 */
	private static final int CLOSES_SUPPORT_IDS[] = null;

	/**
	 * The interface that this event is most applicable to.
	 */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/**
	 * The event Id.
	 */
	public static final int EVENT_ID = 0x80000010;

	/**
	 * The instance specific support Id.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * All is well. Instance specific support Id will be set at creation time.
	 */
	public DebugFunctionalityEnabled()
	{
		// Passes no contexts, parameters or data, so nodeName and argPositionName get no values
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
	public DebugFunctionalityEnabled(AContext[] contexts, Object[] paramsDefault, 
							byte[] data)
	{
		// Sole super call, carrying the Warning, SystemicAlert and LegacyEventLog categories.
		// PARAM_SOURCES holds indexes 0 and 1 in that order, lining up with Detail Param 0
		// (nodeName) and Detail Param 1 (argPositionName).
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { 
			 Warning.getInstance(), 
			 SystemicAlert.getInstance(), 
			 LegacyEventLogEvent.getInstance()
			},
			contexts, paramsDefault, PARAM_SOURCES, 
			CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	
	/**
	 * Constructor without data.
	 */
	public DebugFunctionalityEnabled(AContext[] contexts, Object[] paramsDefault)
	{
		// A call with (null, null) is ambiguous across the two-argument overloads in the same way.
		this(contexts, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts or data.
	 */
	public DebugFunctionalityEnabled(Object[] paramsDefault)
	{
		// A bare null does not compile against the one-argument overloads because Object[],
		// AContext[] and byte[] all accept it. Callers must cast.
		this(null, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts.
	 */
	public DebugFunctionalityEnabled(Object[] paramsDefault, byte[] data)
	{
		this(null, paramsDefault, data);
	}

	/**
	 * Constructor without parameters or data.
	 */
	public DebugFunctionalityEnabled(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Constructor without parameters.
	 */
	public DebugFunctionalityEnabled(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Constructor without contexts or parameters.
	 */
	public DebugFunctionalityEnabled(byte[] data)
	{
		this(null, null, data);
	}
	
}
