package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** <B>Event:</B> TableSubIndicatorsNotRead</br>
  * <B>Description:</B> This indicates that the BIN Table subfield indicators could not be read.
*/
public class TableSubIndicatorsNotRead
	extends AEventRecord
{
	/** Creates a TableSubIndicatorsNotRead. */
	public TableSubIndicatorsNotRead()
	{
		// Logs the event with no contexts, detail or data. Each reaches the base class as null.
		this(null, null, null);
	}

	/** Creates a TableSubIndicatorsNotRead with event message data.
	  * @param data event message data.
	*/
	public TableSubIndicatorsNotRead(byte[] data)
	{
		this(null, null, data);
	}

	/** Creates a TableSubIndicatorsNotRead with detail.
	  * @param detail detail for the event
	*/
	public TableSubIndicatorsNotRead(Object[] detail)
	{
		this(null, detail, null);
	}

	/** Creates a TableSubIndicatorsNotRead with detail and event message data.
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public TableSubIndicatorsNotRead(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	/** Creates a TableSubIndicatorsNotRead with contexts.
	  * @param context any contexts
	*/
	public TableSubIndicatorsNotRead(AContext[] context)
	{
		this(context, null, null);
	}

	/** Creates a TableSubIndicatorsNotRead with contexts and event message data.
	  * @param context any contexts
	  * @param data event message data.
	*/
	public TableSubIndicatorsNotRead(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	/** Creates a TableSubIndicatorsNotRead with contexts and detail.
	  * @param context any contexts
	  * @param detail detail for the event
	*/
	public TableSubIndicatorsNotRead(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/** Creates a TableSubIndicatorsNotRead with contexts, detail and event message data.
	  * @param context any contexts
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public TableSubIndicatorsNotRead(AContext[] context, Object[] detail, byte[] data)
	{
		// All overloads end here, so the ID, interface name and Error and OperationalIssue
		// categories are set once. Omitted arguments arrive as null.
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
	 * Null, so this event declares no parameter sources. Any detail a caller supplies is still
	 * passed to the base class unchanged.
	 */
	private final static Object[] PARAM_SOURCES      = null;

	// event identification fields
	public final static int    EVENT_ID      = -1073731801; // 0xC0002727
	private final static String SUPPORT_INTERFACE = "MasterCard Loader";
	/**
	 * 0xC0002727 is -1073741824 + 10023 as a signed int. SUPPORT_ID is computed from EVENT_ID at
	 * class load, so only EVENT_ID and its hex note need editing.
	 */
	public final static int    SUPPORT_ID    = AEventRecord.getLowWord(EVENT_ID);
}
