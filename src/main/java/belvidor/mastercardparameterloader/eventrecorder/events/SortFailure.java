package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** <B>Event:</B> SortFailure</br>
  * <B>Description:</B> This event is logged when there has been an error during the sort process.
*/
public class SortFailure
	extends AEventRecord
{
	/** Creates a SortFailure. */
	public SortFailure()
	{
		this(null, null, null);
	}

	/** Creates a SortFailure with event message data.
	  * @param data event message data.
	*/
	public SortFailure(byte[] data)
	{
		this(null, null, data);
	}

	/** Creates a SortFailure with detail.
	  * @param detail detail for the event
	*/
	public SortFailure(Object[] detail)
	{
		this(null, detail, null);
	}

	/** Creates a SortFailure with detail and event message data.
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public SortFailure(Object[] detail, byte[] data)
	{
		// Detail and data without contexts. Passing null for both is ambiguous with the other
		// two-argument constructors, so cast at least one.
		this(null, detail, data);
	}

	/** Creates a SortFailure with contexts.
	  * @param context any contexts
	*/
	public SortFailure(AContext[] context)
	{
		this(context, null, null);
	}

	/** Creates a SortFailure with contexts and event message data.
	  * @param context any contexts
	  * @param data event message data.
	*/
	public SortFailure(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	/** Creates a SortFailure with contexts and detail.
	  * @param context any contexts
	  * @param detail detail for the event
	*/
	public SortFailure(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/** Creates a SortFailure with contexts, detail and event message data.
	  * @param context any contexts
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public SortFailure(AContext[] context, Object[] detail, byte[] data)
	{
		// The one call that passes the ID, interface name and Error and OperationalIssue
		// categories. The other constructors reach it with null for absent arguments.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				OperationalIssue.getInstance(),
			},
			context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data
		);
	}

	// event parameters
	private final static int[]    CLOSES             = null;
	private final static int[]    CLOSES_SUPPORT_IDS = null;
	/**
	 * One parameter source, Integer 0 at index 0. Each entry equals its position.
	 */
	private final static Object[] PARAM_SOURCES      =
	{
		/* 0 */	new java.lang.Integer(0)
	};

	// event identification fields
	public final static int    EVENT_ID      = -1073731818; // 0xC0002716
	private final static String SUPPORT_INTERFACE = "MasterCard Loader";
	/**
	 * 0xC0002716 is -1073741824 + 10006. SUPPORT_ID is derived from EVENT_ID at class load, never
	 * assigned separately.
	 */
	public final static int    SUPPORT_ID    = AEventRecord.getLowWord(EVENT_ID);
}
