/*
 * Builds the invalid-parameters event record by handing a fixed setup to AEventRecord: this
 * class's event and support ids, the Error, ConfigurationError and LegacyEventLogEvent categories,
 * one parameter source id of 0, and null for both closing lists. Callers give only the support
 * interface string plus optional context, detail and raw data. Each shorter constructor passes
 * null for whatever it omits and reaches the single super call.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class RacalInvalidParams
	extends 	AEventRecord
{
	// Parameters SourceIds.
	private static final Object[] PARAM_SOURCES	= {			new Integer(0)				};

	// Events closed by this event.
	private static final int[] CLOSES =						null;

	// SUPPORT_IDs of Events closing this event.
	private static final int[] CLOSES_SUPPORT_IDS =			null;

	/**
	 * Invalid parameters.
	 */
	public static final int EVENT_ID			= 0xc00003ea;
	/**
	 * Invalid parameters.
	 */
	public static final int SUPPORT_ID		= AEventRecord.getLowWord(EVENT_ID);

	///////////////////////////////////////////////////////////////////////////
	// Constuctors.
	///////////////////////////////////////////////////////////////////////////

	public RacalInvalidParams(String support_interface, AContext[] context, Object[] detail, byte[] data)
	{
		// SUPPORT_ID is computed from EVENT_ID when the class loads, so editing EVENT_ID alone
		// keeps the two in step; the category array is created anew for every record.
		super(EVENT_ID, support_interface, SUPPORT_ID,
				new ACategory[]{	belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance()},
				context,
				detail,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				data);
	}

	public RacalInvalidParams(String support_interface, AContext[] context, Object[] detail)
	{
		this(support_interface, context, detail, null);
	}

	/**
	 * A bare null as the second argument will not compile, since both the AContext[] and byte[]
	 * overloads accept it; an AContext[] argument selects the context overload below, not this
	 * one.
	 */
	public RacalInvalidParams(String support_interface, Object[] detail)
	{
		this(support_interface, null, detail, null);
	}

	public RacalInvalidParams(String support_interface, Object[] detail, byte[] data)
	{
		this(support_interface, null, detail, data);
	}

	public RacalInvalidParams(String support_interface, AContext[] context)
	{
		this(support_interface, context, null, null);
	}

	public RacalInvalidParams(String support_interface, AContext[] context, byte[] data)
	{
		this(support_interface, context, null, data);
	}

	public RacalInvalidParams(String support_interface, byte[] data)
	{
		this(support_interface, null, null, data);
	}
}
