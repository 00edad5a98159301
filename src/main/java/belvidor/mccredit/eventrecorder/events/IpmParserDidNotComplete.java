/*
 * Creates an Error and OperationalIssue event record whose support interface is "IPM MPE
 * Component", unlike the "IPM Incoming File" records beside it. It carries one parameter source
 * entry and no close lists. All other constructors delegate to the three-argument constructor,
 * which is the only path into AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmParserDidNotComplete extends AEventRecord
{
	/**
	 * Integer 0 is the sole parameter source handed to the base class.
	 */
	private static final Object[] PARAM_SOURCES = { 
		new Integer(0) 
	};
	private static final int[] CLOSES = null; 
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "IPM MPE Component";

	public static final int EVENT_ID = 0xC000275C;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public IpmParserDidNotComplete()
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, (byte[])null);
	}

	public IpmParserDidNotComplete(Object[] detail, byte[] raw)
	{
		this(null, detail, raw);
	}

	public IpmParserDidNotComplete(Object[] detail)
	{
		this(null, detail, null);
	}

	public IpmParserDidNotComplete(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	public IpmParserDidNotComplete(AContext[] context, Object[] detail, byte[] raw)
	{
		// Error is fully qualified because, without an import, the simple name would refer to
		// java.lang.Error, which has no getInstance.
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

	public IpmParserDidNotComplete(byte[] raw)
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, raw);
	}

	public IpmParserDidNotComplete(AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	public IpmParserDidNotComplete(AContext[] context, byte[] raw)
	{
		this(context, (Object[])null, raw);
	}

}
