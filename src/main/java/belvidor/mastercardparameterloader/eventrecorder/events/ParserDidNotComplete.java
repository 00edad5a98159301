package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** <B>Event:</B> ParserDidNotComplete</br>
  * <B>Description:</B> This event is shown if the parser did not complete.
*/
public class ParserDidNotComplete
	extends AEventRecord
{
	/** Creates a ParserDidNotComplete. */
	public ParserDidNotComplete()
	{
		// Records the event with no contexts, detail or data. All three reach the base class as
		// null.
		this(null, null, null);
	}

	/** Creates a ParserDidNotComplete with event message data.
	  * @param data event message data.
	*/
	public ParserDidNotComplete(byte[] data)
	{
		this(null, null, data);
	}

	/** Creates a ParserDidNotComplete with detail.
	  * @param detail detail for the event
	*/
	public ParserDidNotComplete(Object[] detail)
	{
		this(null, detail, null);
	}

	/** Creates a ParserDidNotComplete with detail and event message data.
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public ParserDidNotComplete(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	/** Creates a ParserDidNotComplete with contexts.
	  * @param context any contexts
	*/
	public ParserDidNotComplete(AContext[] context)
	{
		this(context, null, null);
	}

	/** Creates a ParserDidNotComplete with contexts and event message data.
	  * @param context any contexts
	  * @param data event message data.
	*/
	public ParserDidNotComplete(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	/** Creates a ParserDidNotComplete with contexts and detail.
	  * @param context any contexts
	  * @param detail detail for the event
	*/
	public ParserDidNotComplete(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/** Creates a ParserDidNotComplete with contexts, detail and event message data.
	  * @param context any contexts
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public ParserDidNotComplete(AContext[] context, Object[] detail, byte[] data)
	{
		// The single place the identifiers and the Error and OperationalIssue categories are
		// passed on. Every other constructor supplies null for what it omits.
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
	 * One source, Integer 0 at index 0. Each entry equals its position.
	 */
	private final static Object[] PARAM_SOURCES      =
	{
		/* 0 */	new java.lang.Integer(0)
	};

	// event identification fields
	public final static int    EVENT_ID      = -1073731802; // 0xC0002726
	private final static String SUPPORT_INTERFACE = "MasterCard Loader";
	/**
	 * 0xC0002726 is -1073741824 + 10022 as a signed int. SUPPORT_ID is computed from EVENT_ID at
	 * class load, so the two cannot disagree.
	 */
	public final static int    SUPPORT_ID    = AEventRecord.getLowWord(EVENT_ID);
}
