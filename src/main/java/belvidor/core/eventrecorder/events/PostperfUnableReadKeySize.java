/*
 * Builds one fixed kind of event record on AEventRecord. The six shorter constructors fill the
 * missing contexts, details or raw data with null and forward to the three-argument constructor.
 * That constructor adds the constant event ID, the "RealtimeSDK" interface, a support ID derived
 * from the ID, and the Error and LegacyEventLogEvent categories. Nothing is stored in this class
 * itself.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostperfUnableReadKeySize extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public static final int EVENT_ID = 0xC00002BF;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public PostperfUnableReadKeySize()
	{
		this(null, null, null);
	}

	public PostperfUnableReadKeySize
	( 
		AContext[] p_contexts, 
		Object[] p_details, 
		byte[] p_dataStream 
	)
	{
		// Order follows AEventRecord's constructor; CLOSES and CLOSES_SUPPORT_IDS share the type
		// int[], so swapping them would still compile, and only the order keeps them in their own
		// slots.
		super
		( 
			EVENT_ID, 
			SUPPORT_INTERFACE, 
			SUPPORT_ID, 
			new ACategory[]
			{ 
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				LegacyEventLogEvent.getInstance()
			}, 
			p_contexts, 
			p_details, 
			PARAM_SOURCES, 
			CLOSES, 
			CLOSES_SUPPORT_IDS, 
			p_dataStream 
		);
	}

	public PostperfUnableReadKeySize(AContext[] p_contexts, Object[] p_details)
	{
		this(p_contexts, p_details, null);
	}

	public PostperfUnableReadKeySize(Object[] p_details)
	{
		this(null, p_details, null);
	}

	public PostperfUnableReadKeySize(Object[] p_details, byte[] p_dataStream)
	{
		this(null, p_details, p_dataStream);
	}

	public PostperfUnableReadKeySize(AContext[] p_contexts)
	{
		this(p_contexts, null, null);
	}

	public PostperfUnableReadKeySize(AContext[] p_contexts, byte[] p_dataStream)
	{
		this(p_contexts, null, p_dataStream);
	}

	public PostperfUnableReadKeySize(byte[] p_dataStream)
	{
		this(null, null, p_dataStream);
	}
}
