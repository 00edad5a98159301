/*
 * Produces the timed-out-request event record: each constructor delegates to the four-argument
 * form, whose single super call passes this class's ids, the Warning, ConfigurationError and
 * LegacyEventLogEvent categories, one parameter source id of 0, and null closing lists. The
 * caller's support interface string is always passed through unchanged. Context, detail and raw
 * data become null when left out.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class RacalMessageTimedout
	extends 	AEventRecord
{
	// Parameters SourceIds.
	private static final Object[] PARAM_SOURCES	= {			new Integer(0)				};

	// Events closed by this event.
	private static final int[] CLOSES =						null;

	// SUPPORT_IDs of Events closing this event.
	private static final int[] CLOSES_SUPPORT_IDS =			null;

	/**
	 * Request message timedout.
	 */
	public static final int EVENT_ID			= 0x800003ee;
	/**
	 * Request message timedout.
	 */
	public static final int SUPPORT_ID		= AEventRecord.getLowWord(EVENT_ID);

	///////////////////////////////////////////////////////////////////////////
	// Constuctors.
	///////////////////////////////////////////////////////////////////////////

	public RacalMessageTimedout(String support_interface, AContext[] context, Object[] detail, byte[] data)
	{
		// This is the only place that reaches AEventRecord, so edits to ids or categories here
		// apply to every overload; a new category array is made for each record.
		super(EVENT_ID, support_interface, SUPPORT_ID,
				new ACategory[]{	Warning.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance()},
				context,
				detail,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				data);
	}

	public RacalMessageTimedout(String support_interface, AContext[] context, Object[] detail)
	{
		this(support_interface, context, detail, null);
	}

	/**
	 * Overload choice follows the static array type: Object[] reaches this form, AContext[] the
	 * context form; an untyped null second argument matches more than one overload and is a
	 * compile error.
	 */
	public RacalMessageTimedout(String support_interface, Object[] detail)
	{
		this(support_interface, null, detail, null);
	}

	public RacalMessageTimedout(String support_interface, Object[] detail, byte[] data)
	{
		this(support_interface, null, detail, data);
	}

	public RacalMessageTimedout(String support_interface, AContext[] context)
	{
		this(support_interface, context, null, null);
	}

	public RacalMessageTimedout(String support_interface, AContext[] context, byte[] data)
	{
		this(support_interface, context, null, data);
	}

	public RacalMessageTimedout(String support_interface, byte[] data)
	{
		this(support_interface, null, null, data);
	}
}
