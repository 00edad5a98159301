/*
 * Creates an Error and OperationalIssue event record for the "MasterCardCredit" interface, without
 * parameter sources or close lists. Each convenience constructor sets its absent arguments to null
 * and calls the three-argument constructor. That constructor forwards the fixed ID, interface,
 * support ID and categories to AEventRecord, together with the caller's context, detail and raw
 * bytes.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class KeyLoadFailed extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null; 
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	public static final int EVENT_ID = 0xC000273D;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public KeyLoadFailed()
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, (byte[])null);
	}

	/**
	 * With two bare nulls this overload cannot be selected, because the two-argument forms are
	 * ambiguous; cast at least one argument.
	 */
	public KeyLoadFailed(Object[] detail, byte[] raw)
	{
		this(null, detail, raw);
	}

	public KeyLoadFailed(Object[] detail)
	{
		this(null, detail, null);
	}

	public KeyLoadFailed(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	public KeyLoadFailed(AContext[] context, Object[] detail, byte[] raw)
	{
		// Error is fully qualified so it is not taken as java.lang.Error.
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

	public KeyLoadFailed(byte[] raw)
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, raw);
	}

	public KeyLoadFailed(AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	public KeyLoadFailed(AContext[] context, byte[] raw)
	{
		this(context, (Object[])null, raw);
	}

}
