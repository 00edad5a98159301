/*
 * Builds an event record for a node that failed to start, filed under the Error,
 * ConfigurationError and LegacyEventLogEvent categories. All constructors delegate to the
 * three-argument one, which passes the fixed identity and categories, plus the caller's context,
 * detail and data, to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class NodeCouldNotStart extends AEventRecord
{
	/**
	 * No parameter sources are declared, so null goes to the base constructor and no context class
	 * is loaded.
	 */
	private static final Object[] PARAM_SOURCES = null;




	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;


	/**
	 * As an unsigned 32-bit value, -1073741322 is 0xC00001F6; its lower 16 bits are 0x1F6 (502).
	 */
	public static final int EVENT_ID = -1073741322;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	public NodeCouldNotStart()
	{
		this(null, null, null);
	}


	public NodeCouldNotStart(AContext[] context, Object[] detail, byte[] data)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(),
				LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}


	public NodeCouldNotStart(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}


	public NodeCouldNotStart(Object[] detail)
	{
		this(null, detail, null);
	}


	public NodeCouldNotStart(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}


	public NodeCouldNotStart(AContext[] context)
	{
		this(context, null, null);
	}


	public NodeCouldNotStart(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}


	public NodeCouldNotStart(byte[] data)
	{
		this(null, null, data);
	}

}
