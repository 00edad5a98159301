package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * Scope.<br>Client disconnected.<br>Terminal <param2> at <param3> from Scope client <param1>.
 */
public class ScopeClientDisconnected
	extends 	AEventRecord
{
	// Parameters SourceIds.
	private static final Object[] PARAM_SOURCES	= {			new Integer(0), new Integer(1), new Integer(2)			};

	// Events closed by this event.
	private static final int[] CLOSES =						null;

	// SUPPORT_IDs of Events closing this event.
	private static final int[] CLOSES_SUPPORT_IDS =			null;

	/**
	 * Support interface (for fault reports);
	 */
	private static final String SUPPORT_INTERFACE =			"RealtimeSDK";

	/**
	 * Scope.<br>Client disconnected.<br>Terminal <param2> at <param3> from Scope client <param1>.
	 */
	public static final int EVENT_ID			= 0xc0001772;
	/**
	 * Scope.<br>Client disconnected.<br>Terminal <param2> at <param3> from Scope client <param1>.
	 */
	public static final int SUPPORT_ID		= AEventRecord.getLowWord(EVENT_ID);

	///////////////////////////////////////////////////////////////////////////
	// Constuctors.
	///////////////////////////////////////////////////////////////////////////

	public ScopeClientDisconnected()
	{
		// The no-argument form passes null for context, detail and data.
		this(null, null, null);
	}

	public ScopeClientDisconnected(AContext[] context, Object[] detail, byte[] data)
	{
		// PARAM_SOURCES lists three ids, 0 to 2, matching <param1> to <param3> in the description,
		// so keep the count in step if that text changes. Error is fully qualified to avoid
		// java.lang.Error. The literal must equal EVENT_ID and the getLowWord argument.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
				new ACategory[]{	belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), SystemicAlert.getInstance()},
				context,
				detail,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				data);
	}

	public ScopeClientDisconnected(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * Detail only; context and data are null.
	 */
	public ScopeClientDisconnected(Object[] detail)
	{
		this(null, detail, null);
	}

	public ScopeClientDisconnected(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	public ScopeClientDisconnected(AContext[] context)
	{
		this(context, null, null);
	}

	public ScopeClientDisconnected(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	public ScopeClientDisconnected(byte[] data)
	{
		this(null, null, data);
	}
}
