/*
 * Defines an event record type whose constructors all reduce to one call on the base AEventRecord.
 * That call passes a fixed event id, the "RealtimeSDK" interface name, a support id taken from the
 * event id, the Error, ConfigurationError and legacy event-log categories, and a parameter-source
 * table. The caller supplies the contexts, sources and buffer, and any of these left out becomes
 * null. The table is assembled once when the class initializes, loading one context class by name
 * and caching it in a static field.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoPinBlockFormatInvalid extends AEventRecord {

    /**
     * Same shape as the parity-error table: a Class entry first, then Integer entries, in an order
     * the base constructor depends on.
     */
    private static final Object PARAM_SOURCES[] = new Object[] {
        (CryptoPinBlockFormatInvalid.cryptoKeyContextClass != null) ? CryptoPinBlockFormatInvalid.cryptoKeyContextClass : (CryptoPinBlockFormatInvalid.cryptoKeyContextClass = classForName("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
        new Integer(0),
        new Integer(1),
        };

    private static final int     CLOSES[]                      = null;
    private static final int     CLOSES_SUPPORT_IDS[]          = null;
    private static final String  SUPPORT_INTERFACE             = "RealtimeSDK";

    /**
     * As a signed int this is -1073741695; changing it also changes SUPPORT_ID, which is computed
     * from it at class load.
     */
    public static final int      EVENT_ID                      = 0xC0000081;
    public static final int      SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Kept free of an initializer so the lookup result assigned during the table's construction
     * stays in place once class initialization finishes.
     */
    private static Class         cryptoKeyContextClass;


    public CryptoPinBlockFormatInvalid() {
        this( null, null, null );
    }

    public CryptoPinBlockFormatInvalid( AContext contexts[], Object sources[], byte[] buffer ) {
        super( CryptoPinBlockFormatInvalid.EVENT_ID,
               CryptoPinBlockFormatInvalid.SUPPORT_INTERFACE,
               CryptoPinBlockFormatInvalid.SUPPORT_ID,
               new ACategory[] {
                   belvidor.core.eventrecorder.categories.Error.getInstance(),
                   ConfigurationError.getInstance(),
                   LegacyEventLogEvent.getInstance()
                   },
               contexts,
               sources,
               CryptoPinBlockFormatInvalid.PARAM_SOURCES,
               CryptoPinBlockFormatInvalid.CLOSES,
               CryptoPinBlockFormatInvalid.CLOSES_SUPPORT_IDS,
               buffer );
    }

    public CryptoPinBlockFormatInvalid( AContext contexts[], Object sources[] ) {
        this( contexts, sources, null );
    }

    public CryptoPinBlockFormatInvalid( Object sources[] ) {
        this( null, sources, null );
    }

    public CryptoPinBlockFormatInvalid( Object sources[], byte[] buffer ) {
        this( null, sources, buffer );
    }

    public CryptoPinBlockFormatInvalid( AContext contexts[] ) {
        this( contexts, null, null );
    }

    /**
     * Leaves sources null, so only the contexts and buffer reach the base constructor.
     */
    public CryptoPinBlockFormatInvalid( AContext contexts[], byte[] buffer ) {
        this( contexts, null, buffer );
    }

    public CryptoPinBlockFormatInvalid( byte[] buffer ) {
        this( null, null, buffer );
    }


    /**
     * Runs during class initialization, so a failure here stops the class from initializing rather
     * than being reported per instance.
     */
    private static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException cnf ) {
            // NoClassDefFoundError is an Error, so it escapes static initialization without being
            // wrapped.
            throw new NoClassDefFoundError( cnf.getMessage() );
        }
    }

}
