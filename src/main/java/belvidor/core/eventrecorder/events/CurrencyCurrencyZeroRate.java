/*
 * Defines an error event record type for a zero currency rate, with the same categories and
 * parameter-source layout as the currency-code-not-found event. Only its event id differs. Each
 * shorter constructor substitutes null for the arguments it omits and delegates to the
 * three-argument constructor. That constructor forwards them to AEventRecord together with the
 * event id, interface name, derived support id, categories and a one-entry table.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CurrencyCurrencyZeroRate extends AEventRecord {

    /**
     * One Integer entry, read by the base constructor at the first position.
     */
    private static final Object PARAM_SOURCES[] = new Object[] {
        new Integer(0),
        };

    private static final int     CLOSES[]                      = null;
    private static final int     CLOSES_SUPPORT_IDS[]          = null;
    private static final String  SUPPORT_INTERFACE             = "RealtimeSDK";

    /**
     * One above the code-not-found id, giving -1073740873 as a signed int; other classes inline it
     * at compile time.
     */
    public static final int      EVENT_ID                      = 0xC00003B7;
    public static final int      SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);


    public CurrencyCurrencyZeroRate() {
        this( null, null, null );
    }

    /**
     * Error is qualified with its package because the bare name would otherwise resolve to
     * java.lang.Error.
     */
    public CurrencyCurrencyZeroRate( AContext contexts[], Object sources[], byte[] buffer ) {
        super( CurrencyCurrencyZeroRate.EVENT_ID,
               CurrencyCurrencyZeroRate.SUPPORT_INTERFACE,
               CurrencyCurrencyZeroRate.SUPPORT_ID,
               new ACategory[] {
                   belvidor.core.eventrecorder.categories.Error.getInstance(),
                   ConfigurationError.getInstance(),
                   LegacyEventLogEvent.getInstance()
                   },
               contexts,
               sources,
               CurrencyCurrencyZeroRate.PARAM_SOURCES,
               CurrencyCurrencyZeroRate.CLOSES,
               CurrencyCurrencyZeroRate.CLOSES_SUPPORT_IDS,
               buffer );
    }

    public CurrencyCurrencyZeroRate( AContext contexts[], Object sources[] ) {
        this( contexts, sources, null );
    }

    /**
     * A bare null here would match several overloads and fail to compile, so callers must cast it
     * to Object[].
     */
    public CurrencyCurrencyZeroRate( Object sources[] ) {
        this( null, sources, null );
    }

    public CurrencyCurrencyZeroRate( Object sources[], byte[] buffer ) {
        this( null, sources, buffer );
    }

    public CurrencyCurrencyZeroRate( AContext contexts[] ) {
        this( contexts, null, null );
    }

    public CurrencyCurrencyZeroRate( AContext contexts[], byte[] buffer ) {
        this( contexts, null, buffer );
    }

    public CurrencyCurrencyZeroRate( byte[] buffer ) {
        this( null, null, buffer );
    }

}
