/*
 * Defines one event record type whose identity is fixed: event ID, support interface and the
 * categories Warning, ConfigurationError and LegacyEventLogEvent. Every constructor funnels into
 * the three-argument one. That constructor hands the static tables to AEventRecord unchanged, so
 * instances differ only in the caller's context, parameter and raw data arrays.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.PanContext;
import belvidor.core.eventrecorder.contexts.Track2Context;

public class IssCardsCardInvalid extends AEventRecord
{
	/**
	 * Five entries in a fixed order, mixing context classes and Integer values. The array is
	 * shared by every instance and passed as-is to the superclass, so reordering or inserting
	 * entries changes what the superclass sees at each position.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		PanContext.class,
		new Integer(0),
		Track2Context.class,
		new Integer(1),
		new Integer(2)
	};

	/**
	 * Both closes tables are null for this event and go to the superclass beside PARAM_SOURCES.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The globally unique ID for this event */
	public static final int EVENT_ID = 0x80000353; // -2147482797;
	/** The readable event ID for this event */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Shorter constructors fill missing arguments with null. new IssCardsCardInvalid(null) will
     * not compile, because a bare null fits the AContext[], Object[] and byte[] overloads equally.
     */
    public IssCardsCardInvalid() { this(null, null, null); }

    public IssCardsCardInvalid(AContext[] context, Object[] param) { this(context, param, null); }

    public IssCardsCardInvalid(AContext[] context, byte[] raw_data) { this(context, null, raw_data); }

    public IssCardsCardInvalid(AContext[] context) { this(context, null, null); }

    public IssCardsCardInvalid(Object[] param) { this(null, param, null); }

    public IssCardsCardInvalid(Object[] param, byte[] raw_data) { this(null, param, raw_data); }

    public IssCardsCardInvalid(byte[] raw_data) { this(null, null, raw_data); }

    public IssCardsCardInvalid(AContext[] context, Object[] param, byte[] raw_data)
    {
    	// A fresh category array is built per instance, in the order Warning, ConfigurationError,
    	// LegacyEventLogEvent.
    	super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
    		  new ACategory[] { Warning.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() },
    		  context, param, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, raw_data);
    }
}
