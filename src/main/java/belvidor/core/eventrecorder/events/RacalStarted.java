/*
 * Represents a successful interface start as an AEventRecord whose setup is fixed: this class's
 * ids, the Informational and LegacyEventLogEvent categories, one parameter source id of 0, and no
 * closing lists. The support interface string is always required. Context, detail and raw data are
 * optional, and every shorter constructor forwards null for the ones it lacks.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * Racal Interface started successfully.
 */
public class RacalStarted
	extends 	AEventRecord
{
	// Parameters SourceIds.
	private static final Object[] PARAM_SOURCES	= {			new Integer(0)				};

	// Events closed by this event.
	private static final int[] CLOSES =						null;

	// SUPPORT_IDs of Events closing this event.
	private static final int[] CLOSES_SUPPORT_IDS =			null;

	/**
	 * Racal Interface started successfully.
	 */
	public static final int EVENT_ID			= 0x400003e8;
	/**
	 * Racal Interface started successfully.
	 */
	public static final int SUPPORT_ID		= AEventRecord.getLowWord(EVENT_ID);

	///////////////////////////////////////////////////////////////////////////
	// Constuctors.
	///////////////////////////////////////////////////////////////////////////

	public RacalStarted(String support_interface, AContext[] context, Object[] detail, byte[] data)
	{
		// Only two categories are given here, against three in the error and warning records of
		// this group; SUPPORT_ID is computed from EVENT_ID once at class load.
		super(EVENT_ID, support_interface, SUPPORT_ID,
				new ACategory[]{	Informational.getInstance(), LegacyEventLogEvent.getInstance() },
				context,
				detail,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				data);
	}

	public RacalStarted(String support_interface, AContext[] context, Object[] detail)
	{
		this(support_interface, context, detail, null);
	}

	/**
	 * An argument declared as AContext[] selects the context overload instead of this one, and a
	 * literal null second argument cannot be resolved between the AContext[] and byte[] overloads,
	 * so it does not compile.
	 */
	public RacalStarted(String support_interface, Object[] detail)
	{
		this(support_interface, null, detail, null);
	}

	public RacalStarted(String support_interface, Object[] detail, byte[] data)
	{
		this(support_interface, null, detail, data);
	}

	public RacalStarted(String support_interface, AContext[] context)
	{
		this(support_interface, context, null, null);
	}

	public RacalStarted(String support_interface, AContext[] context, byte[] data)
	{
		this(support_interface, context, null, data);
	}

	public RacalStarted(String support_interface, byte[] data)
	{
		this(support_interface, null, null, data);
	}
}
