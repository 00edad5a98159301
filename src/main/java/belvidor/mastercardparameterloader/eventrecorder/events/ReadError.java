package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** <B>Event:</B> ReadError</br>
  * <B>Description:</B> This is an ambiguous error - an unspecified read error has occurred.
*/
public class ReadError
	extends AEventRecord
{
	/** Creates a ReadError. */
	public ReadError()
	{
		this(null, null, null);
	}

	/** Creates a ReadError with event message data.
	  * @param data event message data.
	*/
	public ReadError(byte[] data)
	{
		this(null, null, data);
	}

	/** Creates a ReadError with detail.
	  * @param detail detail for the event
	*/
	public ReadError(Object[] detail)
	{
		this(null, detail, null);
	}

	/** Creates a ReadError with detail and event message data.
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public ReadError(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	/** Creates a ReadError with contexts.
	  * @param context any contexts
	*/
	public ReadError(AContext[] context)
	{
		// AContext[] is a subtype of Object[], so an AContext[] argument picks this overload over
		// the detail one. Cast to Object[] to pass contexts as detail.
		this(context, null, null);
	}

	/** Creates a ReadError with contexts and event message data.
	  * @param context any contexts
	  * @param data event message data.
	*/
	public ReadError(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	/** Creates a ReadError with contexts and detail.
	  * @param context any contexts
	  * @param detail detail for the event
	*/
	public ReadError(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/** Creates a ReadError with contexts, detail and event message data.
	  * @param context any contexts
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public ReadError(AContext[] context, Object[] detail, byte[] data)
	{
		// Every constructor delegates here with null for what it lacks. The categories and
		// identifiers are therefore the same whichever overload was used.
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
	 * Null rather than a parameter list, so this event declares no parameter sources, unlike those
	 * that list Integer 0.
	 */
	private final static Object[] PARAM_SOURCES      = null;

	// event identification fields
	public final static int    EVENT_ID      = -1073731805; // 0xC0002723
	private final static String SUPPORT_INTERFACE = "MasterCard Loader";
	/**
	 * 0xC0002723 is -1073741824 + 10019 as a signed int. SUPPORT_ID follows EVENT_ID at class
	 * load.
	 */
	public final static int    SUPPORT_ID    = AEventRecord.getLowWord(EVENT_ID);
}
