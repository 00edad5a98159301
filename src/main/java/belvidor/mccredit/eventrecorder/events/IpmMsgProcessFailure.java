/*
 * Builds an AEventRecord tagged with the "IPM Incoming File" interface and the Error and
 * OperationalIssue categories. Every other constructor fills the arguments it lacks with null and
 * delegates to the three-argument constructor. That constructor is the only one that calls super,
 * so the fixed identifiers and the null parameter and close tables are supplied in one place.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmMsgProcessFailure extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null; 
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "IPM Incoming File";

	/**
	 * Bit 31 is set, so as a Java int this literal is negative.
	 */
	public static final int EVENT_ID = 0xC0002768;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public IpmMsgProcessFailure()
	{
		// Only one constructor takes three arguments, so these casts mark which slot each null
		// fills; they do not change which overload is chosen.
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, (byte[])null);
	}

	public IpmMsgProcessFailure(Object[] detail, byte[] raw)
	{
		this(null, detail, raw);
	}

	public IpmMsgProcessFailure(Object[] detail)
	{
		this(null, detail, null);
	}

	public IpmMsgProcessFailure(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	public IpmMsgProcessFailure(AContext[] context, Object[] detail, byte[] raw)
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

	public IpmMsgProcessFailure(byte[] raw)
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, raw);
	}

	public IpmMsgProcessFailure(AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	public IpmMsgProcessFailure(AContext[] context, byte[] raw)
	{
		this(context, (Object[])null, raw);
	}

}
