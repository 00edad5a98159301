/*
 * Creates a Warning and OperationalIssue event record for the "IPM Incoming File" interface. It
 * passes no parameter sources and no close lists. Every convenience constructor replaces the
 * omitted context, detail or raw bytes with null and forwards to the three-argument constructor,
 * the single caller of the AEventRecord constructor.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class IpmUnexpectedEndOfFile extends AEventRecord
{
	/**
	 * Null, like CLOSES and CLOSES_SUPPORT_IDS, and passed unchanged to the base class.
	 */
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null; 
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "IPM Incoming File";

	public static final int EVENT_ID = 0x80002769;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public IpmUnexpectedEndOfFile()
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, (byte[])null);
	}

	public IpmUnexpectedEndOfFile(Object[] detail, byte[] raw)
	{
		this(null, detail, raw);
	}

	public IpmUnexpectedEndOfFile(Object[] detail)
	{
		this(null, detail, null);
	}

	public IpmUnexpectedEndOfFile(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	public IpmUnexpectedEndOfFile(AContext[] context, Object[] detail, byte[] raw)
	{
		super(EVENT_ID,
			SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {
			Warning.getInstance(),
			OperationalIssue.getInstance()
		},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES, CLOSES_SUPPORT_IDS,
			raw);
	}

	/**
	 * Only the raw bytes are recorded here; context and detail reach the base class as null.
	 */
	public IpmUnexpectedEndOfFile(byte[] raw)
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, raw);
	}

	public IpmUnexpectedEndOfFile(AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	public IpmUnexpectedEndOfFile(AContext[] context, byte[] raw)
	{
		this(context, (Object[])null, raw);
	}

}
