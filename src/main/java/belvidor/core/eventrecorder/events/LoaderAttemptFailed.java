/*
 * Declares a warning event for a failed loader attempt under the RealtimeSDK support interface. It
 * is filed in the Warning, LegacyEventLogEvent and OperationalIssue categories. Every constructor
 * funnels into the three-argument one, which passes the caller's arrays and this class's static
 * tables to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class LoaderAttemptFailed extends AEventRecord
{
	/**
	 * Two Integer entries, 0 then 1, shared by all instances and passed in this order to the
	 * superclass.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		new Integer(0),
		new Integer(1)
	};

	/**
	 * Both closes tables are null for this event.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The globally unique ID for event_LoaderAttemptFailed */
	public static final int EVENT_ID = 0x80001497; // -2147478377;
	/** The readable event ID for event_LoaderAttemptFailed */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Omitted arguments become null; the no-argument form sends null for context, parameters and
     * raw data.
     */
    public LoaderAttemptFailed() { this(null, null, null); }

    public LoaderAttemptFailed(AContext[] context, Object[] param) { this(context, param, null); }

    /**
     * new LoaderAttemptFailed(ctx, null) is ambiguous with the Object[] overload and needs a cast
     * on the null.
     */
    public LoaderAttemptFailed(AContext[] context, byte[] raw_data) { this(context, null, raw_data); }

    public LoaderAttemptFailed(AContext[] context) { this(context, null, null); }

    public LoaderAttemptFailed(Object[] param) { this(null, param, null); }

    public LoaderAttemptFailed(Object[] param, byte[] raw_data) { this(null, param, raw_data); }

    public LoaderAttemptFailed(byte[] raw_data) { this(null, null, raw_data); }

    public LoaderAttemptFailed(AContext[] context, Object[] param, byte[] raw_data)
    {
    	// Category order is Warning, LegacyEventLogEvent, OperationalIssue, which differs from
    	// LoaderFailed where Error comes first.
    	super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
  		      new ACategory[] { Warning.getInstance(), LegacyEventLogEvent.getInstance(),
					            OperationalIssue.getInstance() },
    		  context, param, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, raw_data);
    }
}
