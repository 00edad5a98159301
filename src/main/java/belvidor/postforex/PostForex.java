/*
 * Answers currency conversion lookup requests from the transaction manager with up to three forex
 * offers: scheme conversion, conversion into the terminal's local currency, and conversion into
 * the cardholder's billing currency. The offers are built from in-memory tables of terminal
 * profiles, rates, markups, commissions, scheme rules and card-scheme BIN ranges. init applies
 * system property overrides, loads these tables and the BINs, and a repeating poll timer reloads
 * them when the database reports a newer update time. The poll also raises late-rate-file events.
 * Authorization and admin requests go through processForexRequest, which validates the request,
 * finds the terminal and the BIN, prices each offer and returns the offers as XML in the
 * response's structured data. Advices and acquirer reversal advices are acknowledged without any
 * lookup.
 */
package belvidor.postforex;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import belvidor.core.currency.Currency;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AInterchangeDriver;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.node.XNodeParameterUnknown;
import belvidor.core.node.XNodeParameterValueInvalid;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.postforex.api.PostForexInterface;
import belvidor.postforex.eventrecorder.events.InvalidRateInfo;
import belvidor.postforex.eventrecorder.events.LateRateFileReceived;
import belvidor.postforex.eventrecorder.events.LateRateFileWarning;
import belvidor.postforex.eventrecorder.events.PollTimerError;
import belvidor.postforex.xml.BINRule;
import belvidor.postforex.xml.CommissionRule;
import belvidor.postforex.xml.ForexConfig;
import belvidor.postforex.xml.ForexOffer;
import belvidor.postforex.xml.ForexOfferSet;
import belvidor.postforex.xml.MarkupRule;
import belvidor.postforex.xml.RateRule;
import belvidor.postforex.xml.SchemeRule;

public class PostForex extends AInterchangeDriver {
    protected InterchangeContext interchange_context;
    protected UserParams user_params;
    protected TerminalHashtable ht_term_profiles;
    protected RatesHashtable ht_rates;
    protected CommissionsHashtable ht_commissions;
    protected MarkupsHashtable ht_markups;
    protected Hashtable ht_bins; // ( String card_scheme, BinsHashtable bins_ht )
    protected Vector ordered_card_scheme_list;
    protected SchemeRulesHashtable ht_scheme_rules;
   
    /**
     * Compared with PostForexInterface.getLastUpdated on each poll, and only a strictly later
     * database time triggers a reload. It starts at construction time and is overwritten by
     * refreshDatabaseCache whenever the database returns a time.
     */
    protected Timestamp last_updated = new DateTime().toSqlTimestamp();
    protected Timestamp last_bins_updated = new DateTime().toSqlTimestamp();
   
    /**
     * Together with last_late_warning, lets checkForLateFile warn at most once per calendar day
     * and record a single "file received" event once the rates are current again.
     */
    protected boolean late_file_warning_logged = false;
    protected String last_late_warning = null;
   
    /**
     * Private field 33 value that a general admin request (tran type 91) must carry to be accepted
     * by isValidRequest. init can replace it with a system property.
     */
    protected String ext_tran_type_for_gen_admin = "4200";
    protected String tran_type_property_name = "PostForex.OriginalTranType";
   
    /**
     * Shared constants for invertAmount and constructAmountTranFee; the zero is compared with
     * compareTo, so its scale does not affect the checks.
     */
    private static final BigDecimal _1_BigDecimal = new BigDecimal( 1.0 );
    private static final BigDecimal _0_BigDecimal = new BigDecimal( 0.0 );
   
    private static final String YYYY_MM_DD = "yyyy/MM/dd";
   
    /**
     * Values written into ForexOffer.setType to label each of the three kinds of offer placed in
     * the response.
     */
    public static final class Offer {
       
        public static final String FX = "FX";
        public static final String DCC = "DCC";
        public static final String SCHEME = "SCHEME";
    }
   
    /**
     * Private field 33 value required for ordinary (non-admin) requests in isValidRequest.
     */
    public static final String _6700_CURRENCY_CONVERSION_LOOKUP_INQUIRY = "6700";
    
    /**
     * transaction originator currency that is not known
     */
    public static final String _000_NO_CURRENCY_SPECIFIED = "000";
    
    /**
     * processSetCommand treats the parameter REFRESH with the value BINS, in any letter case, as a
     * request to reload the BIN tables.
     */
    public static final String _REFRESH = "REFRESH";
    
    public static final String _BINS = "BINS";
    //--------------------------------------------------------------------------------------------------
    
    private static final String EXT_TRAN_TYPE_FOR_GEN_ADMIN_PROP_NAME = "belvidor.postforex.extended_tran_type_for_gen_admin";
    private static final String ORIGINAL_TRAN_TYPE_SD_PROP_NAME = "belvidor.postforex.original_tran_type_property";
   
    /**
     * Boolean direction flag passed to the rate, markup and commission lookups, so BUY and SELL
     * entries for the same currency pair are kept apart.
     */
    public static final class BuyOrSell {
        public static final boolean BUY = true;
        public static final boolean SELL = false;
        
        public static final String SELL_LABEL = "SELL";
        public static final String BUY_LABEL = "BUY";
    }
    
    /**
     * Keys under which setStructuredDataFields copies the conversion amounts, rates, date and
     * currency fields into the message's structured data.
     */
    public static class StructuredDataKeys {
        public static final String _005_AMOUNT_SETTLE = "005_AMOUNT_SETTLE";
        public static final String _006_AMOUNT_CARDHOLDER_BILL = "006_AMOUNT_CARDHOLDER_BILL";
        public static final String _008_AMOUNT_CARDHOLDER_BILL_FEE = "008_AMOUNT_CARDHOLDER_BILL_FEE";
        public static final String _009_CONV_RATE_SETTLE = "009_CONV_RATE_SETTLE";
        public static final String _010_CONV_RATE_CARDHOLDER_BILL = "010_CONV_RATE_CARDHOLDER_BILL";
        public static final String _016_DATE_CONV = "016_DATE_CONV";
        public static final String _029_AMOUNT_SETTLE_FEE_ = "029_AMOUNT_SETTLE_FEE";
        public static final String _050_CURRENCY_CODE_SETTLE = "050_CURRENCY_CODE_SETTLE";
        public static final String _051_CURRENCY_CODE_BILL = "051_CURRENCY_CODE_BILL";

        public static final String POST_FOREX_CONVERSION = "PostForexConversion";
    }

    //--------------------------------------------------------------------------------------------------
   
    protected synchronized void refreshDatabaseCache() throws Exception {       
        // Each table is replaced by a newly constructed object rather than cleared, so a lookup
        // never sees a half-emptied table. The method is synchronized with loadConfig and
        // refreshBins so two reloads cannot interleave.
        ht_term_profiles = new TerminalHashtable();
        ht_rates = new RatesHashtable();
        ht_commissions = new CommissionsHashtable();
        ht_markups = new MarkupsHashtable();
        ht_scheme_rules = new SchemeRulesHashtable();

        // Recording the database's own update time here gives the next poll a baseline; if the
        // database returns null, the previous baseline is kept.
        DateTime date_time = PostForexInterface.getLastUpdated();
        if ( date_time != null ) {
            last_updated = date_time.toSqlTimestamp();
        }
    }       
   
    public static class TimerName {
        public static final String POLL_TIMER = "Poll Timer";
    }
   
    public Action processTimeout( IInterchange interchange, String timer_name, Object echo_data ) throws Exception {
        Action action = new Action();

        // Other timer names fall through and return an empty Action, so only the poll timer is
        // re-armed.
        if ( TimerName.POLL_TIMER.equals( timer_name ) ) {
            try {
                DateTime date_time = PostForexInterface.getLastUpdated();

                if ( date_time != null ) {
                    Timestamp current_last_updated = date_time.toSqlTimestamp();

                    // Nothing reloads unless the database time has moved past the stored one. When
                    // it has, BINs are checked separately against their own timestamp before the
                    // other tables are rebuilt.
                    if ( current_last_updated.after( last_updated ) ) {
                        // reload bins if they have been changed
                        DateTime bins_date_time = PostForexInterface.getLastBinsUpdated();
                       
                        if ( bins_date_time != null ) {
                            Timestamp current_last_bins_updated = bins_date_time.toSqlTimestamp();
                           
                            if ( current_last_bins_updated.after( last_bins_updated ) ) {
                                refreshBins();
                            }
                        }
                        refreshDatabaseCache();
                    }
                    
                    // Runs on every poll, whether or not a reload happened, so lateness is
                    // measured against the latest database time.
                    checkForLateFile( date_time );
                }
            }            
            catch ( Throwable t ) {
                // Any failure, including one from refreshBins or refreshDatabaseCache, is logged
                // twice: once as the raw throwable and once as a PollTimerError tied to this
                // interchange. The old tables stay in use.
                EventRecorder.recordEvent( t );
               
                EventRecorder.recordEvent( new PollTimerError( new AContext[] {
                    new InterchangeContext( interchange.getName() )
                } ) );
            }
            finally {
                // The timer is one-shot, so it is re-armed in finally to keep polling after an
                // error. The interval parameter is in seconds and is converted to milliseconds,
                // e.g. 60 becomes 60000.
                action.putTimerAction( 
                    new Action.Timer( 
                        TimerName.POLL_TIMER, 
                        new Integer( user_params.getFilePollInterval() * 1000 ), 
                        null 
                    )
                ); // add the poll timer again
            }
        }
       
        return action;

     }
   
    /**
     * calculate the total fee - settle fee plus transaction fee expressed in the settle currency.
     * 
     * @param msg_from_tm
     * @param settle_fee_fxd
     * @param formatted_conversion_settlement_rate
     * @return
     * @throws XBelvidor
     */
    protected BigDecimal calculateTotalFee( Iso8583Post msg_from_tm, BigDecimal settle_fee_fxd, String formatted_conversion_settlement_rate ) throws XBelvidor {
    	
    	// Field 28 holds the transaction fee with a leading indicator character that substring(1)
    	// drops. The fee is converted with the settlement rate and added to the settle fee.
    	// Example: settle fee 50, field 28 "D00000200", rate 0.5 gives 50 + 200 × 0.5 = 150. If
    	// any input is null, the settle fee is returned unchanged.
    	String field_28 = msg_from_tm.getField( 28 );

        if (settle_fee_fxd != null  &&  field_28 != null  &&  formatted_conversion_settlement_rate != null) {
            BigDecimal rate = new BigDecimal( Currency.getRate( formatted_conversion_settlement_rate ) );
            BigDecimal incoming_fee = new BigDecimal( field_28.substring( 1 ) );
            incoming_fee = incoming_fee.multiply( rate );
            settle_fee_fxd = settle_fee_fxd.add( incoming_fee );
        }

        return settle_fee_fxd;
    }    

    /**
     * invert the amount.
     * 
     * @param amount
     * @return
     */
    private BigDecimal invertAmount( BigDecimal amount ) {
        // Returns 1/amount to 12 decimal places with half-up rounding, e.g. 4 gives
        // 0.250000000000. Zero returns zero instead of throwing, so callers must check for a zero
        // rate themselves where it matters.
        if ( amount.compareTo( _0_BigDecimal ) != 0 ) {
            return _1_BigDecimal.divide( amount, 12, BigDecimal.ROUND_HALF_UP );
        }
        else {
            return _0_BigDecimal;
        }
    }
   
    protected synchronized Action loadConfig( String interchange_name, String params ) throws Exception {
        // The context and user parameters must be set before refreshDatabaseCache and before any
        // timer is armed, because both read user_params.
        interchange_context = new InterchangeContext( interchange_name );
       
        user_params = new UserParams( params, interchange_context );
       
        Action action = new Action();

        // Resync goes through here too, so a resync rebuilds the database tables but not the BIN
        // tables, which only refreshBins reloads.
        refreshDatabaseCache();

        action.putTimerAction( 
            new Action.Timer( 
                TimerName.POLL_TIMER, 
                new Integer( user_params.getFilePollInterval() * 1000 ), 
                null 
            ) 
        ); // add the poll timer

        return action;
    }
   
    protected double CalculateDCCOnlyFee( String rates_profile_id, String markup_profile_id,
                                          String commission_profile_id, String dispensed_currency_code,          
                                          String local_currency_code, String card_scheme,
                                          BigDecimal amount_dispensed_dispensed_currency ) {
        // Fee for a foreign-currency dispense when only cardholder billing conversion is offered.
        // The dispensed amount is converted into local currency with the marked-down SELL rate.
        // The commission is computed on that local amount and then expressed back in the dispensed
        // currency with the marked-up BUY rate.
        Rate sell_rate = ht_rates.getRate( rates_profile_id,
                                           dispensed_currency_code,
                                           local_currency_code,
                                           BuyOrSell.SELL );

        // If either rate is missing, expired or zero, the method returns 0.0, and the caller
        // treats 0.0 as "no fee to add".
        if ( sell_rate != null && !sell_rate.isRateExpired( user_params.rates_expiry_period ) && !sell_rate.isZero() ) {

            BigDecimal bd_sell_rate = sell_rate.getRate();

            Markup sell_markup = ht_markups.getMarkup(  markup_profile_id,
                                                        dispensed_currency_code,
                                                        local_currency_code,
                                                        BuyOrSell.SELL );

            if ( sell_markup != null ) {
                bd_sell_rate = sell_markup.markRateDown( bd_sell_rate );
            }

            // Example: 10000 dispensed minor units at an effective sell rate of 2 gives 5000 in
            // local currency. If the commission on 5000 is 50 and the effective buy rate is 2, the
            // method returns round(50 × 2) = 100.
            BigDecimal amount_dispensed_local_currency = amount_dispensed_dispensed_currency.divide( bd_sell_rate,
                                                                                                    12,
                                                                                                    BigDecimal.ROUND_HALF_UP );

            BigDecimal amount_fee_local_currency =
                ht_commissions.getCommission( commission_profile_id, dispensed_currency_code,
                                              local_currency_code, card_scheme,
                                              BuyOrSell.SELL, amount_dispensed_local_currency.doubleValue() );

            Rate buy_rate = ht_rates.getRate( rates_profile_id,
                                              dispensed_currency_code,
                                              local_currency_code,
                                              BuyOrSell.BUY );
            if ( buy_rate != null && !buy_rate.isRateExpired( user_params.rates_expiry_period ) && !buy_rate.isZero() ) {

                BigDecimal bd_buy_rate = buy_rate.getRate();

                Markup buy_markup = ht_markups.getMarkup(   markup_profile_id,
                                                            dispensed_currency_code,
                                                            local_currency_code,
                                                            BuyOrSell.BUY );

                if ( buy_markup != null ) {
                    bd_buy_rate = buy_markup.applyToRate( bd_buy_rate );
                }

                // express the fee in the dispensed currency
                double amount_fee_dispensed_currency =
                    amount_fee_local_currency.multiply( bd_buy_rate ).doubleValue();

                // Rounded to a whole number of minor units, because the result is later formatted
                // through getSignedFee.
                amount_fee_dispensed_currency = Math.round( amount_fee_dispensed_currency );

                return amount_fee_dispensed_currency;
            } // if ( buy_rate != null && !buy_rate.isRateExpired() && !buy_rate.isZero() )
        } // if ( sell_rate != null && !sell_rate.isRateExpired() && !sell_rate.isZero() )

        return 0.0;
    }
   
    public Action processResyncCommand( IInterchange interchange ) throws Exception {
        // Reloads the configuration and the database tables, and returns the Action carrying a
        // freshly armed poll timer.
        return loadConfig( interchange.getName(), interchange.getUserParameter() );
    }

    public Action processSetCommand( IInterchange interchange, String param, String value ) throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception {
        Action action = null;
       
        // The match ignores letter case. This branch returns a null Action, while every other
        // parameter is handled by the base driver.
        if ( _REFRESH.equalsIgnoreCase( param ) && _BINS.equalsIgnoreCase( value ) ) {
            refreshBins();
        }
        else {
            action = super.processSetCommand( interchange, param, value );
        }

        return action;
    }
      
    public Action processTranmgrConnected() throws Exception {
        Action action = new Action();

        // Re-arms the poll timer whenever the transaction manager connects.
        action.putTimerAction( 
            new Action.Timer( 
                TimerName.POLL_TIMER, 
                new Integer( user_params.getFilePollInterval() * 1000 ), 
                null 
            ) 
        ); // add the poll timer

        return action;
    }

    protected double convertMinorAmount(  double source_amount_minor_unit,
                                        double rate_major_unit,
                                        int src_num_digits,
                                        int dst_num_digits ) {
        // Scales the major-unit rate by the difference in minor-unit digits. Example: 1000 source
        // minor units (2 decimals, i.e. 10.00) at rate 0.9 into a 0-decimal currency gives 0.9 ×
        // 10^-2 = 0.009, and 1000 × 0.009 = 9. The result is not rounded here.
        double rate = rate_major_unit * Math.pow( 10,  ( dst_num_digits - src_num_digits ) );
        double amount = source_amount_minor_unit * rate;
        return amount;
    }

    protected String getSignedFee( double fee ) {
        // Prefixes "D" to the fee, rounded to a whole number and formatted by Convert with a width
        // of 8.
        return new StringBuffer().append( "D" )
                                 .append( Convert.fromDoubleToUnsignedLongString( Math.round( fee ), 8 ) ).toString();
    }
   
    protected CommissionRule getCommissionRule( String commission_profile_id, String dispensed_currency_code,
                                                String currency_code_settlement, String card_scheme,
                                                boolean buy, double amount ) throws Exception {
        // Builds the commission rule that goes into the optional saved ForexConfig. The band
        // fields stay unset when no bands exist or no band contains the amount.
        CommissionRule commission_rule = new CommissionRule();
        commission_rule.setProfile( commission_profile_id );
        commission_rule.setCurrencyCode( dispensed_currency_code );
        commission_rule.setLocalCurrencyCode( currency_code_settlement );
        commission_rule.setType( "SELL" );

        Vector bands = ht_commissions.getCommissionBands( commission_profile_id, dispensed_currency_code,
                                                          currency_code_settlement, card_scheme, buy  );
        
        if (bands != null) {
        	Enumeration e = bands.elements();
        	boolean found_band = false;
        	CommissionBand band = null;
        	
	        // Bands are scanned in stored order and the first band with lower ≤ amount < upper
	        // wins. With bands [0,1000) and [1000,5000), an amount of exactly 1000 falls in the
	        // second.
	        while ( e.hasMoreElements() && !found_band ) {
	        	CommissionBand tmp = (CommissionBand)e.nextElement();
	
	        	if ( tmp.band_lower_limit <= amount && amount < tmp.band_upper_limit ) {
	        		found_band = true;
	        		band = tmp;
	            }
	        }
	        
	        if ( band != null ) {
	        	// Limits and amounts are rounded to whole units before being turned into strings,
	        	// while the percentage is kept as is.
	        	commission_rule.setBandLowerLimit( String.valueOf( Math.round( band.getBandLowerLimit() ) ) );
	        	commission_rule.setBandUpperLimit( String.valueOf( Math.round( band.getBandUpperLimit() ) ) );
	        	commission_rule.setFixedAmount( String.valueOf( Math.round( band.getFixedCommissionAmount() ) ) );
	        	commission_rule.setPercentage( String.valueOf( band.getPercentage() ) );
	        	commission_rule.setMinAmount( String.valueOf( Math.round( band.getMinimumCommissionAmount() ) ) );
	        	commission_rule.setMaxAmount( String.valueOf( Math.round( band.getMaximumCommissionAmount() ) ) );
	        }
        }
        
        return commission_rule;
    }    
   
    public boolean isSignedOn( IInterchange interchange ) {
        // Always reports signed on; there is no remote party to sign on to.
        return true;
    }
   
	protected boolean isValidRequest( Iso8583Post msg_from_tm ) throws Exception {
		boolean general_admin = false;
		
		// Tran type 91 is a general admin message whose real tran type is read from structured
		// data under tran_type_property_name. If structured data is absent, the type stays "91"
		// and fails the check below.
		String tran_type = msg_from_tm.getProcessingCode().getTranType();
		if ( "91".equals( tran_type ) ) {
			StructuredData sd = msg_from_tm.getStructuredData();
			if ( sd != null ) {
				tran_type = sd.get( tran_type_property_name );
				general_admin = true;
			}
		}
		
		// Only tran types "00" and "01" pass; a missing structured data value (null) is also
		// rejected here.
		if ( !"01".equals( tran_type ) && !"00".equals( tran_type ) ) {
			return false;
		}

        // The private field 33 value must match the kind of message: ext_tran_type_for_gen_admin
        // for the admin form, 6700 otherwise.
        String expected_ext_tran_type = general_admin ? ext_tran_type_for_gen_admin : _6700_CURRENCY_CONVERSION_LOOKUP_INQUIRY;
		if ( !expected_ext_tran_type.equals( msg_from_tm.getPrivField( 33 ) ) ) {
			return false;
		}
		
		return true;
	}

    protected Action processForexRequest( Iso8583Post msg_from_tm ) throws Exception {
        ForexOfferSet offer_set = new ForexOfferSet();
        ForexConfig forex_config = new ForexConfig();

		// Requests that fail validation get response code 12 and no offers.
		if ( !isValidRequest( msg_from_tm ) ) {
			Iso8583Post msg_to_tm = constructDeclineResponseToTm( msg_from_tm, "12" );
			return new Action( msg_to_tm, null, null, null );
		}
		
		boolean offered_scheme_conversion = false;
        boolean offered_local_currency_conversion = false;
        boolean offered_billing_currency_conversion = false;
       
        String dispensed_currency_code = msg_from_tm.getField( 49 );
       
        String terminal_id = msg_from_tm.getField( 41 );
        String card_acceptor_id_code = msg_from_tm.getField( 42 );
        String source_node = msg_from_tm.getRoutingInfo().getSourceNode();

        // Terminal profiles are keyed by source node, card acceptor id (field 42) and terminal id
        // (field 41). An unknown terminal is declined with 58.
        TerminalInfo terminal_info =
            ht_term_profiles.getTerminalInfo( source_node, card_acceptor_id_code, terminal_id );

        if ( terminal_info == null ) {
			Iso8583Post msg_to_tm = constructDeclineResponseToTm( msg_from_tm, "58" );
			return new Action( msg_to_tm, null, null, null );
        }

        String rates_profile_id = terminal_info.getRatesProfileID();
        String markup_profile_id = terminal_info.getMarkupProfileID();
        String scheme_rule_profile_id = terminal_info.getSchemeRuleProfileID();

		// Lists the card schemes that this terminal's scheme rule profile allows; the BIN search
		// below skips every other scheme.
		Hashtable scheme_rule_schemes = ht_scheme_rules.getSchemeRuleSchemes( scheme_rule_profile_id );
		
        String local_currency_code = terminal_info.getLocalCurrencyCode();

		Bin bin = null;
        // Schemes are tried in the order refreshBins read them, and the first scheme whose BIN
        // table matches the PAN in field 2 wins, so that order decides overlaps.
        // Hashtable.contains tests the table's values, so the scheme must be stored as a value of
        // scheme_rule_schemes.
        Enumeration e = ordered_card_scheme_list.elements();
	    while ( e.hasMoreElements() ) {
	        String card_scheme = ( String ) e.nextElement();
	
			if ( !scheme_rule_schemes.contains( card_scheme ) ) {
				continue;
			}
	
			BinsHashtable card_scheme_bins = ( BinsHashtable ) ht_bins.get( card_scheme );
	
			bin = card_scheme_bins.getBin( msg_from_tm.getField( 2 ) );
			if ( bin != null ) {
				break;
			}
		}
	
	    // No matching BIN in any allowed scheme means the card cannot be priced, so the request is
	    // declined with 58.
	    if ( bin == null ) {
			Iso8583Post msg_to_tm = constructDeclineResponseToTm( msg_from_tm, "58" );
			return new Action( msg_to_tm, null, null, null );
        }

        // BINRule and SchemeRule only record what was used; they reach the response only when
        // getSaveForexConfig is 1.
        BINRule bin_rule = new BINRule();
        bin_rule.setBIN( bin.getBin() );
        bin_rule.setPANLength( String.valueOf( bin.getPanLength() ) );
        bin_rule.setCardScheme( bin.getCardScheme() );
        bin_rule.setBillingCurrencyCode( bin.getCardholderBillingCurrency() );
        bin_rule.setCountry( bin.getCountryCode() );
        forex_config.setBINRule( bin_rule );

		String cardholder_billing_currency = bin.getCardholderBillingCurrency();
		
		SchemeRule scheme_rule = new SchemeRule();
		scheme_rule.setProfile( scheme_rule_profile_id );
		scheme_rule.setCardScheme( bin.getCardScheme() );
		scheme_rule.setCurrencyCode( dispensed_currency_code );
		scheme_rule.setLocalCurrencyCode( local_currency_code );
		scheme_rule.setBillingCurrencyCode( cardholder_billing_currency );
		
		// Pre-built approval response; the decline paths below replace it with a fresh decline
		// message.
		Iso8583Post msg_to_tm = new Iso8583Post();
        msg_to_tm.putMsgType( Iso8583.MsgType.getResponse( msg_from_tm.getMsgType() ) );
		
        // The scheme rule is looked up first with the card's billing currency, then with "000" as
        // a catch-all. When the fallback is used, the recorded billing code becomes "000" even if
        // the fallback also finds nothing.
        String properties = ht_scheme_rules.getSchemeRuleProperties( scheme_rule_profile_id, bin.getCardScheme(), 
        															 dispensed_currency_code, local_currency_code, 
        															 cardholder_billing_currency, "SCHEME" );
        
		if ( properties == null ) {
	        properties = ht_scheme_rules.getSchemeRuleProperties( scheme_rule_profile_id, bin.getCardScheme(), 
					                                              dispensed_currency_code, local_currency_code, 
					                                              _000_NO_CURRENCY_SPECIFIED, "SCHEME" );
			scheme_rule.setBillingCurrencyCode( _000_NO_CURRENCY_SPECIFIED );
		}		
        
		scheme_rule.setConvertScheme( properties );
		// Only the exact property value "1" enables the offer; null or any other value leaves
		// scheme conversion off.
		if ( "1".equals( properties ) ) {
            offered_scheme_conversion = true;
            
            ForexOffer offer = new ForexOffer();
            offer.setType( Offer.SCHEME );
            offer.setTerminalLocalCurrency( local_currency_code );
            offer.setDateConversion( new DateTime().get( "MMdd" ) );
          
            String surcharge_amount = msg_from_tm.getField( 28 );
            
            // Field 28 is parsed without its first character, and a zero-valued surcharge is
            // omitted from the offer. A non-zero one is copied as received, indicator included.
            if ( surcharge_amount != null ) {
	            String temp_surcharge_amount = surcharge_amount.substring(1);
                Double value_surcharge_amount = Double.valueOf( temp_surcharge_amount.toString() );
                Double zero = new Double("0.0");
                
                if (!value_surcharge_amount.equals(zero)) {
                    // only include the surcharge if it is not zero!
	                offer.setAmountFeeTran(surcharge_amount);
                }
            }
            
            if ( bin.doesReceivingInstitutionIdExist() ) {
                // add the receiving institution id
                offer.setReceivingInstitutionId( bin.getReceiving_institution_id() );
            }

            offer_set.addForexOffer( offer );
		}
       
        // These stay zero unless the local conversion offer is built. The billing conversion below
        // then reuses the settle amount and fee computed there.
        BigDecimal double_amount_fxd = new BigDecimal( 0.0 );
        BigDecimal original_amount_fxd = new BigDecimal( 0.0 );
        BigDecimal settle_fee_fxd = new BigDecimal( 0.0 );
 
        // A foreign dispense means the dispensed currency (field 49) differs from the terminal's
        // local currency. A terminal with no local currency is never treated as foreign, even
        // though equals(null) would have said "different".
        boolean is_foreign_currency_dispense = !dispensed_currency_code.equals( terminal_info.getLocalCurrencyCode() );
       
        if ( terminal_info.getLocalCurrencyCode() == null ) {
            is_foreign_currency_dispense = false;
        }

        // Same two-step lookup as for the scheme offer, using the LOCAL rule type.
        properties = ht_scheme_rules.getSchemeRuleProperties( scheme_rule_profile_id, bin.getCardScheme(), 
				                                              dispensed_currency_code, local_currency_code,
				                                              cardholder_billing_currency, "LOCAL" );
		if ( properties == null ) {
	        properties = ht_scheme_rules.getSchemeRuleProperties( scheme_rule_profile_id, bin.getCardScheme(), 
					                                              dispensed_currency_code, local_currency_code,
					                                              _000_NO_CURRENCY_SPECIFIED, "LOCAL" );
        	scheme_rule.setBillingCurrencyCode( _000_NO_CURRENCY_SPECIFIED );
		}
		
		scheme_rule.setConvertLocal( properties );
        
        // Settlement is always in the terminal's local currency, so "settle" and "local" name the
        // same code in this method.
        String currency_code_settlement = terminal_info.getLocalCurrencyCode();
               
        if ( is_foreign_currency_dispense  && "1".equals( properties ) ) {
            Rate sell_rate = ht_rates.getRate( rates_profile_id,
                                               dispensed_currency_code, currency_code_settlement,
                                               BuyOrSell.SELL );

            // A bad SELL rate only declines the request when no scheme offer was made; otherwise
            // the local offer is quietly skipped. The reason is chosen in the order missing,
            // expired, zero, and logged with the switch key before decline 22.
            if ( sell_rate == null || sell_rate.isRateExpired( user_params.rates_expiry_period ) || sell_rate.isZero() ) {
                offered_local_currency_conversion = false;				   
            	
            	if ( !offered_scheme_conversion ) {
                    String switch_key = msg_from_tm.getPrivField( 2 );
                    String reason_for_failure = null;
                    if ( sell_rate == null ) {
                        reason_for_failure = "No rate present";
                    }
                    else if ( sell_rate.isRateExpired( user_params.rates_expiry_period ) ) {
                        reason_for_failure = "Rate is expired";
                    }
                    else if ( sell_rate.isZero() ) {
                        reason_for_failure = "Rate is zero valued";
                    }

                    EventRecorder.recordEvent(
                        new InvalidRateInfo( new String [] { switch_key, reason_for_failure })
                    );
            		msg_to_tm = constructDeclineResponseToTm( msg_from_tm, "22" );
                    return new Action( msg_to_tm, null, null, null );
            	}
            }
            else {
                offered_local_currency_conversion = true;
       
	            RateRule rate_rule = new RateRule();
	            rate_rule.setProfile( rates_profile_id );
	            rate_rule.setCurrencyCode( dispensed_currency_code );
	            rate_rule.setLocalCurrencyCode( currency_code_settlement );
	            rate_rule.setType( "SELL" );
	            if ( sell_rate.getRate() != null ) {
	                rate_rule.setRate( sell_rate.getRate().toString() );	            	
	            }
	            forex_config.addRateRule( rate_rule );

	            ForexOffer offer = new ForexOffer();
	            offer.setType( Offer.FX );
       
                offer.setTerminalLocalCurrency( local_currency_code );
                   
                offer.setCurrencySettle( currency_code_settlement );

				// The SELL rate is stored as dispensed per settle. It is inverted to settle per
				// dispensed, the markup is applied, and the result is fixed at 7 decimals.
				// Example: 1.25 inverts to 0.8 and becomes 0.8000000 with no markup.
				BigDecimal conversion_settlement_rate = sell_rate.getRate();
				
	            Markup sell_markup = ht_markups.getMarkup( markup_profile_id,
	                                                       dispensed_currency_code, currency_code_settlement,
	                                                       BuyOrSell.SELL );

	            MarkupRule markup_rule = new MarkupRule();
	            markup_rule.setProfile( markup_profile_id );
	            markup_rule.setCurrencyCode( dispensed_currency_code );
	            markup_rule.setLocalCurrencyCode( currency_code_settlement );
	            markup_rule.setType( "SELL" );
	            if ( sell_markup != null ) {
		            if ( sell_markup.getAsFactorExcluding() != null ) {
		                markup_rule.setMarkup( sell_markup.getAsFactorExcluding().toString() );
		            }
	            }
	            forex_config.addMarkupRule( markup_rule );

				conversion_settlement_rate = invertAmount( conversion_settlement_rate );
            
	            if ( sell_markup != null ) {                    
	                conversion_settlement_rate = sell_markup.applyToRate( conversion_settlement_rate );
	                offer.setMarkup( sell_markup.getAsFactorExcluding().toString() );
	            }
					
	            conversion_settlement_rate = conversion_settlement_rate.setScale(7, BigDecimal.ROUND_HALF_UP);
		        
				// The rate goes out in Currency's string format. That string is parsed back at
				// each later use, so the fee maths uses exactly the rate the offer states.
				String formatted_conversion_settlement_rate = Currency.getRate( conversion_settlement_rate.doubleValue() );

				offer.setConversionRateSettle( formatted_conversion_settlement_rate );

	            // store the amount in the settlement currency
	            String amount = msg_from_tm.getField( 4 );
	            // Field 4 is the amount in dispensed-currency minor units. Example: 10000 at rate
	            // 0.8 with 2 decimals on both sides gives a settle amount of 8000, formatted to
	            // width 12.
	            original_amount_fxd = new BigDecimal( amount );
	            original_amount_fxd = new BigDecimal ( convertMinorAmount(  original_amount_fxd.doubleValue(),
	                                                                        conversion_settlement_rate.doubleValue(),
	                                                                        sell_rate.getNrDecimalsSrc(),
	                                                                        sell_rate.getNrDecimalsDst() ) );
	            double_amount_fxd = new BigDecimal( original_amount_fxd.doubleValue() );    

		        long long_amount_fxd = Math.round( double_amount_fxd.doubleValue() );                       
		        
                offer.setAmountSettle( Convert.fromDoubleToUnsignedLongString( long_amount_fxd, 12 ) );

                // The commission band and the fee are both chosen on the unrounded settle amount,
                // in settle minor units.
                CommissionRule commission_rule = getCommissionRule(
                    terminal_info.getCommissionProfileID(), dispensed_currency_code, currency_code_settlement,
                    bin.getCardScheme(), BuyOrSell.SELL, double_amount_fxd.doubleValue() );
                forex_config.setCommissionRule( commission_rule );
			      
                settle_fee_fxd =
                    ht_commissions.getCommission( terminal_info.getCommissionProfileID(),
                                                  dispensed_currency_code, currency_code_settlement,
                                                  bin.getCardScheme(), BuyOrSell.SELL, double_amount_fxd.doubleValue() );

                // Adds the incoming fee from field 28, converted at the offered rate, to the
                // commission before it is published as the settle fee.
                settle_fee_fxd = calculateTotalFee( msg_from_tm, settle_fee_fxd, formatted_conversion_settlement_rate );

				offer.setAmountFeeSettle( getSignedFee( settle_fee_fxd.doubleValue() ) );				

				// Rescales the fee from settle-currency digits to dispensed-currency digits before
				// it is converted back. Example: 2 dispensed decimals and 0 settle decimals turn a
				// fee of 5 into 500.
				int nr_decimal_src = sell_rate.getNrDecimalsSrc();
				int nr_decimal_dst = sell_rate.getNrDecimalsDst();
				
				if ( nr_decimal_src != nr_decimal_dst ) {
					
					if ( nr_decimal_src > nr_decimal_dst ) {
						settle_fee_fxd = settle_fee_fxd.movePointRight( nr_decimal_src - nr_decimal_dst );
					}
					else {
						settle_fee_fxd = settle_fee_fxd.movePointLeft( nr_decimal_dst - nr_decimal_src );						
					}
				}				
				
				// The fee in the dispensed currency divides by the settle rate, e.g. 500 at rate
				// 0.8 gives D for 625. This tran fee replaces any surcharge set on the scheme
				// offer only for this FX offer.
				String tran_fee = constructAmountTranFee( settle_fee_fxd, new BigDecimal( Currency.getRate( formatted_conversion_settlement_rate ) ) );
				offer.setAmountFeeTran( tran_fee );
				offer.setDateConversion( new DateTime().get( "MMdd" ) );
												 	
                if ( bin.doesReceivingInstitutionIdExist() ) {
                    // add the receiving institution id
                    offer.setReceivingInstitutionId( bin.getReceiving_institution_id() );
                }
                              
                offer_set.addForexOffer( offer );
	            
            } // if ( sell_rate == null || sell_rate.isRateExpired() || sell_rate.isZero() )
        } // if ( is_foreign_currency_dispense  && "1".equals( properties ) )
		
        // Billing currency conversion needs the BIN to carry a billing currency; the rule lookup
        // again falls back to "000".
        if ( cardholder_billing_currency != null ) {
			properties = ht_scheme_rules.getSchemeRuleProperties( scheme_rule_profile_id, bin.getCardScheme(), 
					                                              dispensed_currency_code, local_currency_code,
							                                      cardholder_billing_currency, "DCC" );
			if ( properties == null ) {
		        properties = ht_scheme_rules.getSchemeRuleProperties( scheme_rule_profile_id, bin.getCardScheme(), 
						                                              dispensed_currency_code, local_currency_code,
						                                              _000_NO_CURRENCY_SPECIFIED, "DCC" );
	        	scheme_rule.setBillingCurrencyCode( _000_NO_CURRENCY_SPECIFIED );
			}
			
			scheme_rule.setConvertBilling( properties );
			
	        ForexOffer offer = new ForexOffer();
			offer.setType( Offer.DCC );
			offer.setTerminalLocalCurrency( local_currency_code );

			// The flag is set before rate_2 is checked. An unusable rate_2 therefore adds no offer
			// but still counts as offered in the final decline check.
			if ( !cardholder_billing_currency.equals( local_currency_code )  &&  "1".equals( properties ) ) {
	            
	        	offered_billing_currency_conversion = true;
	        	
	        	Rate rate_2 = null;
				
				// rate_2 converts the transaction side into the card currency. It is chosen in one
				// of three ways: card/settle BUY when the local offer exists, card/local BUY when
				// the dispense is already local, or a cross rate built from two stored rates.
				if ( offered_local_currency_conversion ) {
	                // Rate_2 currencies: <card>/<tran>
	                rate_2 = ht_rates.getRate( rates_profile_id,
		                                       cardholder_billing_currency,  // billing currency
		                                       currency_code_settlement,     // settlement currency
		                                       BuyOrSell.BUY );

	                RateRule rate_rule = new RateRule();
		            rate_rule.setProfile( rates_profile_id );
		            rate_rule.setCurrencyCode( cardholder_billing_currency );
		            rate_rule.setLocalCurrencyCode( currency_code_settlement );
		            rate_rule.setType( "BUY" );
	                if ( rate_2 != null && rate_2.getRate() != null ) {
		                rate_rule.setRate( rate_2.getRate().toString() );	                	
	                }
		            forex_config.addRateRule( rate_rule );
				}
				else if ( dispensed_currency_code.equals( local_currency_code ) ) {
	                // rate 2 is <card>/<local> if the dispensed_currency is <local> 
					rate_2 = ht_rates.getRate( rates_profile_id,
		                                       cardholder_billing_currency,  // billing currency
		                                       local_currency_code,          // local currency code = dispensed currency code = settlement code
		                                       BuyOrSell.BUY );

	                RateRule rate_rule = new RateRule();
		            rate_rule.setProfile( rates_profile_id );
		            rate_rule.setCurrencyCode( cardholder_billing_currency );
		            rate_rule.setLocalCurrencyCode( local_currency_code );
		            rate_rule.setType( "BUY" );
	                if ( rate_2 != null && rate_2.getRate() != null ) {
		                rate_rule.setRate( rate_2.getRate().toString() );	                	
	                }
		            forex_config.addRateRule( rate_rule );
				}
	            else {
		            // We have to calculate rate_2 as it is not in the database:
		            Rate rate_a = ht_rates.getRate( rates_profile_id,
		                                            cardholder_billing_currency, // billing currency
		                                            local_currency_code,         // local currency code
		                                            BuyOrSell.BUY );

		            RateRule rate_rule = new RateRule();
		            rate_rule.setProfile( rates_profile_id );
		            rate_rule.setCurrencyCode( cardholder_billing_currency );
		            rate_rule.setLocalCurrencyCode( local_currency_code );
		            rate_rule.setType( "BUY" );
		            if ( rate_a != null && rate_a.getRate() != null ) {
		                rate_rule.setRate( rate_a.getRate().toString() );	                	
		            }
		            forex_config.addRateRule( rate_rule );

		            Rate rate_b = ht_rates.getRate( rates_profile_id,
		                                            dispensed_currency_code,
		                                            local_currency_code,
		                                            BuyOrSell.SELL );

		            rate_rule = new RateRule();
		            rate_rule.setProfile( rates_profile_id );
		            rate_rule.setCurrencyCode( dispensed_currency_code );
		            rate_rule.setLocalCurrencyCode( local_currency_code );
		            rate_rule.setType( "SELL" );
		            if ( rate_b != null && rate_b.getRate() != null ) {
		                rate_rule.setRate( rate_b.getRate().toString() );	                	
		            }
		            forex_config.addRateRule( rate_rule );

		            if ( rate_a != null && !rate_a.isRateExpired( user_params.rates_expiry_period ) && !rate_a.isZero() &&
		                 rate_b != null && !rate_b.isRateExpired( user_params.rates_expiry_period ) && !rate_b.isZero() ) {
		                BigDecimal a = rate_a.getRate();
		                BigDecimal b = rate_b.getRate();
		               
		                rate_2 = new Rate( a.divide( b, 12, BigDecimal.ROUND_HALF_UP ),
		                                   new DateTime(), rate_a.getNrDecimalsSrc(),
		                                   rate_b.getNrDecimalsSrc() );
		            }
	            }

				if ( rate_2 != null && !rate_2.isRateExpired( user_params.rates_expiry_period ) && !rate_2.isZero() ) {
					offer.setCurrencyCard( cardholder_billing_currency );
	            
					BigDecimal conversion_billing_rate = rate_2.getRate();
					// Destination digits belong to the transaction or settle side and source
					// digits to the card side; convertMinorAmount is called in that direction.
					int nr_digits_tran_or_settle = rate_2.getNrDecimalsDst();
					int nr_digits_card = rate_2.getNrDecimalsSrc();
	            
		            Markup markup_rate_2 = null;
		                    
		            // The markup follows the same three cases as the rate. In the cross case, the
		            // BUY markup on card/local and the SELL markup on dispensed/local are merged
		            // by Markup.getCombinedMarkup.
		            if ( offered_local_currency_conversion ) {
	                    markup_rate_2 = ht_markups.getMarkup( markup_profile_id,
		                                                      cardholder_billing_currency, // card
		                                                      currency_code_settlement,    // tran
		                                                      BuyOrSell.BUY );
		                
		                MarkupRule markup_rule = new MarkupRule();
		                markup_rule.setProfile( markup_profile_id );
		                markup_rule.setCurrencyCode( cardholder_billing_currency );
		                markup_rule.setLocalCurrencyCode( currency_code_settlement );
		                markup_rule.setType( "BUY" );
		                if ( markup_rate_2 != null ) {
			                if ( markup_rate_2.getAsFactorExcluding() != null ) {
			                    markup_rule.setMarkup( markup_rate_2.getAsFactorExcluding().toString() );
			                }                
		                }
		                forex_config.addMarkupRule( markup_rule );
		            }
		            else if ( dispensed_currency_code.equals( local_currency_code ) ) {
		                /* set markup_2 only, not the combined markup */
		                markup_rate_2 = ht_markups.getMarkup( markup_profile_id,
		                                                      cardholder_billing_currency,    // <card>
		                                                      local_currency_code,            // <local> aka <tran>
		                                                      BuyOrSell.BUY );
		                
		                MarkupRule markup_rule = new MarkupRule();
		                markup_rule.setProfile( markup_profile_id );
		                markup_rule.setCurrencyCode( cardholder_billing_currency );
		                markup_rule.setLocalCurrencyCode( local_currency_code );
		                markup_rule.setType( "BUY" );
		                if ( markup_rate_2 != null ) {
			                if ( markup_rate_2.getAsFactorExcluding() != null ) {
			                    markup_rule.setMarkup( markup_rate_2.getAsFactorExcluding().toString() );
			                }		                	
		                }
		                forex_config.addMarkupRule( markup_rule );
		            }
		            else {
			            Markup markup_rate_a = ht_markups.getMarkup( markup_profile_id,
			                                                         cardholder_billing_currency, local_currency_code, BuyOrSell.BUY );
			            
		                MarkupRule markup_rule = new MarkupRule();
		                markup_rule.setProfile( markup_profile_id );
		                markup_rule.setCurrencyCode( cardholder_billing_currency );
		                markup_rule.setLocalCurrencyCode( local_currency_code );
		                markup_rule.setType( "BUY" );
		                if ( markup_rate_a != null ) {
			                if ( markup_rate_a.getAsFactorExcluding() != null ) {
				                markup_rule.setMarkup( markup_rate_a.getAsFactorExcluding().toString() );
			                }
		                }
		                forex_config.addMarkupRule( markup_rule );

		                Markup markup_rate_b = ht_markups.getMarkup( markup_profile_id,
		                                                             dispensed_currency_code, local_currency_code, BuyOrSell.SELL );

		                markup_rule = new MarkupRule();
		                markup_rule.setProfile( markup_profile_id );
		                markup_rule.setCurrencyCode( dispensed_currency_code );
		                markup_rule.setLocalCurrencyCode( local_currency_code );
		                markup_rule.setType( "SELL" );
		                if ( markup_rate_b != null ) {
			                if ( markup_rate_b.getAsFactorExcluding() != null ) {
			                	markup_rule.setMarkup( markup_rate_b.getAsFactorExcluding().toString() );
			                }
		                }
		                forex_config.addMarkupRule( markup_rule );
		                
		                markup_rate_2 = Markup.getCombinedMarkup( markup_rate_a, markup_rate_b );
		            }

		            // Unlike the settle rate, the billing rate is used as stored (not inverted)
		            // before the markup and the 7-decimal rounding.
		            if (markup_rate_2 != null) {
			            conversion_billing_rate = markup_rate_2.applyToRate( conversion_billing_rate );
		                offer.setMarkup( markup_rate_2.getAsFactorExcluding().toString() );
		            }

		            conversion_billing_rate = conversion_billing_rate.setScale(7, BigDecimal.ROUND_HALF_UP);
		            
		            String formatted_conversion_billing_rate = Currency.getRate( conversion_billing_rate.doubleValue() );
	    	        
	    	        offer.setConversionRateCard( formatted_conversion_billing_rate );
	                   
	    	        double amt_cardholder_billing = 0;
                double amt_fee_cardholder_billing = 0;

	                // With a local offer, the card amount is converted from the settle amount, not
	                // from field 4. The card fee is the settle fee as rescaled above, times the
	                // billing rate.
	                if ( offered_local_currency_conversion ) {
	                    amt_cardholder_billing =
	                        convertMinorAmount( original_amount_fxd.doubleValue(),
	                                            conversion_billing_rate.doubleValue(),
	                                            nr_digits_tran_or_settle, nr_digits_card );
                      
                      amt_fee_cardholder_billing = settle_fee_fxd.multiply( conversion_billing_rate ).doubleValue();

	                } // if ( offered_local_currency_conversion )
	                else {
		                String amount = msg_from_tm.getField( 4 );
		                BigDecimal bigd_amount = new BigDecimal( amount );
		                amt_cardholder_billing =
		                	convertMinorAmount( bigd_amount.doubleValue(),
		                                        conversion_billing_rate.doubleValue(),
		                                        nr_digits_tran_or_settle, nr_digits_card );
	                       
		                if ( !dispensed_currency_code.equals( local_currency_code ) ) {
		                    // foreign currency dispense but no local currency conversion
			                double amount_fee_dispensed_currency = CalculateDCCOnlyFee( rates_profile_id,
			                                                                            markup_profile_id,
			                                                                            terminal_info.getCommissionProfileID(),
			                                                                            dispensed_currency_code,
			                                                                            local_currency_code,
			                                                                            bin.getCardScheme(),
			                                                                            bigd_amount );
		                    
			                if ( amount_fee_dispensed_currency != 0.0 ) {
			                    offer.setAmountFeeTran( getSignedFee( amount_fee_dispensed_currency ) );
			                    offer.setAmountFeeSettle( getSignedFee( amount_fee_dispensed_currency ) );
			                    amt_fee_cardholder_billing = amount_fee_dispensed_currency * conversion_billing_rate.doubleValue();
			                }
		                }
	                } // else

	                // Card amounts are rounded to whole minor units and formatted to widths 12 and
	                // 8.
	                amt_cardholder_billing = Math.round( amt_cardholder_billing );
                  amt_fee_cardholder_billing = Math.round( amt_fee_cardholder_billing );

	                offer.setAmountCard( Convert.fromDoubleToUnsignedLongString( amt_cardholder_billing, 12 ) );
                  offer.setAmountFeeCard( Convert.fromDoubleToUnsignedLongString( amt_fee_cardholder_billing, 8 ) );
                  
                  offer.setDateConversion( new DateTime().get( "MMdd" ) );

                  if ( bin.doesReceivingInstitutionIdExist() ) {
	                    // add the receiving institution id
	                    offer.setReceivingInstitutionId( bin.getReceiving_institution_id() );
                  }
                  
	              offer_set.addForexOffer( offer );
				}
			} // if ( !cardholder_billing_currency.equals( local_currency_code ) )
		}  // if ( cardholder_billing_currency != null )

        forex_config.setSchemeRule( scheme_rule );
		
        // The rule record is attached only when the user parameter equals 1; any other value sends
        // offers without it.
        if ( user_params.getSaveForexConfig() == 1 ) {
            offer_set.setForexConfig( forex_config );
        }

		// A foreign dispense with nothing offered is declined with 58. A local dispense with
		// nothing offered is still approved, just without offers.
		if ( is_foreign_currency_dispense && !offered_billing_currency_conversion &&
	       	 !offered_local_currency_conversion && !offered_scheme_conversion ) {
    		msg_to_tm = constructDeclineResponseToTm( msg_from_tm, "58" );
			return new Action( msg_to_tm, null, null, null );
	    }

		// The approval echoes the amount, currency and switch key; no structured data is added
		// when there are no offers.
		msg_to_tm.copyFieldFrom( 4, msg_from_tm );  // amount
		msg_to_tm.copyFieldFrom( 49, msg_from_tm );  // currency code - tran
		msg_to_tm.copyPrivFieldFrom( 2, msg_from_tm );  // switch key
		msg_to_tm.putField( 39, "00" );

		if ( offer_set.getForexOfferCount() > 0 ) {
            StructuredData sd = msg_to_tm.getStructuredData();
            if ( sd == null ) {
                sd = new StructuredData();
            }

            // The XML is serialized and each CR or LF byte is replaced by a space, so the value
            // stays on one line inside structured data. new String uses the platform default
            // charset.
            ByteArrayOutputStream xml_out = new ByteArrayOutputStream();
            offer_set.toXml( xml_out, false );
            byte[] xml_bytes = xml_out.toByteArray();
            
            for ( int i = 0; i < xml_bytes.length; i++ ) {
                char this_char = (char) xml_bytes[ i ];
                if ( this_char == '\r' || this_char == '\n' ) {
                    xml_bytes[ i ] = (byte) ' ';
                }
            }                  
            
            sd.put( "ForexOfferSet", new String( xml_bytes ) );
            msg_to_tm.putStructuredData( sd );
        }        
		
		return new Action( msg_to_tm, null, null, null );
    }
   
	/**
	 * Construct the fee in the transaction currency.
	 * 
	 * @param settle_fee_fxd The fee in the settle currency.
	 * @param rate The rate in the transaction currency/the settle currency.
	 * @return The fee in the transaction currency.
	 * @throws Exception
	 */
    protected String constructAmountTranFee( BigDecimal settle_fee_fxd, BigDecimal rate ) throws Exception {
        if ( settle_fee_fxd == null && _0_BigDecimal.compareTo( settle_fee_fxd ) == 0 ) {
			return null;
		}

        // Converts a settle-currency fee into the dispensed currency by multiplying by the inverse
        // of the given settle rate. A zero rate yields a fee of 0 instead of a division error.
        double tran_fee = 0.0;

		if ( _0_BigDecimal.compareTo( rate ) != 0 ) {
			rate = invertAmount( rate );
			BigDecimal fee_bigd = settle_fee_fxd.multiply( rate );	
			tran_fee = Math.round( fee_bigd.doubleValue() );
		}

		// create the fee
		return getSignedFee( tran_fee );
    }
   
    public Action processAuthReqFromTranmgr( IInterchange interchange, Iso8583Post msg_from_tm ) throws Exception {
        // Authorization requests and admin requests share processForexRequest.
        return processForexRequest( msg_from_tm );
    }

    public Action processAuthAdvFromTranmgr( IInterchange interchange, Iso8583Post msg_from_tm ) throws Exception {
        // Advices are acknowledged with a fixed message type, the echoed switch key and code 00,
        // without touching any rate data.
        Iso8583Post msg_to_tm = new Iso8583Post();
        msg_to_tm.putMsgType( 304 );
        msg_to_tm.copyPrivFieldFrom( 2, msg_from_tm );
        msg_to_tm.putField( 39, "00" );
        return new Action( msg_to_tm, null, null, null );
    }

    protected void checkForLateFile( DateTime last_updated_datetime ) {
      // The allowed age is rates_file_interval hours in milliseconds; 24 hours gives 86,400,000
      // ms. The long literals keep the product in long arithmetic.
      long last_time = last_updated_datetime.toSqlTimestamp().getTime();
      DateTime dt_now = new DateTime();   // get the current time
      long now = dt_now.toSqlTimestamp().getTime();     // turn it into milliseconds
      
      if ( now - last_time > ( user_params.rates_file_interval * 1000L * 60L * 60L ) ) {  // if the file is late
         // now see if we have logged the warning today
         
         boolean logged_warning_today = last_late_warning != null && dt_now.get( YYYY_MM_DD ).equals( last_late_warning );
         // Warnings are raised only on weekdays, and at most once per yyyy/MM/dd date, by
         // comparing with last_late_warning.
         boolean should_log_warning = isWeekday( dt_now ) && !logged_warning_today;
         
         if ( should_log_warning ) 
         {
            EventRecorder.recordEvent( 
               new LateRateFileWarning( new AContext[ ] { interchange_context }, 
               new String [ ] { last_updated_datetime.get( "yyyy/MM/dd HH:mm:ss.SSS" ) } )
               );
            
            // Storing today's date stops repeat warnings on later polls the same day; setting the
            // flag arms the single "file received" event.
            last_late_warning = dt_now.get( YYYY_MM_DD );
            late_file_warning_logged = true;
         }
      }
      else if ( late_file_warning_logged ) {
         // Runs only once after a warning: the flag is cleared so the received event is not
         // repeated on later polls.
         late_file_warning_logged = false;
         EventRecorder.recordEvent( new LateRateFileReceived( new AContext[] {interchange_context} ) );
      }
   }

   private boolean isWeekday(DateTime dt_now) {
        // Returns false only when the day text from DateTime equals "Saturday" or "Sunday",
        // ignoring case; any other text counts as a weekday.
        String day_of_week = dt_now.get("E");
        if (day_of_week.equalsIgnoreCase("Saturday") || day_of_week.equalsIgnoreCase("Sunday") ) {
           return false;
        }
        return true;
    }

  /**
    * Places the currency conversion fields of the message into its structured data.
    */
   protected void setStructuredDataFields( Iso8583Post msg_to_tm ) throws Exception {
      // Reuses the message's existing structured data when present, so keys already in it are
      // kept. Only fields set on the message are copied, and the result is stored back at the end.
      StructuredData sd = msg_to_tm.getStructuredData();
      if ( sd == null ) {
         sd = new StructuredData();
      }
      
      if ( msg_to_tm.isFieldSet( 5 ) ) {  //_005_AMOUNT_SETTLE
        sd.put( StructuredDataKeys._005_AMOUNT_SETTLE, msg_to_tm.getField( 5 ) );
      }

      if ( msg_to_tm.isFieldSet( 6 ) ) {  //_006_AMOUNT_CARDHOLDER_BILL
          sd.put( StructuredDataKeys._006_AMOUNT_CARDHOLDER_BILL, msg_to_tm.getField( 6 ) );
      }

      if ( msg_to_tm.isFieldSet( 8 ) ) {  //_008_AMOUNT_CARDHOLDER_BILL_FEE
          sd.put( StructuredDataKeys._008_AMOUNT_CARDHOLDER_BILL_FEE, msg_to_tm.getField( 8 ) );
      }

      if ( msg_to_tm.isFieldSet( 9 ) ) {  //_009_CONV_RATE_SETTLE
          sd.put( StructuredDataKeys._009_CONV_RATE_SETTLE, msg_to_tm.getField( 9 ) );
      }

      if ( msg_to_tm.isFieldSet( 10 ) ) {  //_010_CONV_RATE_CARDHOLDER_BILL
          sd.put( StructuredDataKeys._010_CONV_RATE_CARDHOLDER_BILL, msg_to_tm.getField( 10 ) );
      }

      if ( msg_to_tm.isFieldSet( 16 ) ) {  //_016_DATE_CONV
          sd.put( StructuredDataKeys._016_DATE_CONV, msg_to_tm.getField( 16 ) );
      }

      if ( msg_to_tm.isFieldSet( 29 ) ) {  //_029_AMOUNT_SETTLE_FEE_
          sd.put( StructuredDataKeys._029_AMOUNT_SETTLE_FEE_, msg_to_tm.getField( 29 ) );
      }

      if ( msg_to_tm.isFieldSet( 50 ) ) {  //_050_CURRENCY_CODE_SETTLE
          sd.put( StructuredDataKeys._050_CURRENCY_CODE_SETTLE, msg_to_tm.getField( 50 ) );
      }

      if ( msg_to_tm.isFieldSet( 51 ) ) {  //_051_CURRENCY_CODE_BILL
          sd.put( StructuredDataKeys._051_CURRENCY_CODE_BILL, msg_to_tm.getField( 51 ) );
      }

      // attach the structured data back into the message
      msg_to_tm.putStructuredData( sd );
   }
   
   protected synchronized void refreshBins() throws Exception {
       // The data supplier from the user parameters selects which card schemes and BIN tables are
       // loaded.
       String data_supplier = user_params.getDataSupplier();
       
       Vector new_ordered_card_scheme_list = new Vector( 5, 5 );
       Hashtable new_bins_hashtable = new Hashtable();
       
       Connection cn = null;
       CallableStatement stmt = null;
       ResultSet rs = null;

       try {
           cn = JdbcUtils.getConnection();
           stmt = cn.prepareCall( "{CALL fx_get_card_scheme_list(?)}" );
           stmt.setString( 1, data_supplier );

           // Each scheme's BinsHashtable is built as the scheme is read. The row order becomes the
           // search precedence used in processForexRequest.
           for ( rs = stmt.executeQuery(); rs.next(); ) {
               String card_scheme = rs.getString( 1 );

               new_ordered_card_scheme_list.addElement( card_scheme );
               new_bins_hashtable.put( card_scheme,
                                       new BinsHashtable( data_supplier, card_scheme ) );
           }
           
           // Resources are closed on success here, and cleanup in finally handles the path where
           // the query or a table build throws.
           JdbcUtils.commitAndClose( cn, stmt, rs );
       }
       finally {
           JdbcUtils.cleanup( cn, stmt, rs );
       }
       
       // The BIN timestamp is advanced only after every BIN table has been built, so a failed load
       // is retried on the next poll that sees a newer time.
       DateTime date_time = PostForexInterface.getLastBinsUpdated();
       if ( date_time != null ) {
           last_bins_updated = date_time.toSqlTimestamp();
       }

       // update the instance variables if this part succeeds to ensure that
       // if there's an error in the above, the old data remains in force
       ordered_card_scheme_list = new_ordered_card_scheme_list;
       ht_bins = new_bins_hashtable;
   }

   public void init( IInterchange interchange ) throws Exception {
       // override defaults with system property values
       Properties system_properties = System.getProperties();
       
       // System properties override the admin ext tran type and the structured data key before any
       // request is processed.
       if ( system_properties.containsKey( EXT_TRAN_TYPE_FOR_GEN_ADMIN_PROP_NAME ) ) {
           ext_tran_type_for_gen_admin = system_properties.getProperty( EXT_TRAN_TYPE_FOR_GEN_ADMIN_PROP_NAME );
       }

       if ( system_properties.containsKey( ORIGINAL_TRAN_TYPE_SD_PROP_NAME ) ) {
           tran_type_property_name = system_properties.getProperty( ORIGINAL_TRAN_TYPE_SD_PROP_NAME );
       }

       // The Action returned by loadConfig, which carries the poll timer, is dropped by this void
       // method; the timer is armed from processTranmgrConnected.
       loadConfig( interchange.getName(), interchange.getUserParameter() );
       
       // BINs must be loaded here because loadConfig does not load them. Without this call,
       // processForexRequest would have no ordered_card_scheme_list to walk.
       refreshBins();
   }

	protected Iso8583Post constructDeclineResponseToTm( Iso8583Post msg_from_tm,
	                                                    String decline_rsp_code )
	throws Exception {
		// A decline carries only the response message type, the switch key and the response code;
		// no amount or currency fields are copied.
		Iso8583Post msg_to_tm = new Iso8583Post();
        msg_to_tm.putMsgType( Iso8583.MsgType.getResponse( msg_from_tm.getMsgType() ) );
   
	    msg_to_tm.copyPrivFieldFrom( 2, msg_from_tm );
		msg_to_tm.putField( 39, decline_rsp_code );

	    return msg_to_tm;
	}

    public Action processAdminReqFromTranmgr( IInterchange interchange, Iso8583Post msg )
    throws Exception {
        // Admin requests, including the tran type 91 form, are priced exactly like authorization
        // requests.
        return processForexRequest( msg );
    }   
   
    public Action processAcquirerRevAdvFromTranmgr( IInterchange interchange, Iso8583Post msg_from_tm ) throws Exception {
        // Acquirer reversal advices are acknowledged with a fixed message type and code 00; no
        // cached data is consulted or changed.
        Iso8583Post msg_to_tm = new Iso8583Post();
        msg_to_tm.putMsgType( 1072 );
        msg_to_tm.copyPrivFieldFrom( 2, msg_from_tm );
        msg_to_tm.putField( 39, "00" );

        return new Action( msg_to_tm, null, null, null );
    }
}
