package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** <B>Event:</B> ParseError</br>
  * <B>Description:</B> This event is logged when the parser cannot convert an input field successfully.
*/
public class ParseError
	extends AEventRecord
{
	/** Creates a ParseError. */
	public ParseError()
	{
		this(null, null, null);
	}

	/** Creates a ParseError with event message data.
	  * @param data event message data.
	*/
	public ParseError(byte[] data)
	{
		this(null, null, data);
	}

	/** Creates a ParseError with detail.
	  * @param detail detail for the event
	*/
	public ParseError(Object[] detail)
	{
		this(null, detail, null);
	}

	/** Creates a ParseError with detail and event message data.
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public ParseError(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	/** Creates a ParseError with contexts.
	  * @param context any contexts
	*/
	public ParseError(AContext[] context)
	{
		this(context, null, null);
	}

	/** Creates a ParseError with contexts and event message data.
	  * @param context any contexts
	  * @param data event message data.
	*/
	public ParseError(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	/** Creates a ParseError with contexts and detail.
	  * @param context any contexts
	  * @param detail detail for the event
	*/
	public ParseError(AContext[] context, Object[] detail)
	{
		// new ParseError(null, null) does not compile. The (AContext[], byte[]) and (AContext[],
		// Object[]) overloads both apply and neither is more specific, so cast one argument.
		this(context, detail, null);
	}

	/** Creates a ParseError with contexts, detail and event message data.
	  * @param context any contexts
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public ParseError(AContext[] context, Object[] detail, byte[] data)
	{
		// Every constructor funnels into this call, so the ID, interface name and Error and
		// OperationalIssue categories stay identical across overloads.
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
	 * One parameter source, Integer 0 at position 0.
	 */
	private final static Object[] PARAM_SOURCES      =
	{
		/* 0 */	new java.lang.Integer(0)
	};

	// event identification fields
	public final static int    EVENT_ID      = -1073731804; // 0xC0002724
	private final static String SUPPORT_INTERFACE = "MasterCard Loader";
	/**
	 * 0xC0002724 is -1073741824 + 10020. SUPPORT_ID is derived from EVENT_ID when the class loads,
	 * so only EVENT_ID and its hex note need editing.
	 */
	public final static int    SUPPORT_ID    = AEventRecord.getLowWord(EVENT_ID);
}
