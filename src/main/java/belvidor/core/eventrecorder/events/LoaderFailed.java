/*
 * Declares a loader failure event under the RealtimeSDK support interface, filed in the Error,
 * LegacyEventLogEvent and OperationalIssue categories. Each constructor routes through the
 * three-argument one. That constructor passes the caller's context, parameters and raw bytes to
 * AEventRecord, with null parameter sources and closes tables.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class LoaderFailed extends AEventRecord
{
	/**
	 * Null, so this event declares no parameter sources.
	 */
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The globally unique ID for event_LoaderFailed */
	public static final int EVENT_ID = 0xc000148e; // -1073736562;
	/** The readable event ID for event_LoaderFailed */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Omitted arguments are filled with null; the no-argument form sends null for all three.
     */
    public LoaderFailed() { this(null, null, null); }

    public LoaderFailed(AContext[] context, Object[] param) { this(context, param, null); }

    public LoaderFailed(AContext[] context, byte[] raw_data) { this(context, null, raw_data); }

    public LoaderFailed(AContext[] context) { this(context, null, null); }

    /**
     * new LoaderFailed(null) will not compile, since a bare null fits the AContext[], Object[] and
     * byte[] overloads equally.
     */
    public LoaderFailed(Object[] param) { this(null, param, null); }

    public LoaderFailed(Object[] param, byte[] raw_data) { this(null, param, raw_data); }

    public LoaderFailed(byte[] raw_data) { this(null, null, raw_data); }

    public LoaderFailed(AContext[] context, Object[] param, byte[] raw_data)
    {
    	// Three categories with Error first; Error is fully qualified to keep it apart from
    	// java.lang.Error.
    	super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
    		  new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance(), OperationalIssue.getInstance() },
    		  context, param, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, raw_data);
    }
}
