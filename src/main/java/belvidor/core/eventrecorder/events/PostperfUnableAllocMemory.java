/*
 * Builds one fixed kind of event record on AEventRecord. Every constructor ends in the
 * three-argument one, which adds the constant event ID, the "RealtimeSDK" interface, a support ID
 * taken from that ID, and the Error and LegacyEventLogEvent categories. The caller's contexts,
 * details and raw data pass through, with null standing in for whichever ones an overload leaves
 * out.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostperfUnableAllocMemory extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public static final int EVENT_ID = 0xC00002C1;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public PostperfUnableAllocMemory()
	{
		this(null, null, null);
	}

	public PostperfUnableAllocMemory
	( 
		AContext[] p_contexts, 
		Object[] p_details, 
		byte[] p_dataStream 
	)
	{
		// A new category array is built for each instance; Error is written with its package so
		// the name does not resolve to java.lang.Error.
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

	public PostperfUnableAllocMemory(AContext[] p_contexts, Object[] p_details)
	{
		this(p_contexts, p_details, null);
	}

	/**
	 * A bare null argument fits this, the AContext[] and the byte[] overloads, and fails to
	 * compile because the last two tie; cast it to choose one.
	 */
	public PostperfUnableAllocMemory(Object[] p_details)
	{
		this(null, p_details, null);
	}

	public PostperfUnableAllocMemory(Object[] p_details, byte[] p_dataStream)
	{
		this(null, p_details, p_dataStream);
	}

	public PostperfUnableAllocMemory(AContext[] p_contexts)
	{
		this(p_contexts, null, null);
	}

	public PostperfUnableAllocMemory(AContext[] p_contexts, byte[] p_dataStream)
	{
		this(p_contexts, null, p_dataStream);
	}

	public PostperfUnableAllocMemory(byte[] p_dataStream)
	{
		this(null, null, p_dataStream);
	}
}
