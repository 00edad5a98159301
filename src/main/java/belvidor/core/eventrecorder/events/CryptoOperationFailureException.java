/*
 * Defines the event record for a crypto operation failure that carries an exception context. Every
 * constructor ends in the three-argument one, which passes the base AEventRecord a fixed event id,
 * the "RealtimeSDK" interface, a support id computed from the event id, and the Error,
 * SoftwareError and legacy categories. It also passes the caller's contexts, sources and buffer,
 * together with a parameter-source table built once at class load. Building that table resolves
 * two context classes by name through classForName and stores each in its own static field.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CryptoOperationFailureException extends AEventRecord {

    /**
     * Entries alternate between an Integer and a Class, and they reach the base constructor
     * positionally. Both class lookups run here in array order, so a missing CryptoKeyContext
     * fails before ExceptionContext is tried.
     */
    private static final Object PARAM_SOURCES[] = new Object[] {
        new Integer(0),
        (CryptoOperationFailureException.cryptoKeyContextClass != null) ? CryptoOperationFailureException.cryptoKeyContextClass : (CryptoOperationFailureException.cryptoKeyContextClass = classForName("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
        new Integer(1),
        (CryptoOperationFailureException.exceptionContextClass != null) ? CryptoOperationFailureException.exceptionContextClass : (CryptoOperationFailureException.exceptionContextClass = classForName("belvidor.core.eventrecorder.contexts.ExceptionContext")),
        };

    private static final int     CLOSES[]                      = null;
    private static final int     CLOSES_SUPPORT_IDS[]          = null;
    private static final String  SUPPORT_INTERFACE             = "RealtimeSDK";

    /**
     * Inlined into callers as a compile-time constant; as a signed int it equals -1073741696.
     */
    public static final int      EVENT_ID                      = 0xC0000080;
    /**
     * Not a constant expression, since it comes from a method call; it is computed during class
     * initialization from whatever EVENT_ID holds.
     */
    public static final int      SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Left without an initializer so the Class assigned while PARAM_SOURCES is built is not reset
     * to null afterwards; the same holds for the field below.
     */
    private static Class         cryptoKeyContextClass;
    private static Class         exceptionContextClass;


    public CryptoOperationFailureException() {
        this( null, null, null );
    }

    public CryptoOperationFailureException( AContext contexts[], Object sources[], byte[] buffer ) {
        super( CryptoOperationFailureException.EVENT_ID,
               CryptoOperationFailureException.SUPPORT_INTERFACE,
               CryptoOperationFailureException.SUPPORT_ID,
               new ACategory[] {
                   belvidor.core.eventrecorder.categories.Error.getInstance(),
                   SoftwareError.getInstance(),
                   LegacyEventLogEvent.getInstance()
                   },
               contexts,
               sources,
               CryptoOperationFailureException.PARAM_SOURCES,
               CryptoOperationFailureException.CLOSES,
               CryptoOperationFailureException.CLOSES_SUPPORT_IDS,
               buffer );
    }

    public CryptoOperationFailureException( AContext contexts[], Object sources[] ) {
        this( contexts, sources, null );
    }

    /**
     * A bare null argument matches several one-argument overloads and will not compile, so callers
     * must cast it to the intended array type.
     */
    public CryptoOperationFailureException( Object sources[] ) {
        this( null, sources, null );
    }

    public CryptoOperationFailureException( Object sources[], byte[] buffer ) {
        this( null, sources, buffer );
    }

    public CryptoOperationFailureException( AContext contexts[] ) {
        this( contexts, null, null );
    }

    public CryptoOperationFailureException( AContext contexts[], byte[] buffer ) {
        this( contexts, null, buffer );
    }

    public CryptoOperationFailureException( byte[] buffer ) {
        this( null, null, buffer );
    }


    private static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException cnf ) {
            // Turns the checked lookup failure into an Error, which class initialization lets
            // through as is.
            throw new NoClassDefFoundError( cnf.getMessage() );
        }
    }

}
