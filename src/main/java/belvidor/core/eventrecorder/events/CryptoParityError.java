/*
 * Defines an event record type tagged with the Error, ConfigurationError and legacy event-log
 * categories. All the shorter constructors fill the omitted contexts, sources or buffer with null
 * and delegate to the three-argument form. That form passes the base AEventRecord the event id,
 * interface name, derived support id, categories and a parameter-source table. The table's first
 * entry is a context class loaded by name during class initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoParityError extends AEventRecord {

    /**
     * Unlike some sibling events, the Class entry comes first here, followed by two Integer
     * entries; the base constructor reads them by position.
     */
    private static final Object PARAM_SOURCES[] = new Object[] {
        (CryptoParityError.cryptoKeyContextClass != null) ? CryptoParityError.cryptoKeyContextClass : (CryptoParityError.cryptoKeyContextClass = classForName("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
        new Integer(0),
        new Integer(1),
        };

    private static final int     CLOSES[]                      = null;
    private static final int     CLOSES_SUPPORT_IDS[]          = null;
    private static final String  SUPPORT_INTERFACE             = "RealtimeSDK";

    /**
     * A negative int value (-1073741694) because bit 31 is set; being a constant, it is copied
     * into the classes that read it.
     */
    public static final int      EVENT_ID                      = 0xC0000082;
    public static final int      SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Filled in as a side effect of building PARAM_SOURCES; it needs no initializer of its own,
     * since one would run afterward and clear it.
     */
    private static Class         cryptoKeyContextClass;


    /**
     * Passes null for contexts, sources and buffer alike.
     */
    public CryptoParityError() {
        this( null, null, null );
    }

    public CryptoParityError( AContext contexts[], Object sources[], byte[] buffer ) {
        super( CryptoParityError.EVENT_ID,
               CryptoParityError.SUPPORT_INTERFACE,
               CryptoParityError.SUPPORT_ID,
               new ACategory[] {
                   belvidor.core.eventrecorder.categories.Error.getInstance(),
                   ConfigurationError.getInstance(),
                   LegacyEventLogEvent.getInstance()
                   },
               contexts,
               sources,
               CryptoParityError.PARAM_SOURCES,
               CryptoParityError.CLOSES,
               CryptoParityError.CLOSES_SUPPORT_IDS,
               buffer );
    }

    public CryptoParityError( AContext contexts[], Object sources[] ) {
        this( contexts, sources, null );
    }

    public CryptoParityError( Object sources[] ) {
        this( null, sources, null );
    }

    public CryptoParityError( Object sources[], byte[] buffer ) {
        this( null, sources, buffer );
    }

    public CryptoParityError( AContext contexts[] ) {
        this( contexts, null, null );
    }

    public CryptoParityError( AContext contexts[], byte[] buffer ) {
        this( contexts, null, buffer );
    }

    public CryptoParityError( byte[] buffer ) {
        this( null, null, buffer );
    }


    private static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException cnf ) {
            // A missing class becomes a NoClassDefFoundError raised straight out of static
            // initialization.
            throw new NoClassDefFoundError( cnf.getMessage() );
        }
    }

}
