/*
 * Declares a warning event for ICC data that could not be mapped. It is filed under the
 * Transaction Manager support interface rather than RealtimeSDK. Constructors collapse into the
 * three-argument form, which hands a two-category list and the static tables to AEventRecord.
 * getTitle supplies a fixed display string.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.MessageContext;

/**
 * <p>
 * Description<br>
 * Legacy ICC data could not be mapped.
 * <p>
 * Parameters<br>
 * <ul>
 * <li>0 MessageContext
 * </ul>
 */
public class LegacyIccDataMappingError extends AEventRecord
{
	/**
	 * A single entry, the MessageContext class. Its position 0 lines up with parameter 0 in the
	 * class description, so keep the two in step when editing either.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		MessageContext.class
	};

	/**
	 * Both closes tables are null for this event.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	/** The globally unique ID for event_IccDataMappingError */
	public static final int EVENT_ID = 0x800013c8; // -2147478584;
	/** The readable event ID for event_IccDataMappingError */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    /**
     * Declared after the ID constants. Its position has no effect because it is only read inside
     * the constructor.
     */
    private static final String SUPPORT_INTERFACE = "Transaction Manager";

    /**
     * The no-argument form passes null for context, parameters and raw data.
     */
    public LegacyIccDataMappingError() { this(null, null, null); }

    public LegacyIccDataMappingError(AContext[] context, Object[] param) { this(context, param, null); }

    public LegacyIccDataMappingError(AContext[] context, byte[] raw_data) { this(context, null, raw_data); }

    public LegacyIccDataMappingError(AContext[] context) { this(context, null, null); }

    public LegacyIccDataMappingError(Object[] param) { this(null, param, null); }

    public LegacyIccDataMappingError(Object[] param, byte[] raw_data) { this(null, param, raw_data); }

    public LegacyIccDataMappingError(byte[] raw_data) { this(null, null, raw_data); }

    public LegacyIccDataMappingError(AContext[] context, Object[] param, byte[] raw_data)
    {
    	// Only two categories here, Warning and LegacyEventLogEvent. A new array is created on
    	// every construction.
    	super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
  		      new ACategory[] { Warning.getInstance(), LegacyEventLogEvent.getInstance() },
    		  context, param, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, raw_data);
    }

	/**
	 * Returns the same literal for every instance, whatever context or parameters it was built
	 * with.
	 */
	public String getTitle()
    {
        return "Legacy ICC data could not be mapped";
    }
}
