package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** <B>Event:</B> ZeroLengthFile</br>
  * <B>Description:</B> A file which was expected to contain data contains no data (is 0 bytes long).
*/
public class ZeroLengthFile
	extends AEventRecord
{
	/** Creates a ZeroLengthFile. */
	public ZeroLengthFile()
	{
		this(null, null, null);
	}

	/** Creates a ZeroLengthFile with event message data.
	  * @param data event message data.
	*/
	public ZeroLengthFile(byte[] data)
	{
		this(null, null, data);
	}

	/** Creates a ZeroLengthFile with detail.
	  * @param detail detail for the event
	*/
	public ZeroLengthFile(Object[] detail)
	{
		// Detail only. A null passed here must be cast to Object[], or it is ambiguous with the
		// byte[] and AContext[] constructors.
		this(null, detail, null);
	}

	/** Creates a ZeroLengthFile with detail and event message data.
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public ZeroLengthFile(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	/** Creates a ZeroLengthFile with contexts.
	  * @param context any contexts
	*/
	public ZeroLengthFile(AContext[] context)
	{
		this(context, null, null);
	}

	/** Creates a ZeroLengthFile with contexts and event message data.
	  * @param context any contexts
	  * @param data event message data.
	*/
	public ZeroLengthFile(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	/** Creates a ZeroLengthFile with contexts and detail.
	  * @param context any contexts
	  * @param detail detail for the event
	*/
	public ZeroLengthFile(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/** Creates a ZeroLengthFile with contexts, detail and event message data.
	  * @param context any contexts
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public ZeroLengthFile(AContext[] context, Object[] detail, byte[] data)
	{
		// Every constructor delegates here with null for missing arguments, keeping categories and
		// identifiers identical across overloads.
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
	 * One parameter source, Integer 0 at position 0. Each entry equals its index.
	 */
	private final static Object[] PARAM_SOURCES      =
	{
		/* 0 */	new java.lang.Integer(0)
	};

	// event identification fields
	public final static int    EVENT_ID      = -1073731811; // 0xC000271D
	private final static String SUPPORT_INTERFACE = "MasterCard Loader";
	/**
	 * 0xC000271D is -1073741824 + 10013. SUPPORT_ID is derived from EVENT_ID when the class loads,
	 * never set on its own.
	 */
	public final static int    SUPPORT_ID    = AEventRecord.getLowWord(EVENT_ID);
}
