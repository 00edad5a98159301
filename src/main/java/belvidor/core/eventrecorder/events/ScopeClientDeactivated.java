/*
 * Describes a client deactivation as an AEventRecord with a fixed support interface. The
 * three-argument constructor holds the only super call, passing this class's ids, the fixed
 * interface string, the Informational and OperationalIssue categories, and null parameter source
 * ids and closing lists. The remaining constructors, the no-argument one among them, fill whatever
 * they omit with null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Scope.<br>Client deactivated.
 */
public class ScopeClientDeactivated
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
	 * Scope.<br>Client deactivated.
	 */
	public static final int EVENT_ID			= 0x40001774;
	/**
	 * Scope.<br>Client deactivated.
	 */
	public static final int SUPPORT_ID		= AEventRecord.getLowWord(EVENT_ID);

	///////////////////////////////////////////////////////////////////////////
	// Constuctors.
	///////////////////////////////////////////////////////////////////////////

	public ScopeClientDeactivated()
	{
		// Produces a record carrying only the fixed ids, interface and categories, with no
		// context, detail or data.
		this(null, null, null);
	}

	public ScopeClientDeactivated(AContext[] context, Object[] detail, byte[] data)
	{
		// All constructors converge here, so edits to the ids or categories apply to every
		// instance; SUPPORT_ID follows EVENT_ID through its class-load computation.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
				new ACategory[]{	Informational.getInstance(), OperationalIssue.getInstance()},
				context,
				detail,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				data);
	}

	public ScopeClientDeactivated(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * Overloads are chosen by array type, so a literal null argument needs a cast; otherwise the
	 * AContext[] and byte[] overloads both match and compilation fails.
	 */
	public ScopeClientDeactivated(Object[] detail)
	{
		this(null, detail, null);
	}

	public ScopeClientDeactivated(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	public ScopeClientDeactivated(AContext[] context)
	{
		this(context, null, null);
	}

	public ScopeClientDeactivated(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	public ScopeClientDeactivated(byte[] data)
	{
		this(null, null, data);
	}
}
