package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** <B>Event:</B> StartedWithParams</br>
  * <B>Description:</B> MasterCard Parameter Loader has been started.
*/
public class StartedWithParams
	extends AEventRecord
{
	/** Creates a StartedWithParams. */
	public StartedWithParams()
	{
		// Logs the start event with no contexts, detail or data. All three are passed on as null.
		this(null, null, null);
	}

	/** Creates a StartedWithParams with event message data.
	  * @param data event message data.
	*/
	public StartedWithParams(byte[] data)
	{
		this(null, null, data);
	}

	/** Creates a StartedWithParams with detail.
	  * @param detail detail for the event
	*/
	public StartedWithParams(Object[] detail)
	{
		this(null, detail, null);
	}

	/** Creates a StartedWithParams with detail and event message data.
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public StartedWithParams(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	/** Creates a StartedWithParams with contexts.
	  * @param context any contexts
	*/
	public StartedWithParams(AContext[] context)
	{
		this(context, null, null);
	}

	/** Creates a StartedWithParams with contexts and event message data.
	  * @param context any contexts
	  * @param data event message data.
	*/
	public StartedWithParams(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	/** Creates a StartedWithParams with contexts and detail.
	  * @param context any contexts
	  * @param detail detail for the event
	*/
	public StartedWithParams(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/** Creates a StartedWithParams with contexts, detail and event message data.
	  * @param context any contexts
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public StartedWithParams(AContext[] context, Object[] detail, byte[] data)
	{
		// Unlike the error events, this one is categorised Informational, not Error.
		// OperationalIssue is kept.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[]
			{
				Informational.getInstance(),
				OperationalIssue.getInstance(),
			},
			context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data
		);
	}

	// event parameters
	private final static int[]    CLOSES             = null;
	private final static int[]    CLOSES_SUPPORT_IDS = null;
	/**
	 * A single source, Integer 0 at index 0.
	 */
	private final static Object[] PARAM_SOURCES      =
	{
		/* 0 */	new java.lang.Integer(0)
	};

	// event identification fields
	public final static int    EVENT_ID      = 1073751824; // 0x40002710
	private final static String SUPPORT_INTERFACE = "MasterCard Loader";
	/**
	 * 0x40002710 is 1073741824 + 10000, so EVENT_ID is positive. Its top two bits are 01, matching
	 * the Informational category where the Error events use 11. SUPPORT_ID is derived from
	 * EVENT_ID at class load.
	 */
	public final static int    SUPPORT_ID    = AEventRecord.getLowWord(EVENT_ID);
}
