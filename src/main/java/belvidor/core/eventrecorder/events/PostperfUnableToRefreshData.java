/*
 * Builds one fixed kind of event record on AEventRecord. Every constructor reaches the
 * three-argument one, which fixes the event ID, the "RealtimeSDK" interface, a support ID derived
 * from that ID, and the Error and LegacyEventLogEvent categories. It forwards the caller's
 * contexts, details and raw data, and each shorter overload passes null for the inputs it lacks.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostperfUnableToRefreshData extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public static final int EVENT_ID = 0xC00002C2;
	/**
	 * Computed by AEventRecord.getLowWord from EVENT_ID when the class loads, so it always matches
	 * EVENT_ID without being written out.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public PostperfUnableToRefreshData()
	{
		this(null, null, null);
	}

	/**
	 * The only constructor that calls the superclass; a new category, parameter or close value
	 * added here reaches every overload at once.
	 */
	public PostperfUnableToRefreshData
	( 
		AContext[] p_contexts, 
		Object[] p_details, 
		byte[] p_dataStream 
	)
	{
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

	public PostperfUnableToRefreshData(AContext[] p_contexts, Object[] p_details)
	{
		this(p_contexts, p_details, null);
	}

	public PostperfUnableToRefreshData(Object[] p_details)
	{
		this(null, p_details, null);
	}

	public PostperfUnableToRefreshData(Object[] p_details, byte[] p_dataStream)
	{
		this(null, p_details, p_dataStream);
	}

	public PostperfUnableToRefreshData(AContext[] p_contexts)
	{
		this(p_contexts, null, null);
	}

	public PostperfUnableToRefreshData(AContext[] p_contexts, byte[] p_dataStream)
	{
		this(p_contexts, null, p_dataStream);
	}

	public PostperfUnableToRefreshData(byte[] p_dataStream)
	{
		this(null, null, p_dataStream);
	}
}
