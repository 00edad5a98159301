/*
 * Creates the declined-request event record with one super call to AEventRecord carrying this
 * class's ids, the Warning, ConfigurationError and LegacyEventLogEvent categories, and null for
 * the parameter source ids and both closing lists. The constructors differ only in which of
 * context, detail and raw data the caller supplies; the rest are passed on as null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Unlike most records here, PARAM_SOURCES is null, yet callers can still attach detail objects
 * through the constructors.
 */
public class RacalMessageDeclined
	extends 	AEventRecord
{
	// Parameters SourceIds.
	private static final Object[] PARAM_SOURCES	= 		null;

	// Events closed by this event.
	private static final int[] CLOSES =						null;

	// SUPPORT_IDs of Events closing this event.
	private static final int[] CLOSES_SUPPORT_IDS =			null;

	/**
	 * Request message declined.
	 */
	public static final int EVENT_ID			= 0x800003ed;
	/**
	 * Request message declined.
	 */
	public static final int SUPPORT_ID		= AEventRecord.getLowWord(EVENT_ID);

	///////////////////////////////////////////////////////////////////////////
	// Constuctors.
	///////////////////////////////////////////////////////////////////////////

	public RacalMessageDeclined(String support_interface, AContext[] context, Object[] detail, byte[] data)
	{
		// The category array is built fresh per record; SUPPORT_ID comes from EVENT_ID at class
		// load, so the two never need separate edits.
		super(EVENT_ID, support_interface, SUPPORT_ID,
				new ACategory[]{	Warning.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance()},
				context,
				detail,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				data);
	}

	public RacalMessageDeclined(String support_interface, AContext[] context, Object[] detail)
	{
		this(support_interface, context, detail, null);
	}

	/**
	 * Because AContext[] is assignable to Object[], a variable typed AContext[] binds to the
	 * context overload, not this one; a bare null here is ambiguous and will not compile.
	 */
	public RacalMessageDeclined(String support_interface, Object[] detail)
	{
		this(support_interface, null, detail, null);
	}

	public RacalMessageDeclined(String support_interface, Object[] detail, byte[] data)
	{
		this(support_interface, null, detail, data);
	}

	public RacalMessageDeclined(String support_interface, AContext[] context)
	{
		this(support_interface, context, null, null);
	}

	public RacalMessageDeclined(String support_interface, AContext[] context, byte[] data)
	{
		this(support_interface, context, null, data);
	}

	public RacalMessageDeclined(String support_interface, byte[] data)
	{
		this(support_interface, null, null, data);
	}
}
