/*
 * Defines the record raised when a response arrives that matches no waiting request. One super
 * call to AEventRecord carries this class's ids, the Warning, ConfigurationError and
 * LegacyEventLogEvent categories, one parameter source id of 0, and null closing lists. The six
 * shorter constructors each pass null for the context, detail or raw data they omit, so every
 * instance shares the same ids and categories.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class RacalUnknownResponse
	extends 	AEventRecord
{
	// Parameters SourceIds.
	private static final Object[] PARAM_SOURCES	= {			new Integer(0)				};

	// Events closed by this event.
	private static final int[] CLOSES =						null;

	// SUPPORT_IDs of Events closing this event.
	private static final int[] CLOSES_SUPPORT_IDS =			null;

	/**
	 * Unknown response waiting for request.
	 */
	public static final int EVENT_ID			= 0x800003ec;
	/**
	 * Unknown response waiting for request.
	 */
	public static final int SUPPORT_ID		= AEventRecord.getLowWord(EVENT_ID);

	///////////////////////////////////////////////////////////////////////////
	// Constuctors.
	///////////////////////////////////////////////////////////////////////////

	public RacalUnknownResponse(String support_interface, AContext[] context, Object[] detail, byte[] data)
	{
		// Editing the ids or categories in this call changes every unknown-response record;
		// SUPPORT_ID is derived from EVENT_ID at class load and needs no separate update.
		super(EVENT_ID, support_interface, SUPPORT_ID,
				new ACategory[]{	Warning.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance()},
				context,
				detail,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				data);
	}

	public RacalUnknownResponse(String support_interface, AContext[] context, Object[] detail)
	{
		this(support_interface, context, detail, null);
	}

	/**
	 * The static type of the second argument picks the overload: Object[] lands here, AContext[]
	 * on the context form, byte[] on the data form; a bare null fits several and will not compile.
	 */
	public RacalUnknownResponse(String support_interface, Object[] detail)
	{
		this(support_interface, null, detail, null);
	}

	public RacalUnknownResponse(String support_interface, Object[] detail, byte[] data)
	{
		this(support_interface, null, detail, data);
	}

	public RacalUnknownResponse(String support_interface, AContext[] context)
	{
		this(support_interface, context, null, null);
	}

	public RacalUnknownResponse(String support_interface, AContext[] context, byte[] data)
	{
		this(support_interface, context, null, data);
	}

	public RacalUnknownResponse(String support_interface, byte[] data)
	{
		this(support_interface, null, null, data);
	}
}
