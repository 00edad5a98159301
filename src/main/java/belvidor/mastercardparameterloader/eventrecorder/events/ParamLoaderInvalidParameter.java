package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** <B>Event:</B> ParamLoaderInvalidParameter</br>
  * <B>Description:</B> Invalid parameter passed to the loader executable
*/
public class ParamLoaderInvalidParameter
	extends AEventRecord
{
	/** Creates a ParamLoaderInvalidParameter. */
	public ParamLoaderInvalidParameter()
	{
		this(null, null, null);
	}

	/** Creates a ParamLoaderInvalidParameter with event message data.
	  * @param data event message data.
	*/
	public ParamLoaderInvalidParameter(byte[] data)
	{
		// A plain null argument is ambiguous among the byte[], Object[] and AContext[]
		// constructors and will not compile. Cast it so the intended overload is chosen.
		this(null, null, data);
	}

	/** Creates a ParamLoaderInvalidParameter with detail.
	  * @param detail detail for the event
	*/
	public ParamLoaderInvalidParameter(Object[] detail)
	{
		this(null, detail, null);
	}

	/** Creates a ParamLoaderInvalidParameter with detail and event message data.
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public ParamLoaderInvalidParameter(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	/** Creates a ParamLoaderInvalidParameter with contexts.
	  * @param context any contexts
	*/
	public ParamLoaderInvalidParameter(AContext[] context)
	{
		this(context, null, null);
	}

	/** Creates a ParamLoaderInvalidParameter with contexts and event message data.
	  * @param context any contexts
	  * @param data event message data.
	*/
	public ParamLoaderInvalidParameter(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	/** Creates a ParamLoaderInvalidParameter with contexts and detail.
	  * @param context any contexts
	  * @param detail detail for the event
	*/
	public ParamLoaderInvalidParameter(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/** Creates a ParamLoaderInvalidParameter with contexts, detail and event message data.
	  * @param context any contexts
	  * @param detail detail for the event
	  * @param data event message data.
	*/
	public ParamLoaderInvalidParameter(AContext[] context, Object[] detail, byte[] data)
	{
		// The constructor every other one reaches. It fixes the categories to Error and
		// OperationalIssue and hands the rest to the base class, with absent arguments as null.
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
	 * Two sources, Integer 0 and Integer 1, each equal to its index. New entries keep that
	 * pattern, going at the end with the next number.
	 */
	private final static Object[] PARAM_SOURCES      =
	{
		/* 0 */	new java.lang.Integer(0),
		/* 1 */	new java.lang.Integer(1)
	};

	// event identification fields
	public final static int    EVENT_ID      = -1073731809; // 0xC000271F
	private final static String SUPPORT_INTERFACE = "MasterCard Loader";
	/**
	 * 0xC000271F is -1073741824 + 10015 as a signed int. SUPPORT_ID is derived from EVENT_ID at
	 * class load, never set separately.
	 */
	public final static int    SUPPORT_ID    = AEventRecord.getLowWord(EVENT_ID);
}
