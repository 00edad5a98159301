/*
 * Defines an event record type for a crypto service timeout, under the Error, OperationalIssue and
 * legacy event-log categories. The shorter constructors substitute null for whatever they omit and
 * delegate to the three-argument constructor. That constructor forwards everything to AEventRecord
 * along with the event id, interface name, support id and a fixed parameter-source table. The
 * table holds only Integer entries, so no class is loaded by name, and the type has no
 * classForName helper.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class CryptoServiceTimeout extends AEventRecord {

    /**
     * Two Integer entries only, passed to the base constructor in this order.
     */
    private static final Object PARAM_SOURCES[] = new Object[] {
        new Integer(0),
        new Integer(1),
        };

    private static final int     CLOSES[]                      = null;
    private static final int     CLOSES_SUPPORT_IDS[]          = null;
    private static final String  SUPPORT_INTERFACE             = "RealtimeSDK";

    /**
     * Bit 31 is set, so the int value is -1073741688; other classes inline it at compile time.
     */
    public static final int      EVENT_ID                      = 0xC0000088;
    /**
     * Computed at class initialization by getLowWord from EVENT_ID, not a compile-time constant.
     */
    public static final int      SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);


    public CryptoServiceTimeout() {
        this( null, null, null );
    }

    public CryptoServiceTimeout( AContext contexts[], Object sources[], byte[] buffer ) {
        super( CryptoServiceTimeout.EVENT_ID,
               CryptoServiceTimeout.SUPPORT_INTERFACE,
               CryptoServiceTimeout.SUPPORT_ID,
               new ACategory[] {
                   belvidor.core.eventrecorder.categories.Error.getInstance(),
                   OperationalIssue.getInstance(),
                   LegacyEventLogEvent.getInstance()
                   },
               contexts,
               sources,
               CryptoServiceTimeout.PARAM_SOURCES,
               CryptoServiceTimeout.CLOSES,
               CryptoServiceTimeout.CLOSES_SUPPORT_IDS,
               buffer );
    }

    public CryptoServiceTimeout( AContext contexts[], Object sources[] ) {
        this( contexts, sources, null );
    }

    /**
     * With only sources given, contexts and buffer go to the base as null.
     */
    public CryptoServiceTimeout( Object sources[] ) {
        this( null, sources, null );
    }

    public CryptoServiceTimeout( Object sources[], byte[] buffer ) {
        this( null, sources, buffer );
    }

    public CryptoServiceTimeout( AContext contexts[] ) {
        this( contexts, null, null );
    }

    public CryptoServiceTimeout( AContext contexts[], byte[] buffer ) {
        this( contexts, null, buffer );
    }

    public CryptoServiceTimeout( byte[] buffer ) {
        this( null, null, buffer );
    }

}
