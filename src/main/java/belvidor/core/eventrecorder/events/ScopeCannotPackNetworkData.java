/*
 * Builds the cannot-pack-network-data record with the support interface fixed by the class rather
 * than supplied by callers. The three-argument constructor makes the one super call, passing this
 * class's ids, the fixed interface string, the Error and OperationalIssue categories, one
 * parameter source id of 0, and no closing lists. Each other constructor, including the
 * no-argument one, forwards null for any of context, detail and raw data it does not take.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Scope.<br>Cannot pack network data. <param1>.
 */
public class ScopeCannotPackNetworkData
	extends 	AEventRecord
{
	// Parameters SourceIds.
	private static final Object[] PARAM_SOURCES	= {			new Integer(0)				};

	// Events closed by this event.
	private static final int[] CLOSES =						null;

	// SUPPORT_IDs of Events closing this event.
	private static final int[] CLOSES_SUPPORT_IDS =			null;

	/**
	 * Support interface (for fault reports);
	 */
	private static final String SUPPORT_INTERFACE =			"RealtimeSDK";

	/**
	 * Scope.<br>Cannot pack network data. <param1>.
	 */
	public static final int EVENT_ID			= 0xc0001771;
	/**
	 * Scope.<br>Cannot pack network data. <param1>.
	 */
	public static final int SUPPORT_ID		= AEventRecord.getLowWord(EVENT_ID);

	///////////////////////////////////////////////////////////////////////////
	// Constuctors.
	///////////////////////////////////////////////////////////////////////////

	public ScopeCannotPackNetworkData()
	{
		// Yields a record with no context, detail or raw data, carrying only the class's fixed
		// ids, interface and categories.
		this(null, null, null);
	}

	public ScopeCannotPackNetworkData(AContext[] context, Object[] detail, byte[] data)
	{
		// SUPPORT_INTERFACE replaces the caller-supplied string used by the other records here, so
		// every instance reports the same interface.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
				new ACategory[]{	belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()},
				context,
				detail,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				data);
	}

	public ScopeCannotPackNetworkData(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * With one-argument overloads for Object[], AContext[] and byte[], a bare null argument is
	 * ambiguous between the AContext[] and byte[] forms and fails to compile; cast it to pick one.
	 */
	public ScopeCannotPackNetworkData(Object[] detail)
	{
		this(null, detail, null);
	}

	public ScopeCannotPackNetworkData(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	public ScopeCannotPackNetworkData(AContext[] context)
	{
		this(context, null, null);
	}

	public ScopeCannotPackNetworkData(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	public ScopeCannotPackNetworkData(byte[] data)
	{
		this(null, null, data);
	}
}
