/*
 * Defines the record for a discarded client queue, using a support interface fixed by the class.
 * Each constructor ends in the three-argument form, whose super call passes this class's ids, the
 * fixed interface string, the Warning and OperationalIssue categories, one parameter source id of
 * 0, and no closing lists. Context, detail and raw data are optional, and any omitted part is
 * forwarded as null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Scope.<br>Client queue discarded.
 */
public class ScopeClientQueueDiscarded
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
	 * Scope.<br>Client queue discarded.
	 */
	public static final int EVENT_ID			= 0x80001775;
	/**
	 * Scope.<br>Client queue discarded.
	 */
	public static final int SUPPORT_ID		= AEventRecord.getLowWord(EVENT_ID);

	///////////////////////////////////////////////////////////////////////////
	// Constuctors.
	///////////////////////////////////////////////////////////////////////////

	public ScopeClientQueueDiscarded()
	{
		// Builds a record with no context, detail or data; only the fixed ids, interface and
		// categories are set.
		this(null, null, null);
	}

	public ScopeClientQueueDiscarded(AContext[] context, Object[] detail, byte[] data)
	{
		// This is the only call that reaches AEventRecord; the category array is rebuilt per
		// record and SUPPORT_ID stays in step with EVENT_ID.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
				new ACategory[]{	Warning.getInstance(), OperationalIssue.getInstance()},
				context,
				detail,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				data);
	}

	public ScopeClientQueueDiscarded(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * An AContext[] argument selects the context overload, not this one, and a bare null is
	 * ambiguous between the AContext[] and byte[] overloads, so it will not compile.
	 */
	public ScopeClientQueueDiscarded(Object[] detail)
	{
		this(null, detail, null);
	}

	public ScopeClientQueueDiscarded(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	public ScopeClientQueueDiscarded(AContext[] context)
	{
		this(context, null, null);
	}

	public ScopeClientQueueDiscarded(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	public ScopeClientQueueDiscarded(byte[] data)
	{
		this(null, null, data);
	}
}
