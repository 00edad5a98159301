package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** <B>Event:</B> NoSuchCardProduct</br>
  * <B>Description:</B> This event is logged when the card product does not exist.
*/
public class NoSuchCardProduct
	extends AEventRecord
{
	/** Creates a NoSuchCardProduct. */
	public NoSuchCardProduct()
	{
		this(null, null, null);
	}

	/** Creates a NoSuchCardProduct with event message data.
	  * @param data event message data.
	*/
	public NoSuchCardProduct(byte[] data)
	{
		this(null, null, data);
	}

	/** Creates a NoSuchCardProduct with detail.
	  * @param detail detail for the event
	*/
	public NoSuchCardProduct(Object[] detail)
	{
		this(null, detail, null);
	}

	/** Creates a NoSuchCardProduct with detail and event message data.
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public NoSuchCardProduct(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	/** Creates a NoSuchCardProduct with contexts.
	  * @param context any contexts
	*/
	public NoSuchCardProduct(AContext[] context)
	{
		// An AContext[] argument binds here rather than to the Object[] overload, because
		// AContext[] is the more specific type. Cast it to Object[] to send it as detail instead.
		this(context, null, null);
	}

	/** Creates a NoSuchCardProduct with contexts and event message data.
	  * @param context any contexts
	  * @param data event message data.
	*/
	public NoSuchCardProduct(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	/** Creates a NoSuchCardProduct with contexts and detail.
	  * @param context any contexts
	  * @param detail detail for the event
	*/
	public NoSuchCardProduct(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/** Creates a NoSuchCardProduct with contexts, detail and event message data.
	  * @param context any contexts
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public NoSuchCardProduct(AContext[] context, Object[] detail, byte[] data)
	{
		// All overloads delegate here, passing null for whatever they lack, so categories and
		// identifiers cannot differ between overloads.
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
	 * A single source, Integer 0 at index 0.
	 */
	private final static Object[] PARAM_SOURCES      =
	{
		/* 0 */	new java.lang.Integer(0)
	};

	// event identification fields
	public final static int    EVENT_ID      = -1073731815; // 0xC0002719
	private final static String SUPPORT_INTERFACE = "MasterCard Loader";
	/**
	 * 0xC0002719 is -1073741824 + 10009. SUPPORT_ID follows EVENT_ID by itself, so change only
	 * EVENT_ID and keep its hex note in step.
	 */
	public final static int    SUPPORT_ID    = AEventRecord.getLowWord(EVENT_ID);
}
