/*
 * Records that a client was activated, with the support interface fixed by the class. Every
 * constructor reaches the three-argument form, whose super call passes this class's ids, the fixed
 * interface string, the Informational and OperationalIssue categories, and null for the parameter
 * source ids and both closing lists. Callers may add context, detail or raw data; the parts they
 * omit become null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Scope.<br>Client activated.
 */
public class ScopeClientActivated
	extends 	AEventRecord
{
	// Parameters SourceIds.
	private static final Object[] PARAM_SOURCES	= 		null;

	// Events closed by this event.
	private static final int[] CLOSES =						null;

	// SUPPORT_IDs of Events closing this event.
	private static final int[] CLOSES_SUPPORT_IDS =			null;

	/**
	 * Support interface (for fault reports);
	 */
	private static final String SUPPORT_INTERFACE =			"RealtimeSDK";

	/**
	 * Scope.<br>Client activated.
	 */
	public static final int EVENT_ID			= 0x40001773;
	/**
	 * Scope.<br>Client activated.
	 */
	public static final int SUPPORT_ID		= AEventRecord.getLowWord(EVENT_ID);

	///////////////////////////////////////////////////////////////////////////
	// Constuctors.
	///////////////////////////////////////////////////////////////////////////

	public ScopeClientActivated()
	{
		// Produces a record with no context, detail or raw data at all.
		this(null, null, null);
	}

	public ScopeClientActivated(AContext[] context, Object[] detail, byte[] data)
	{
		// PARAM_SOURCES is null here, so no source ids accompany any detail passed in; the
		// category array is created anew for each record.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
				new ACategory[]{	Informational.getInstance(), OperationalIssue.getInstance()},
				context,
				detail,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				data);
	}

	public ScopeClientActivated(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * A null argument without a cast matches the AContext[] and byte[] overloads alike and will
	 * not compile; an AContext[] value selects the context form instead.
	 */
	public ScopeClientActivated(Object[] detail)
	{
		this(null, detail, null);
	}

	public ScopeClientActivated(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	public ScopeClientActivated(AContext[] context)
	{
		this(context, null, null);
	}

	public ScopeClientActivated(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	public ScopeClientActivated(byte[] data)
	{
		this(null, null, data);
	}
}
