package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * File containing currency conversion rates not found.
 */
public class CurrencyTextFileNotFound extends AEventRecord 
{
    /**
     * This event takes no parameter sources.
     */
	private static final Object PARAM_SOURCES[] = null;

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
	public static final int EVENT_ID = 0xc000149b;

    /**
     * The instance specific support Id.
     */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * All is well. Instance specific support Id will be set at creation time.
	 */
	public CurrencyTextFileNotFound()
	{
		// No contexts, parameters or data are passed.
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
	public CurrencyTextFileNotFound(AContext[] contexts, Object[] paramsDefault, 
							  byte[] data)
	{
		// Sole super call. PARAM_SOURCES is null here rather than an index array, so no parameter
		// sources are passed, while paramsDefault is still forwarded as given. Error is fully
		// qualified so the simple name still means java.lang.Error in this file.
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
	public CurrencyTextFileNotFound(AContext[] contexts, Object[] paramsDefault)
	{
		this(contexts, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts or data.
	 */
	public CurrencyTextFileNotFound(Object[] paramsDefault)
	{
		// A bare null will not compile here because three one-argument overloads accept it. Cast
		// it.
		this(null, paramsDefault, null);
	}
	
	/**
	 * Constructor without contexts.
	 */
	public CurrencyTextFileNotFound(Object[] paramsDefault, byte[] data)
	{
		this(null, paramsDefault, data);
	}

	/**
	 * Constructor without parameters or data.
	 */
	public CurrencyTextFileNotFound(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Constructor without parameters.
	 */
	public CurrencyTextFileNotFound(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Constructor without contexts or parameters.
	 */
	public CurrencyTextFileNotFound(byte[] data)
	{
		this(null, null, data);
	}
	
}
