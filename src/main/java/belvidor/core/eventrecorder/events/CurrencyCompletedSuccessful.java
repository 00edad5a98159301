/*
 * Defines an informational event record type in three categories: Informational, the legacy event
 * log and OperationalIssue, passed in that order. The convenience constructors fill any missing
 * contexts, sources or buffer with null and call the three-argument constructor. That constructor
 * passes everything to AEventRecord. The event has no parameter-source table: null goes to the
 * base for it, as it does for both closes tables.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class CurrencyCompletedSuccessful extends AEventRecord {

    /**
     * Null, so the base receives no parameter-source entries for this event.
     */
    private static final Object PARAM_SOURCES[] = null;

    private static final int     CLOSES[]                      = null;
    private static final int     CLOSES_SUPPORT_IDS[]          = null;
    private static final String  SUPPORT_INTERFACE             = "RealtimeSDK";

    /**
     * Unlike the error and warning ids, bit 31 is clear here, so the value is positive:
     * 1073747101.
     */
    public static final int      EVENT_ID                      = 0x4000149D;
    public static final int      SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);


    public CurrencyCompletedSuccessful() {
        this( null, null, null );
    }

    /**
     * The category order differs from the error events, with the legacy category second, and the
     * base receives the array in exactly this order.
     */
    public CurrencyCompletedSuccessful( AContext contexts[], Object sources[], byte[] buffer ) {
        super( CurrencyCompletedSuccessful.EVENT_ID,
               CurrencyCompletedSuccessful.SUPPORT_INTERFACE,
               CurrencyCompletedSuccessful.SUPPORT_ID,
               new ACategory[] {
                   Informational.getInstance(),
                   LegacyEventLogEvent.getInstance(),
                   OperationalIssue.getInstance()
                   },
               contexts,
               sources,
               CurrencyCompletedSuccessful.PARAM_SOURCES,
               CurrencyCompletedSuccessful.CLOSES,
               CurrencyCompletedSuccessful.CLOSES_SUPPORT_IDS,
               buffer );
    }

    public CurrencyCompletedSuccessful( AContext contexts[], Object sources[] ) {
        this( contexts, sources, null );
    }

    public CurrencyCompletedSuccessful( Object sources[] ) {
        this( null, sources, null );
    }

    public CurrencyCompletedSuccessful( Object sources[], byte[] buffer ) {
        this( null, sources, buffer );
    }

    /**
     * With contexts alone, sources and buffer reach the base as null.
     */
    public CurrencyCompletedSuccessful( AContext contexts[] ) {
        this( contexts, null, null );
    }

    public CurrencyCompletedSuccessful( AContext contexts[], byte[] buffer ) {
        this( contexts, null, buffer );
    }

    public CurrencyCompletedSuccessful( byte[] buffer ) {
        this( null, null, buffer );
    }

}
