/*
 * Defines the aborted-request event record: every constructor funnels into one super call that
 * passes this class's ids, the Warning, OperationalIssue and LegacyEventLogEvent categories, one
 * parameter source id of 0, and no closing lists. Only the support interface string, context,
 * detail and raw data differ between instances. Any of the last three may be omitted by choosing a
 * shorter constructor, which fills it with null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class RacalMessageAborted
	extends 	AEventRecord
{
	// Parameters SourceIds.
	private static final Object[] PARAM_SOURCES	= {			new Integer(0)				};

	// Events closed by this event.
	private static final int[] CLOSES =						null;

	// SUPPORT_IDs of Events closing this event.
	private static final int[] CLOSES_SUPPORT_IDS =			null;

	/**
	 * Request message aborted.
	 */
	public static final int EVENT_ID			= 0x800003ef;
	/**
	 * Request message aborted.
	 */
	public static final int SUPPORT_ID		= AEventRecord.getLowWord(EVENT_ID);

	///////////////////////////////////////////////////////////////////////////
	// Constuctors.
	///////////////////////////////////////////////////////////////////////////

	public RacalMessageAborted(String support_interface, AContext[] context, Object[] detail, byte[] data)
	{
		// All six shorter constructors end here, so changing the category list or ids in this call
		// changes every aborted-request record, whichever overload built it.
		super(EVENT_ID, support_interface, SUPPORT_ID,
				new ACategory[]{	Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance()},
				context,
				detail,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				data);
	}

	public RacalMessageAborted(String support_interface, AContext[] context, Object[] detail)
	{
		this(support_interface, context, detail, null);
	}

	/**
	 * Overloads are told apart by array type alone, so call sites need typed arguments; a literal
	 * null second argument is ambiguous between the AContext[] and byte[] forms and fails to
	 * compile.
	 */
	public RacalMessageAborted(String support_interface, Object[] detail)
	{
		this(support_interface, null, detail, null);
	}

	public RacalMessageAborted(String support_interface, Object[] detail, byte[] data)
	{
		this(support_interface, null, detail, data);
	}

	public RacalMessageAborted(String support_interface, AContext[] context)
	{
		this(support_interface, context, null, null);
	}

	public RacalMessageAborted(String support_interface, AContext[] context, byte[] data)
	{
		this(support_interface, context, null, data);
	}

	public RacalMessageAborted(String support_interface, byte[] data)
	{
		this(support_interface, null, null, data);
	}
}
