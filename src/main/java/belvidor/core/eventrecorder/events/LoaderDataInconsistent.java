/*
 * Declares an inconsistent-loader-data event under RealtimeSDK, filed in the Error and
 * LegacyEventLogEvent categories. Constructors reduce to the three-argument form, which sends the
 * caller's arrays, two Integer parameter sources and null closes tables to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class LoaderDataInconsistent extends AEventRecord
{
	/**
	 * Two Integer entries, 0 and 1. The static array is shared and given to the superclass in this
	 * order, so reordering it changes what each position means there.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		new Integer(0),
		new Integer(1)
	};

	/**
	 * No closes tables for this event.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The globally unique ID for event_LoaderDataInconsistent */
	public static final int EVENT_ID = 0xc0001498; // -1073736552;
	/** The readable event ID for event_LoaderDataInconsistent */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Each shorter constructor passes null for anything it omits.
     */
    public LoaderDataInconsistent() { this(null, null, null); }

    public LoaderDataInconsistent(AContext[] context, Object[] param) { this(context, param, null); }

    public LoaderDataInconsistent(AContext[] context, byte[] raw_data) { this(context, null, raw_data); }

    public LoaderDataInconsistent(AContext[] context) { this(context, null, null); }

    public LoaderDataInconsistent(Object[] param) { this(null, param, null); }

    public LoaderDataInconsistent(Object[] param, byte[] raw_data) { this(null, param, raw_data); }

    public LoaderDataInconsistent(byte[] raw_data) { this(null, null, raw_data); }

    public LoaderDataInconsistent(AContext[] context, Object[] param, byte[] raw_data)
    {
    	// The fully qualified Error avoids a clash with the implicitly imported java.lang.Error.
    	// The category array is rebuilt per instance.
    	super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
    		  new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() },
    		  context, param, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, raw_data);
    }
}
