/*
 * Declares a card-not-found event with a fixed ID, the RealtimeSDK support interface and the
 * categories Warning, ConfigurationError and LegacyEventLogEvent. All convenience constructors
 * delegate to the three-argument constructor. That constructor forwards the caller's arrays
 * together with this class's static tables to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.PanContext;

/**
 * A card could not be found.
 */
public class IssCardsCardNotFound extends AEventRecord
{
	/**
	 * Three entries, a PanContext class followed by Integer values 0 and 1. The array is static,
	 * shared by all instances and given to the superclass in this order.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		PanContext.class,
		new Integer(0),
		new Integer(1)
	};

	/**
	 * No closes tables for this event, so both stay null.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The globally unique ID for event_CardNotFound */
	public static final int EVENT_ID = 0x80000352; // -2147482798;
	/** The readable event ID for event_CardNotFound */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public IssCardsCardNotFound() { this(null, null, null); }

    /**
     * new IssCardsCardNotFound(ctx, null) is ambiguous between the Object[] and byte[] overloads
     * and needs a cast on the null.
     */
    public IssCardsCardNotFound(AContext[] context, Object[] param) { this(context, param, null); }

    public IssCardsCardNotFound(AContext[] context, byte[] raw_data) { this(context, null, raw_data); }

    public IssCardsCardNotFound(AContext[] context) { this(context, null, null); }

    public IssCardsCardNotFound(Object[] param) { this(null, param, null); }

    public IssCardsCardNotFound(Object[] param, byte[] raw_data) { this(null, param, raw_data); }

    public IssCardsCardNotFound(byte[] raw_data) { this(null, null, raw_data); }

    public IssCardsCardNotFound(AContext[] context, Object[] param, byte[] raw_data)
    {
    	// The category order here matches IssCardsCardInvalid; only EVENT_ID and PARAM_SOURCES
    	// differ between the two classes.
    	super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
    		  new ACategory[] { Warning.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() },
    		  context, param, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, raw_data);
    }
}
