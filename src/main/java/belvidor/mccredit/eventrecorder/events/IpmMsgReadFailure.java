/*
 * Creates an event record under the "IPM Incoming File" interface with the Error and
 * OperationalIssue categories. It passes no parameter sources and no close lists. The convenience
 * constructors pass null for whatever the caller omits and all end in the three-argument
 * constructor, which hands everything to AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmMsgReadFailure extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null; 
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "IPM Incoming File";

	/**
	 * SUPPORT_ID is computed from this value when the class initializes, so editing it changes
	 * both identifiers.
	 */
	public static final int EVENT_ID = 0xC0002767;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public IpmMsgReadFailure()
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, (byte[])null);
	}

	public IpmMsgReadFailure(Object[] detail, byte[] raw)
	{
		this(null, detail, raw);
	}

	public IpmMsgReadFailure(Object[] detail)
	{
		this(null, detail, null);
	}

	public IpmMsgReadFailure(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	public IpmMsgReadFailure(AContext[] context, Object[] detail, byte[] raw)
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

	public IpmMsgReadFailure(byte[] raw)
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, raw);
	}

	/**
	 * A call such as new IpmMsgReadFailure(null) does not compile, because the AContext[] and
	 * byte[] overloads are equally specific; callers must cast the null.
	 */
	public IpmMsgReadFailure(AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	public IpmMsgReadFailure(AContext[] context, byte[] raw)
	{
		this(context, (Object[])null, raw);
	}

}
