/*
 * Builds one fixed kind of event record on AEventRecord. Each constructor forwards to the
 * three-argument one, which sends the constant event ID, the "RealtimeSDK" interface, a support ID
 * derived from it, and the Error and LegacyEventLogEvent categories. The caller's contexts,
 * details and raw data go along with them, and null stands in for any of the three an overload
 * does not take.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostperfUnableOpenPerfKey extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = null;

	/**
	 * Null for this event, as are the parameter sources, so the superclass gets null in all three
	 * slots on every instance.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public static final int EVENT_ID = 0xC00002BE;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public PostperfUnableOpenPerfKey()
	{
		this(null, null, null);
	}

	public PostperfUnableOpenPerfKey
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

	/**
	 * A null second argument is ambiguous between this and the AContext[]-and-byte[] overload,
	 * since Object[] and byte[] are unrelated types; cast it.
	 */
	public PostperfUnableOpenPerfKey(AContext[] p_contexts, Object[] p_details)
	{
		this(p_contexts, p_details, null);
	}

	public PostperfUnableOpenPerfKey(Object[] p_details)
	{
		this(null, p_details, null);
	}

	public PostperfUnableOpenPerfKey(Object[] p_details, byte[] p_dataStream)
	{
		this(null, p_details, p_dataStream);
	}

	public PostperfUnableOpenPerfKey(AContext[] p_contexts)
	{
		this(p_contexts, null, null);
	}

	public PostperfUnableOpenPerfKey(AContext[] p_contexts, byte[] p_dataStream)
	{
		this(p_contexts, null, p_dataStream);
	}

	public PostperfUnableOpenPerfKey(byte[] p_dataStream)
	{
		this(null, null, p_dataStream);
	}
}
