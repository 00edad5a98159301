package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** <B>Event:</B> NoSuchBinListSupplier</br>
  * <B>Description:</B> This event is logged when the BIN list supplier does not exist.
*/
public class NoSuchBinListSupplier
	extends AEventRecord
{
	/** Creates a NoSuchBinListSupplier. */
	public NoSuchBinListSupplier()
	{
		this(null, null, null);
	}

	/** Creates a NoSuchBinListSupplier with event message data.
	  * @param data event message data.
	*/
	public NoSuchBinListSupplier(byte[] data)
	{
		// A bare null does not compile against these constructors. The byte[], Object[] and
		// AContext[] overloads all apply and none is most specific, so cast the null to pick one.
		this(null, null, data);
	}

	/** Creates a NoSuchBinListSupplier with detail.
	  * @param detail detail for the event
	*/
	public NoSuchBinListSupplier(Object[] detail)
	{
		this(null, detail, null);
	}

	/** Creates a NoSuchBinListSupplier with detail and event message data.
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public NoSuchBinListSupplier(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	/** Creates a NoSuchBinListSupplier with contexts.
	  * @param context any contexts
	*/
	public NoSuchBinListSupplier(AContext[] context)
	{
		this(context, null, null);
	}

	/** Creates a NoSuchBinListSupplier with contexts and event message data.
	  * @param context any contexts
	  * @param data event message data.
	*/
	public NoSuchBinListSupplier(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	/** Creates a NoSuchBinListSupplier with contexts and detail.
	  * @param context any contexts
	  * @param detail detail for the event
	*/
	public NoSuchBinListSupplier(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/** Creates a NoSuchBinListSupplier with contexts, detail and event message data.
	  * @param context any contexts
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public NoSuchBinListSupplier(AContext[] context, Object[] detail, byte[] data)
	{
		// Every other constructor ends here, so the ID, interface name and the Error and
		// OperationalIssue categories are set in one place. An argument a caller left out arrives
		// as null.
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
	 * One parameter source, Integer 0 at position 0. Each entry equals its own index.
	 */
	private final static Object[] PARAM_SOURCES      =
	{
		/* 0 */	new java.lang.Integer(0)
	};

	// event identification fields
	public final static int    EVENT_ID      = -1073731814; // 0xC000271A
	private final static String SUPPORT_INTERFACE = "MasterCard Loader";
	/**
	 * EVENT_ID 0xC000271A is -1073741824 + 10010 as a signed int. SUPPORT_ID is computed from it
	 * at class load, so edit only EVENT_ID and its hex note.
	 */
	public final static int    SUPPORT_ID    = AEventRecord.getLowWord(EVENT_ID);
}
