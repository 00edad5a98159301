/*
 * Records that the limit on message processors was exceeded: all constructors lead to one super
 * call passing this class's ids, the Error, ConfigurationError and LegacyEventLogEvent categories,
 * and null for the parameter source ids and both closing lists. Callers provide the support
 * interface string and any mix of context, detail and raw data. Whatever they leave out is sent on
 * as null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * PARAM_SOURCES is null here, so no parameter source ids reach the superclass even when detail
 * objects are supplied.
 */
public class RacalTooManyProcessors
	extends 	AEventRecord
{
	// Parameters SourceIds.
	private static final Object[] PARAM_SOURCES	= 		null;

	// Events closed by this event.
	private static final int[] CLOSES =						null;

	// SUPPORT_IDs of Events closing this event.
	private static final int[] CLOSES_SUPPORT_IDS =			null;

	/**
	 * Message processors exceeded the limit.
	 */
	public static final int EVENT_ID			= 0xc00003e9;
	/**
	 * Message processors exceeded the limit.
	 */
	public static final int SUPPORT_ID		= AEventRecord.getLowWord(EVENT_ID);

	///////////////////////////////////////////////////////////////////////////
	// Constuctors.
	///////////////////////////////////////////////////////////////////////////

	public RacalTooManyProcessors(String support_interface, AContext[] context, Object[] detail, byte[] data)
	{
		// Every overload converges on this call; the category array is rebuilt for each record and
		// SUPPORT_ID tracks EVENT_ID through the class-load computation.
		super(EVENT_ID, support_interface, SUPPORT_ID,
				new ACategory[]{	belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance()},
				context,
				detail,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				data);
	}

	public RacalTooManyProcessors(String support_interface, AContext[] context, Object[] detail)
	{
		this(support_interface, context, detail, null);
	}

	/**
	 * Overloads differ only by array type, so a null second argument needs a cast; otherwise the
	 * AContext[] and byte[] forms both match and compilation fails.
	 */
	public RacalTooManyProcessors(String support_interface, Object[] detail)
	{
		this(support_interface, null, detail, null);
	}

	public RacalTooManyProcessors(String support_interface, Object[] detail, byte[] data)
	{
		this(support_interface, null, detail, data);
	}

	public RacalTooManyProcessors(String support_interface, AContext[] context)
	{
		this(support_interface, context, null, null);
	}

	public RacalTooManyProcessors(String support_interface, AContext[] context, byte[] data)
	{
		this(support_interface, context, null, data);
	}

	public RacalTooManyProcessors(String support_interface, byte[] data)
	{
		this(support_interface, null, null, data);
	}
}
