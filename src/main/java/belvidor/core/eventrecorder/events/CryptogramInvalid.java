/*
 * Defines a warning-level event record type that belongs to two categories, Warning and the legacy
 * event log. All constructors delegate to the three-argument one, filling omitted arguments with
 * null. That constructor passes the base AEventRecord the fixed ids, interface name and
 * categories, together with a null parameter-source table.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class CryptogramInvalid extends AEventRecord {

    /**
     * Null rather than an empty array; the base constructor receives null for this argument, the
     * same as the two closes tables below.
     */
    private static final Object PARAM_SOURCES[] = null;

    private static final int     CLOSES[]                      = null;
    private static final int     CLOSES_SUPPORT_IDS[]          = null;
    private static final String  SUPPORT_INTERFACE             = "RealtimeSDK";

    /**
     * Only the top bit and low bits are set, giving -2147483526 as a signed int; the constant is
     * inlined by the classes that read it.
     */
    public static final int      EVENT_ID                      = 0x8000007A;
    public static final int      SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);


    public CryptogramInvalid() {
        this( null, null, null );
    }

    /**
     * The categories array has two entries here, where the error events pass three.
     */
    public CryptogramInvalid( AContext contexts[], Object sources[], byte[] buffer ) {
        super( CryptogramInvalid.EVENT_ID,
               CryptogramInvalid.SUPPORT_INTERFACE,
               CryptogramInvalid.SUPPORT_ID,
               new ACategory[] {
                   Warning.getInstance(),
                   LegacyEventLogEvent.getInstance()
                   },
               contexts,
               sources,
               CryptogramInvalid.PARAM_SOURCES,
               CryptogramInvalid.CLOSES,
               CryptogramInvalid.CLOSES_SUPPORT_IDS,
               buffer );
    }

    public CryptogramInvalid( AContext contexts[], Object sources[] ) {
        this( contexts, sources, null );
    }

    public CryptogramInvalid( Object sources[] ) {
        this( null, sources, null );
    }

    public CryptogramInvalid( Object sources[], byte[] buffer ) {
        this( null, sources, buffer );
    }

    public CryptogramInvalid( AContext contexts[] ) {
        this( contexts, null, null );
    }

    public CryptogramInvalid( AContext contexts[], byte[] buffer ) {
        this( contexts, null, buffer );
    }

    /**
     * Only the buffer is passed on, with contexts and sources left null.
     */
    public CryptogramInvalid( byte[] buffer ) {
        this( null, null, buffer );
    }

}
