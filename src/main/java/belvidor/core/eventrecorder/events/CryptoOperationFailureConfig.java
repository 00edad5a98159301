/*
 * Defines one event record type for the event recorder. Every constructor funnels into the
 * three-argument one. That constructor hands the base AEventRecord the fixed event id, the
 * "RealtimeSDK" interface name, a support id derived from the event id, three category instances
 * and a static parameter-source table, plus whatever contexts, sources and buffer the caller
 * passed. The table is built once during class initialization, and building it loads a context
 * class by name through classForName, keeping the result in a static field.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoOperationFailureConfig extends AEventRecord {

    /**
     * Positional table given to the base constructor, with Integer entries and a Class entry in a
     * fixed order; reordering or inserting entries changes what the base receives at each
     * position.
     */
    private static final Object PARAM_SOURCES[] = new Object[] {
        new Integer(0),
        (CryptoOperationFailureConfig.cryptoKeyContextClass != null) ? CryptoOperationFailureConfig.cryptoKeyContextClass : (CryptoOperationFailureConfig.cryptoKeyContextClass = classForName("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
        new Integer(1),
        };

    private static final int     CLOSES[]                      = null;
    private static final int     CLOSES_SUPPORT_IDS[]          = null;
    private static final String  SUPPORT_INTERFACE             = "RealtimeSDK";

    /**
     * A compile-time constant, so other classes compile its value into their own code and must be
     * recompiled if it changes. The top bit is set, so as an int it is negative (-1073741697).
     */
    public static final int      EVENT_ID                      = 0xC000007F;
    public static final int      SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Has no initializer of its own, so the value stored here while PARAM_SOURCES is built
     * survives class initialization. Writing "= null" here would wipe it, because static
     * initializers run in textual order.
     */
    private static Class         cryptoKeyContextClass;


    public CryptoOperationFailureConfig() {
        this( null, null, null );
    }

    public CryptoOperationFailureConfig( AContext contexts[], Object sources[], byte[] buffer ) {
        // Error carries its full package because the simple name would otherwise resolve to
        // java.lang.Error.
        super( CryptoOperationFailureConfig.EVENT_ID,
               CryptoOperationFailureConfig.SUPPORT_INTERFACE,
               CryptoOperationFailureConfig.SUPPORT_ID,
               new ACategory[] {
                   belvidor.core.eventrecorder.categories.Error.getInstance(),
                   ConfigurationError.getInstance(),
                   LegacyEventLogEvent.getInstance()
                   },
               contexts,
               sources,
               CryptoOperationFailureConfig.PARAM_SOURCES,
               CryptoOperationFailureConfig.CLOSES,
               CryptoOperationFailureConfig.CLOSES_SUPPORT_IDS,
               buffer );
    }

    public CryptoOperationFailureConfig( AContext contexts[], Object sources[] ) {
        this( contexts, sources, null );
    }

    public CryptoOperationFailureConfig( Object sources[] ) {
        this( null, sources, null );
    }

    public CryptoOperationFailureConfig( Object sources[], byte[] buffer ) {
        this( null, sources, buffer );
    }

    public CryptoOperationFailureConfig( AContext contexts[] ) {
        this( contexts, null, null );
    }

    public CryptoOperationFailureConfig( AContext contexts[], byte[] buffer ) {
        this( contexts, null, buffer );
    }

    public CryptoOperationFailureConfig( byte[] buffer ) {
        this( null, null, buffer );
    }


    private static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException cnf ) {
            // Rethrown as an Error, so a failure during static initialization propagates unwrapped
            // and leaves the class unusable for the rest of the run.
            throw new NoClassDefFoundError( cnf.getMessage() );
        }
    }

}
