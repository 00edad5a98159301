/*
 * Declares a loader data failure event under the RealtimeSDK support interface, filed in the Error
 * and LegacyEventLogEvent categories. All constructors delegate to the three-argument one. That
 * constructor passes the caller's arrays to AEventRecord with null parameter sources and null
 * closes tables.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class LoaderDataFailed extends AEventRecord
{
	/**
	 * Null, so no parameter sources are declared even when the caller passes a param array.
	 */
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The globally unique ID for event_LoaderDataFailed */
	public static final int EVENT_ID = 0xc0001490; // -1073736560;
	/** The readable event ID for event_LoaderDataFailed */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Shorter constructors substitute null for each argument they leave out.
     */
    public LoaderDataFailed() { this(null, null, null); }

    public LoaderDataFailed(AContext[] context, Object[] param) { this(context, param, null); }

    public LoaderDataFailed(AContext[] context, byte[] raw_data) { this(context, null, raw_data); }

    public LoaderDataFailed(AContext[] context) { this(context, null, null); }

    /**
     * An Object[] alone binds here. A byte[] cannot, since byte[] is not an Object[], so raw data
     * always reaches the raw_data slot.
     */
    public LoaderDataFailed(Object[] param) { this(null, param, null); }

    public LoaderDataFailed(Object[] param, byte[] raw_data) { this(null, param, raw_data); }

    public LoaderDataFailed(byte[] raw_data) { this(null, null, raw_data); }

    public LoaderDataFailed(AContext[] context, Object[] param, byte[] raw_data)
    {
    	// Error is fully qualified so it is not resolved to java.lang.Error, which Java imports
    	// implicitly.
    	super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
    		  new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() },
    		  context, param, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, raw_data);
    }
}
