package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** <B>Event:</B> ParserDidNotInit</br>
  * <B>Description:</B> This event is shown if the parser did not initialise.
*/
public class ParserDidNotInit
	extends AEventRecord
{
	/** Creates a ParserDidNotInit. */
	public ParserDidNotInit()
	{
		this(null, null, null);
	}

	/** Creates a ParserDidNotInit with event message data.
	  * @param data event message data.
	*/
	public ParserDidNotInit(byte[] data)
	{
		// Data only. Contexts and detail go on as null. A null data argument here must be cast to
		// byte[], or the call is ambiguous with the Object[] and AContext[] constructors.
		this(null, null, data);
	}

	/** Creates a ParserDidNotInit with detail.
	  * @param detail detail for the event
	*/
	public ParserDidNotInit(Object[] detail)
	{
		this(null, detail, null);
	}

	/** Creates a ParserDidNotInit with detail and event message data.
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public ParserDidNotInit(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	/** Creates a ParserDidNotInit with contexts.
	  * @param context any contexts
	*/
	public ParserDidNotInit(AContext[] context)
	{
		this(context, null, null);
	}

	/** Creates a ParserDidNotInit with contexts and event message data.
	  * @param context any contexts
	  * @param data event message data.
	*/
	public ParserDidNotInit(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	/** Creates a ParserDidNotInit with contexts and detail.
	  * @param context any contexts
	  * @param detail detail for the event
	*/
	public ParserDidNotInit(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/** Creates a ParserDidNotInit with contexts, detail and event message data.
	  * @param context any contexts
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public ParserDidNotInit(AContext[] context, Object[] detail, byte[] data)
	{
		// All overloads end here, so the ID, interface name and Error and OperationalIssue
		// categories are given in one place.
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
	 * A single parameter source, Integer 0 at index 0.
	 */
	private final static Object[] PARAM_SOURCES      =
	{
		/* 0 */	new java.lang.Integer(0)
	};

	// event identification fields
	public final static int    EVENT_ID      = -1073731806; // 0xC0002722
	private final static String SUPPORT_INTERFACE = "MasterCard Loader";
	/**
	 * 0xC0002722 is -1073741824 + 10018. SUPPORT_ID is derived from EVENT_ID at class load, so
	 * edit only EVENT_ID and its hex note.
	 */
	public final static int    SUPPORT_ID    = AEventRecord.getLowWord(EVENT_ID);
}
