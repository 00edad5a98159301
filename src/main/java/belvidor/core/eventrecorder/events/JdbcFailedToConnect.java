/*
 * Declares a database-connection-failure event with a fixed ID and the categories Error,
 * DatabaseError and LegacyEventLogEvent. Each constructor routes through the three-argument form,
 * which passes the caller's context, parameters and raw bytes to AEventRecord. This event declares
 * no parameter sources and no closes tables.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.DatabaseError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class JdbcFailedToConnect extends AEventRecord
{
	/**
	 * Null, so no parameter sources are declared for this event even when a caller supplies a
	 * param array.
	 */
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	/** The globally unique ID for event_JdbcFailedToConnect */
	public static final int EVENT_ID = 0xc0000007;
	/** The readable event ID for event_JdbcFailedToConnect */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Every shorter constructor substitutes null for whatever it omits; the no-argument form
     * passes null for all three.
     */
    public JdbcFailedToConnect() { this(null, null, null); }

    public JdbcFailedToConnect(AContext[] context, Object[] param) { this(context, param, null); }

    public JdbcFailedToConnect(AContext[] context, byte[] raw_data) { this(context, null, raw_data); }

    public JdbcFailedToConnect(AContext[] context) { this(context, null, null); }

    public JdbcFailedToConnect(Object[] param) { this(null, param, null); }

    public JdbcFailedToConnect(Object[] param, byte[] raw_data) { this(null, param, raw_data); }

    public JdbcFailedToConnect(byte[] raw_data) { this(null, null, raw_data); }

    public JdbcFailedToConnect(AContext[] context, Object[] param, byte[] raw_data)
    {
    	// Error is written fully qualified so it cannot resolve to java.lang.Error, which every
    	// Java file imports implicitly.
    	super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
    		  new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), DatabaseError.getInstance(), LegacyEventLogEvent.getInstance() },
    		  context, param, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, raw_data);
    }
}
