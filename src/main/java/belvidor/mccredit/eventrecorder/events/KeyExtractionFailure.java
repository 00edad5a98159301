/*
 * Builds an Error and OperationalIssue event record for the "MasterCardCredit" interface, with
 * null parameter sources and close lists. The shorter constructors pass null for any missing
 * context, detail or raw bytes and forward to the three-argument constructor. That constructor
 * alone supplies the fixed identifiers and categories to AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class KeyExtractionFailure extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null; 
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	/**
	 * Bit 31 is set, making this a negative int; SUPPORT_ID is derived from it at class
	 * initialization.
	 */
	public static final int EVENT_ID = 0xC000273A;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public KeyExtractionFailure()
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, (byte[])null);
	}

	public KeyExtractionFailure(Object[] detail, byte[] raw)
	{
		this(null, detail, raw);
	}

	public KeyExtractionFailure(Object[] detail)
	{
		this(null, detail, null);
	}

	public KeyExtractionFailure(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	public KeyExtractionFailure(AContext[] context, Object[] detail, byte[] raw)
	{
		super(EVENT_ID,
			SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(),
			OperationalIssue.getInstance()
		},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES, CLOSES_SUPPORT_IDS,
			raw);
	}

	/**
	 * Context and detail are sent as null, and only the raw bytes are kept.
	 */
	public KeyExtractionFailure(byte[] raw)
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, raw);
	}

	public KeyExtractionFailure(AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	public KeyExtractionFailure(AContext[] context, byte[] raw)
	{
		this(context, (Object[])null, raw);
	}

}
