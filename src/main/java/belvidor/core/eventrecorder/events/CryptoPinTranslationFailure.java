/*
 * Defines an event record type for a PIN translation failure, filed under the Error,
 * OperationalIssue and legacy event-log categories. Each convenience constructor supplies null for
 * the arguments it lacks and delegates to the three-argument constructor. That constructor
 * forwards the event id, interface name, derived support id, categories, the caller's data and a
 * static parameter-source table to AEventRecord. Building the table resolves two context classes
 * by name, a primary and a secondary key context, and caches each in its own static field.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class CryptoPinTranslationFailure extends AEventRecord {

    /**
     * The two Class entries lead, primary before secondary, and the two Integer entries follow;
     * this order is what the base constructor receives position by position.
     */
    private static final Object PARAM_SOURCES[] = new Object[] {
        (CryptoPinTranslationFailure.cryptoKeyContextClass != null) ? CryptoPinTranslationFailure.cryptoKeyContextClass : (CryptoPinTranslationFailure.cryptoKeyContextClass = classForName("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
        (CryptoPinTranslationFailure.secondaryCryptoKeyContextClass != null) ? CryptoPinTranslationFailure.secondaryCryptoKeyContextClass : (CryptoPinTranslationFailure.secondaryCryptoKeyContextClass = classForName("belvidor.core.eventrecorder.contexts.SecondaryCryptoKeyContext")),
        new Integer(0),
        new Integer(1),
        };

    private static final int     CLOSES[]                            = null;
    private static final int     CLOSES_SUPPORT_IDS[]                = null;
    private static final String  SUPPORT_INTERFACE                   = "RealtimeSDK";

    /**
     * Signed value -1073741686; as a compile-time constant it is copied into the code of the
     * classes that use it.
     */
    public static final int      EVENT_ID                            = 0xC000008A;
    public static final int      SUPPORT_ID                          = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Neither this field nor the next has an initializer, so both keep the classes stored into
     * them while PARAM_SOURCES is built. Adding "= null" to either would clear it after the table
     * is built.
     */
    private static Class         cryptoKeyContextClass;
    private static Class         secondaryCryptoKeyContextClass;


    public CryptoPinTranslationFailure() {
        this( null, null, null );
    }

    public CryptoPinTranslationFailure( AContext contexts[], Object sources[], byte[] buffer ) {
        super( CryptoPinTranslationFailure.EVENT_ID,
               CryptoPinTranslationFailure.SUPPORT_INTERFACE,
               CryptoPinTranslationFailure.SUPPORT_ID,
               new ACategory[] {
                   belvidor.core.eventrecorder.categories.Error.getInstance(),
                   OperationalIssue.getInstance(),
                   LegacyEventLogEvent.getInstance()
                   },
               contexts,
               sources,
               CryptoPinTranslationFailure.PARAM_SOURCES,
               CryptoPinTranslationFailure.CLOSES,
               CryptoPinTranslationFailure.CLOSES_SUPPORT_IDS,
               buffer );
    }

    public CryptoPinTranslationFailure( AContext contexts[], Object sources[] ) {
        this( contexts, sources, null );
    }

    /**
     * Passing sources alone leaves contexts and buffer null in the three-argument call.
     */
    public CryptoPinTranslationFailure( Object sources[] ) {
        this( null, sources, null );
    }

    public CryptoPinTranslationFailure( Object sources[], byte[] buffer ) {
        this( null, sources, buffer );
    }

    public CryptoPinTranslationFailure( AContext contexts[] ) {
        this( contexts, null, null );
    }

    public CryptoPinTranslationFailure( AContext contexts[], byte[] buffer ) {
        this( contexts, null, buffer );
    }

    public CryptoPinTranslationFailure( byte[] buffer ) {
        this( null, null, buffer );
    }


    private static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException cnf ) {
            // A failed lookup surfaces as NoClassDefFoundError, unwrapped, and the class stays
            // unusable afterward.
            throw new NoClassDefFoundError( cnf.getMessage() );
        }
    }

}
