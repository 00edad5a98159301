/*
 * Declares a warning event for a file the loader could not access, under the RealtimeSDK support
 * interface. It is filed in the Warning and LegacyEventLogEvent categories. Constructors all reach
 * the three-argument one, which passes the caller's arrays, one Integer parameter source and null
 * closes tables to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * <p>
 * @param<br>0 - Full path of the file that can not be accessed (read or write)<br>
 */
public class LoaderFileAccessDenied extends AEventRecord
{
	/**
	 * A single Integer entry, 0, which lines up with parameter 0 in the class description, the
	 * file path. Keep the two in step when editing either.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		new Integer(0)
	};

	/**
	 * Both closes tables are null for this event.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The globally unique ID for event_LoaderFileAccessDenied */
	public static final int EVENT_ID = 0x80001499; // -2147478375;
	/** The readable event ID for event_LoaderFileAccessDenied */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * The no-argument form passes null for context, parameters and raw data; the other short forms
     * pass null only for what they omit.
     */
    public LoaderFileAccessDenied() { this(null, null, null); }

    public LoaderFileAccessDenied(AContext[] context, Object[] param) { this(context, param, null); }

    /**
     * new LoaderFileAccessDenied(ctx, null) is ambiguous with the Object[] overload and needs a
     * cast on the null.
     */
    public LoaderFileAccessDenied(AContext[] context, byte[] raw_data) { this(context, null, raw_data); }

    public LoaderFileAccessDenied(AContext[] context) { this(context, null, null); }

    public LoaderFileAccessDenied(Object[] param) { this(null, param, null); }

    public LoaderFileAccessDenied(Object[] param, byte[] raw_data) { this(null, param, raw_data); }

    public LoaderFileAccessDenied(byte[] raw_data) { this(null, null, raw_data); }

    public LoaderFileAccessDenied(AContext[] context, Object[] param, byte[] raw_data)
    {
    	// Warning then LegacyEventLogEvent, in a new array for every instance.
    	super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
		      new ACategory[] { Warning.getInstance(), LegacyEventLogEvent.getInstance() },
    		  context, param, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, raw_data);
    }
}
