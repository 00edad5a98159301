/*
 * Defines an error event record type for a currency code that is not found, filed under the Error,
 * ConfigurationError and legacy event-log categories. Every constructor ends in the three-argument
 * one. That constructor passes the base AEventRecord the fixed event id, the "RealtimeSDK"
 * interface, the support id derived from it and the categories. It also forwards the caller's
 * contexts, sources and buffer, plus a one-entry parameter-source table that involves no class
 * lookup.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CurrencyCurrencyCodeNotFound extends AEventRecord {

    /**
     * A single Integer entry, so the base receives exactly one parameter-source position here.
     */
    private static final Object PARAM_SOURCES[] = new Object[] {
        new Integer(0),
        };

    private static final int     CLOSES[]                      = null;
    private static final int     CLOSES_SUPPORT_IDS[]          = null;
    private static final String  SUPPORT_INTERFACE             = "RealtimeSDK";

    /**
     * Signed value -1073740874; being a constant, it is compiled into the code of its users.
     */
    public static final int      EVENT_ID                      = 0xC00003B6;
    /**
     * Evaluated once at class initialization from EVENT_ID through getLowWord.
     */
    public static final int      SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);


    public CurrencyCurrencyCodeNotFound() {
        this( null, null, null );
    }

    /**
     * Error is written with its full package so that it is not read as java.lang.Error.
     */
    public CurrencyCurrencyCodeNotFound( AContext contexts[], Object sources[], byte[] buffer ) {
        super( CurrencyCurrencyCodeNotFound.EVENT_ID,
               CurrencyCurrencyCodeNotFound.SUPPORT_INTERFACE,
               CurrencyCurrencyCodeNotFound.SUPPORT_ID,
               new ACategory[] {
                   belvidor.core.eventrecorder.categories.Error.getInstance(),
                   ConfigurationError.getInstance(),
                   LegacyEventLogEvent.getInstance()
                   },
               contexts,
               sources,
               CurrencyCurrencyCodeNotFound.PARAM_SOURCES,
               CurrencyCurrencyCodeNotFound.CLOSES,
               CurrencyCurrencyCodeNotFound.CLOSES_SUPPORT_IDS,
               buffer );
    }

    public CurrencyCurrencyCodeNotFound( AContext contexts[], Object sources[] ) {
        this( contexts, sources, null );
    }

    public CurrencyCurrencyCodeNotFound( Object sources[] ) {
        this( null, sources, null );
    }

    public CurrencyCurrencyCodeNotFound( Object sources[], byte[] buffer ) {
        this( null, sources, buffer );
    }

    public CurrencyCurrencyCodeNotFound( AContext contexts[] ) {
        this( contexts, null, null );
    }

    /**
     * Passing contexts and a buffer leaves sources null.
     */
    public CurrencyCurrencyCodeNotFound( AContext contexts[], byte[] buffer ) {
        this( contexts, null, buffer );
    }

    public CurrencyCurrencyCodeNotFound( byte[] buffer ) {
        this( null, null, buffer );
    }

}
