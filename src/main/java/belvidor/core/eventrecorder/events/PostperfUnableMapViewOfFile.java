/*
 * Builds one fixed kind of event record on AEventRecord. All seven constructors forward to the
 * three-argument one. It passes the superclass the constant event ID, the "RealtimeSDK" interface,
 * a support ID derived from that ID, the Error and LegacyEventLogEvent categories and null
 * parameter sources and close lists. The caller's contexts, details and raw data go along
 * unchanged, and each overload puts null in the slots it omits.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostperfUnableMapViewOfFile extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public static final int EVENT_ID = 0xC00002C0;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Leaves contexts, details and raw data all null, so only the values fixed by this class reach
	 * the superclass.
	 */
	public PostperfUnableMapViewOfFile()
	{
		this(null, null, null);
	}

	public PostperfUnableMapViewOfFile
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

	public PostperfUnableMapViewOfFile(AContext[] p_contexts, Object[] p_details)
	{
		this(p_contexts, p_details, null);
	}

	public PostperfUnableMapViewOfFile(Object[] p_details)
	{
		this(null, p_details, null);
	}

	/**
	 * A call with a null first argument and a byte array picks the AContext[] overload instead,
	 * since AContext[] is the more specific type; both forward null contexts and null details.
	 */
	public PostperfUnableMapViewOfFile(Object[] p_details, byte[] p_dataStream)
	{
		this(null, p_details, p_dataStream);
	}

	public PostperfUnableMapViewOfFile(AContext[] p_contexts)
	{
		this(p_contexts, null, null);
	}

	public PostperfUnableMapViewOfFile(AContext[] p_contexts, byte[] p_dataStream)
	{
		this(p_contexts, null, p_dataStream);
	}

	public PostperfUnableMapViewOfFile(byte[] p_dataStream)
	{
		this(null, null, p_dataStream);
	}
}
