package belvidor.mccredit;

import belvidor.core.crypto.DesKwp;
import belvidor.core.message.bitmap.HashtableMessage;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.SignedAmount;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.AcquirerKeyExchangedSuccessfully;
import belvidor.mccredit.eventrecorder.events.AcquirerWorkingKeyNotDefined;
import belvidor.mccredit.eventrecorder.events.IssuerKeyExchangedSuccessfully;
import belvidor.mccredit.eventrecorder.events.IssuerWorkingKeyNotDefined;
import belvidor.mccredit.eventrecorder.events.KeyExtractionFailure;
import belvidor.mccredit.eventrecorder.events.KeyLoadFailed;
import belvidor.mccredit.eventrecorder.events.ValueNoLongerInDictionary;
import belvidor.mccredit.xml.MasterCardFileUpdate.MasterCardFileUpdate;

public class McAuth extends AInterchangeDriver8583 {

    public static class StructureDataKeys
    {
        public final static String _MP_WALLET = "MP_WALLET";
        public final static String _CARDHOLDER_AUTH = "CARDHOLDER_AUTH";
        public final static String _TERM_COMP_IND = "TERM_COMP_IND";
        public final static String _MONEY_SEND_INFO = "MONEY_SEND_INFO"; 
        public final static String _OBS = "OBS";
        public final static String _ADD_PROC_INFO = "ADD_PROC_INFO";
        public final static String _ATC_INFO = "ATC_INFO";
        
        protected static String IGNORE_EXPIRY_DATE = "Belvidor:IgnoreExpiryDate";
        protected static  String PAYMENT_IND = "PAYMENTIND";
        public final static String INSTALLMENT_PAYMENT_PROCESSING = "InstallmentPaymentProcessing";
        
        protected final static String TOKEN_DATA = "TokenData";
        protected final static String REMOTE_PAYMENT_PROGRAM_TYPE_IDENTIFIER = "REMOTE_PAYMENT_PROGRAM_TYPE_IDENTIFIER";
        protected final static String MASTERCARD_MOBILE_REMOTE_PAYMENT_TRANSACTION_TYPE = "MASTERCARD_MOBILE_REMOTE_PAYMENT_TRANSACTION_TYPE";
        protected final static String MOBILE_PHONE_NUMBER = "MOBILE_PHONE_NUMBER";
        protected final static String CONVENIENCE_FEE = "CONVENIENCE_FEE";
    }
    
    static final class ParamsCmdSet {
        static final String SIGNON = "SIGNON";
        static final String SIGNOFF = "SIGNOFF";
        static final String SAF = "SAF";
        static final String KEYEXCHANGE = "KEYEXCHANGE";
        static final String ACTIVATION = "ACTIVATION";
        static final String DEACTIVATION = "DEACTIVATION";
    }
    
    static final class IpmSystemProperty {
        static final String PROCESS_INCOMING_FILES = "belvidor.mccredit.ipm.process_incoming_files";
        static final String POPULATOR_TIMER_EXPIRY = "belvidor.mccredit.ipm.populator_timer_expiry";
        
        static final String MAX_TRANSMISSION_NR = "belvidor.mccredit.ipm.max_transmission_nr";
        
        static final String ADVICE_TIMER_EXPIRY = "belvidor.mccredit.ipm.advice_timer_expiry";
        static final String REQUEST_TIMER_EXPIRY = "belvidor.mccredit.ipm.request_timer_expiry";
        static final String RETRY_LIMIT = "belvidor.mccredit.ipm.retry_limit";
    }
    
    /**
    * Source node hash table - stores various data items 
    */
    TimedHashtable source_hash = new TimedHashtable(DICTIONARY_TIMEOUT);

   
    /**
    * Value kept for sink node transactions; it can be converted to
    * and from a string representation.
    */ 
    public final class SinkHashValue
    {
        String trace_id;
        String original_data_element;

        /**
         * Serialises both fields by name so the constructor below can rebuild them.
         */
        public String toString()
        {
			HashtableMessage shv_string = new HashtableMessage();
            shv_string.put("trace_id", trace_id);
            shv_string.put("original_data_element", original_data_element);
            return shv_string.toMsgString();
        }

        public SinkHashValue()
        {
            trace_id = null;
            original_data_element = null;
        }
        
        /**
         * A null representation leaves both fields null. Otherwise this reverses toString, so a
         * value survives a round trip through its string form.
         */
        public SinkHashValue ( String string_representation )
        {
            trace_id = null;
            original_data_element = null;
            
            if ( string_representation != null )
            {
				HashtableMessage shv_string = new HashtableMessage();
                shv_string.fromMsgString(string_representation);
                
                trace_id = shv_string.get( "trace_id" );
                original_data_element = shv_string.get ( "original_data_element" );
            }
        }
    }  
    
    /**
    * Class for storing data to be added to global source hash
    * hashtable.
    */
    public final class SourceHashValue
    {
        String inf_data;
        String original_additional_data; 
        String additional_data;
        String record_data;
        String amount_cardholder_billing;
        String conv_rate_cardholder_billing;
        String date_conversion;
        String priv_data;
        String acc_status;
        String additional_amounts;        
        String add_data_national_use;

        public SourceHashValue()
        {
            inf_data            	= null;
            original_additional_data	= null;
            additional_data     	= null;
            record_data         	= null;
            amount_cardholder_billing   = null;
            conv_rate_cardholder_billing = null;
            date_conversion         	= null;
            priv_data               	= null;
            acc_status              	= null;
            additional_amounts      	= null;
            add_data_national_use      	= null;
        }
    }
    
    /**
    * Constants used to indicate State of the relationship 
    * between McAuth and the Mastercard Authorization Server
    */
    static final class State {        
        static final int IDLE = 0;
        static final int ACTIVE = 1;
    }


    private class SwitchData {
    	String card_acceptor_term_id;
        public SwitchData( String card_acceptor_term_id) {
            this.card_acceptor_term_id = card_acceptor_term_id ;
        }

    }
	
    /**
     * 10 * 60 * 1000 = 600000 ms, so entries vanish ten minutes after they are stored and
     * getEntryFromHash returns null.
     */
    private TimedHashtable card_acceptor_term_id_hash = new TimedHashtable( 10 * 60 * 1000 ); // 10 minutes
    
    /**
     * Names of the original data elements kept in the global source hash
     * hashtable.
     */
    public static class McOriginalDataElements    {        
        public static String DE3   = "DE3";
        public static String DE4   = "DE4";
        public static String DE5   = "DE5";
        public static String DE6   = "DE6";
        public static String DE9   = "DE9";
        public static String DE10  = "DE10";
        public static String DE22  = "DE22";
        public static String DE48  = "DE48";
        public static String DE49  = "DE49";
        public static String DE50  = "DE50";
        public static String DE51  = "DE51";
        public static String DE60  = "DE60";
        public static String DE61  = "DE61"; 
        public static String DE63  = "DE63";
        public static String DE121 = "DE121";
        public static String DE124 = "DE124";
    } // ~class McOriginalDataElements
    
    /**
     * Keys for generic lookups
     */
    public static final class GenericLookupKeys
        
    {
        public static final String TERMINAL_COMPLIANCE_INDICATOR = "TERMINAL_COMPLIANCE_INDICATOR";
        
        
    }
    
    /**
     * A transaction counts as fuel only when the terminal type is 01 or 07 and the operating
     * environment is 2 or 4. A missing pos data code gives false.
     */
    protected boolean isFuelAdminField123Tran (belvidor.core.message.bitmap.Iso8583Post msg_from_tranmgr)
    throws
        XFieldUnableToConstruct
    {
        // Pos data code is in de61
        boolean isFuelTran = false;
        
        PosDataCode posDataCode = msg_from_tranmgr.getPosDataCode();
        if (posDataCode!=null
                && (posDataCode.getTerminalType().equals("01")
                    || posDataCode.getTerminalType().equals("07")))
        {
            if
                (posDataCode.getOperatingEnvironment().equals("2")
                || posDataCode.getOperatingEnvironment().equals("4"))
            {
                isFuelTran = true;
            }
        }
        
        return isFuelTran;
    }
    
    String constructMcc102RecordData ( MasterCardFileUpdate mc_file_update,
                                       Iso8583Post msg_from_tranmgr )
    throws
    XBelvidor
    {
        // Builds the record in a fixed field order: PAN, entry reason, date and time last updated,
        // update code, VIP limit, VIP currency, purge date, card product and expiry. Adding or
        // reordering fields shifts every later offset.
        String record_data = "";
        record_data = msg_from_tranmgr.getField(2);
        // Pads the PAN with spaces to a fixed 19 characters, so every later field starts at the
        // same position whatever the card number length.
        record_data = Convert.resize( record_data, 19 , ' ' , true );
        
        // The existing record supplies every field that this update does not override, such as
        // dates, VIP limit and purge date.
        MasterCardFileUpdate102 mcc102 = new MasterCardFileUpdate102( mc_file_update.getRecordData() );
        
        /**
        * Entry reason code
        */
        String message_reason_code = msg_from_tranmgr.getField(56);
        // Reason codes 3000, 3001 and 3003 override the entry reason. Any other value, including
        // an absent DE56, keeps the entry reason from the existing record.
        if ( "3000".equals ( message_reason_code ) )
        {
            // Lost card
            record_data += "L";
        }
        else if ( "3001".equals ( message_reason_code)  )
        {
            // Stolen Card
            record_data += "S";
        }
        else if ( "3003".equals ( message_reason_code ) )
        {
            // Emergency Replacement Card
            record_data += "X";
        }
        else
        {
            // just copy the entry reason code.
            record_data += mcc102.getField ("Entry Reason");
        }
        /**
        * Date last updated
        */
        record_data += mcc102.getField ("Date last update" );
        
        /**
        * Time last update
        */
        record_data += mcc102.getField ("Time last update" );
        
        /**
        * Exception file update code
        */
        record_data += "00";
        
        /**
        * VIP Accumulative Limit
        */
        record_data += mcc102.getField("VIP Accumulative Limit");
        
        /**
        * VIP limit currency
        */
        record_data += mcc102.getField("VIP limit currency");
        
        /**
        * Purge date
        */
        record_data += mcc102.getField("Issuer-defined Purge Date");
        
        // Card product identifier
        if ( msg_from_tranmgr.isFieldSet(23) )
            record_data += msg_from_tranmgr.getField(23);
        else
            record_data += "000";
        
        //DE14 EXPIRATION_DATE
        if ( msg_from_tranmgr.isFieldSet(14) )
        {
            String expiry_date = msg_from_tranmgr.getField(14) ;
            { // expand the two-digit year to four digits and append the rest
                // Appends the expiry as a four-digit year followed by the rest of DE14. For
                // example, "2712" gives getYYYY("27") followed by "12". DE14 must be at least two
                // characters, or substring throws.
                record_data += DateTime.getYYYY ( expiry_date.substring( 0, 2 ) ) +
                                    expiry_date.substring( 2 ) ;
            }
            
        }
        else
        {
            // Six zeros fill the same width as a four-digit year plus a two-digit month, so the
            // record keeps its fixed length when DE14 is absent.
            record_data += "000000";
        }
            return  (record_data);
    }
    
	/**
	 * Pos entry mode is set before the original key on the first message queued for the
	 * transaction manager.
	 */
	private void constructUpdatedAdviceToTransactionManager(Iso8583McAuth msg_from_interchange, Action action) throws Exception
    {
    	Iso8583Post msg_to_tranmgr = (Iso8583Post)action.getMsgToTranmgr().firstElement();
    	constructPosEntryModeToTranmgrSource0120(msg_from_interchange, msg_to_tranmgr);
    	constructOriginalKeyToTranmgrSource0120(msg_from_interchange, msg_to_tranmgr);
	}
    
    protected static Boolean should_update_transaction_manager_conversion_rate;
    
    /**
     * The property is read once and cached in a static field for the whole JVM. Later changes to
     * the system property are ignored. Only the value "true", in any case, enables the update.
     */
    protected boolean shouldUpdateConversionRateToTransactionManager() 
    {
        if (should_update_transaction_manager_conversion_rate == null) 
        {
            should_update_transaction_manager_conversion_rate = new Boolean(Boolean.getBoolean("belvidor.mccredit.update_conversion_rate_to_transaction_manager"));
        }
        
        return should_update_transaction_manager_conversion_rate.booleanValue();
    }
    
    private String getAdditionalDataFromSourceHash (Iso8583Post msg_from_tranmgr)
    throws XBelvidor
    {
        EchoDataSource echo_data = new EchoDataSource();
        echo_data.fromMsg (msg_from_tranmgr.getField(59));
        String add_data_flag = echo_data.getField( EchoDataSource.Field.ADDITIONAL_DATA_FLAG);
        // Data is returned only when the echo data flag is "1". Null is returned both when the
        // flag is off and when the entry has expired, so callers cannot tell these apart. Only the
        // expiry case records an event.
        if ( add_data_flag != null && add_data_flag.equals("1") )
        {
            String switch_key = msg_from_tranmgr.getPrivField(2);
            SourceHashValue dict_value = (SourceHashValue) source_hash.get( switch_key );

            if (dict_value == null)
            {
                // The event carries the field number 48 and the STAN, so the transaction whose
                // dictionary entry expired can be identified.
                String event_params[] =
                { String.valueOf( Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE ) ,msg_from_tranmgr.getField( Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NUMBER )
                };				
                recordEvent( new  ValueNoLongerInDictionary ( event_params ));
                return null;
            }
            return dict_value.additional_data;
        }
        return null;
    }
    
    /**
     * Same lookup rules as getAdditionalDataFromSourceHash, but returns the original additional
     * data instead.
     */
    private String getOriginalAdditionalDataFromSourceHash (Iso8583Post msg_from_tranmgr)
    throws XBelvidor
    {
        EchoDataSource echo_data = new EchoDataSource();
        echo_data.fromMsg (msg_from_tranmgr.getField(59));
        String add_data_flag = echo_data.getField( EchoDataSource.Field.ADDITIONAL_DATA_FLAG);
        if ( add_data_flag != null && add_data_flag.equals("1") )
        {
            String switch_key = msg_from_tranmgr.getPrivField(2);
            SourceHashValue dict_value = (SourceHashValue) source_hash.get( switch_key );

            if (dict_value == null)
            {
                String event_params[] =
                { String.valueOf( Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE ) ,msg_from_tranmgr.getField( Iso8583.Bit._011_SYSTEMS_TRACE_AUDIT_NUMBER )
                };				
                recordEvent( new  ValueNoLongerInDictionary ( event_params ));
                return null;
            }
            return dict_value.original_additional_data;
        }
        return null;
    }
    
    /**
     * True if any one of the characters occurs. An empty pattern always gives false, and a null
     * value_string throws.
     */
    private boolean containsChars( String value_string, char[] char_pattern )
    {
        for( int i = 0; i < char_pattern.length; i++)
            if( value_string.indexOf( char_pattern[ i ] ) != -1)
                return true;

        return false; 
    }
    
    /**
     * Validation runs in a fixed order: class id, then working key definition, then key load. The
     * first failure records one event and returns false without trying further steps. If the
     * interchange is both source and sink, the same key value is loaded into both. A failure on
     * the source side stops the sink load. If it is neither, this returns true without loading
     * anything.
     */
    private boolean LoadAndVerifyKey( IInterchange interchange , Iso8583McAuth msg )
    	throws XBelvidor
    {
        
        KeyExchangeData key_exchange_data = new KeyExchangeData ();
        String check_digits = new String();
        
        key_exchange_data.fromMsg( msg.getField( 48 ) );
        
        // Only a key exchange of class PK is accepted. Anything else, including a missing class
        // id, fails extraction.
        if ( !KeyExchangeData.ClassId.PK.equals ( key_exchange_data.getField( KeyExchangeData.Field.CLASS_ID ) ) )
        {
            // Record event that The Key received is invalid
            recordEvent( new KeyExtractionFailure() );
            return false;
        }
        
        check_digits = key_exchange_data.getField( KeyExchangeData.Field.CHECK_DIGITS );
        // Spaces are stripped first and then zeros, so padding of either kind, or both mixed, is
        // removed before the check digits are compared.
        check_digits = Convert.strip( check_digits, ' ', true, 0);          
        check_digits = Convert.strip( check_digits, '0', true, 0);
        
        if( interchange.isSourceNode() )
        {
            DesKwp dkwp = interchange.getSourceNodeKwp();
            
            if( dkwp == null )
            {
                // Record event that The  Acquirer key is not defined
                recordEvent( new AcquirerWorkingKeyNotDefined() );
                return false;
            }
            
            if ( !interchange.loadSourceNodeKey( key_exchange_data.getField( KeyExchangeData.Field.KEY_VALUE ) , check_digits ) )
            {
                // Record Event that The key load has failed
                recordEvent( new KeyLoadFailed() );
                return false;
            }        

            
            // Record event that Working Key exchanged successfully
            recordEvent( new IssuerKeyExchangedSuccessfully() );
        }
        
        if( interchange.isSinkNode() )
        {
            DesKwp dkwp = interchange.getSinkNodeKwp();
            
            if( dkwp == null )
            {
                // Record event that the issuer key is not defined
                recordEvent( new IssuerWorkingKeyNotDefined() );
                return false;
            }
            
            if ( !interchange.loadSinkNodeKey( key_exchange_data.getField( KeyExchangeData.Field.KEY_VALUE ) , check_digits ) )
            {
                // Record event that The key load has failed
                recordEvent( new KeyLoadFailed() );
                return false;
            }     
            
            //Record event that Working Key exchanged successfully
            recordEvent( new AcquirerKeyExchangedSuccessfully() );
        }
        
        return true;
    }
    
    /**
     * Reads the first three characters as digits. A non-digit in those positions throws
     * NumberFormatException. Null or fewer than three characters is invalid, and characters after
     * the third are ignored. For example, "201" is valid, "251" fails on the second digit, and
     * "000" fails on the first.
     */
    private boolean checkServiceRestrictionCodeValid(String service_restriction_code)
    {
        if (service_restriction_code != null && service_restriction_code.length() >= 3)
        {
            int posn1 = Integer.parseInt(service_restriction_code.substring(0,1));
            int posn2 = Integer.parseInt(service_restriction_code.substring(1,2));
            int posn3 = Integer.parseInt(service_restriction_code.substring(2,3));

            switch(posn1) {

                // invalid: 0,3,4,8
                case 0: case 3: case 4: case 8: return false;
            }

			switch(posn2) {

				// invalid: 5,6,7,8,9
				case 5: case 6: case 7: case 8: case 9: return false;
			}

			switch(posn3) {

				// invalid: 8,9
				case 8: case 9: return false;
			}
            
            // if we get this far, then the service restriction code is valid.
            return true;
        }
        return false;
    }
    
	/**
	 * Returns null when no entry exists for the key or it has expired.
	 */
	private SwitchData getEntryFromHash( String key) throws Exception 
		{
		SwitchData switch_data = (SwitchData) card_acceptor_term_id_hash.get( key );
		return switch_data;
	}
    
    /**
     * Each name is paired with the length of the value stored under it. Changing a length changes
     * how much of that value can be kept.
     */
    public static class PersistentHashTableData
    {
        static final String ORIGINAL_0100_SK_KEY = "hash_key";    
        static final int ORIGINAL_0100_SK_KEY_LENGTH = 50;

        static final String ORIGINAL_0100_SK_SWITCH_KEY_VALUE = "switch_key";    
        static final int ORIGINAL_0100_SK_SWITCH_KEY_VALUE_LENGTH = 50;

        static final String IA_LOOKUP_KEY = "lookup_key";
    	static final int IA_LOOKUP_KEY_LENGTH = 60;

    	public static final String IA_NEXT_SWITCH_KEY = "next_switch_key";
        public static final int IA_NEXT_SWITCH_KEY_LENGTH = 32;

    	public static final String IA_CURRENT_DATE_TIME = "curr_date_time";
    	public static final int IA_CURRENT_DATE_TIME_LENGTH = 10;

    	public static final String IA_TRAN_AMOUNT = "tran_amount";
    	public static final int IA_TRAN_AMOUNT_LENGTH = 12;

    }
    
    /**
     * An absent DE28 gives false. Otherwise the amount part is compared with zero, so any non-zero
     * fee counts.
     */
    private boolean isTranFeeNonZero(Iso8583Post msg) throws Exception
    {
        if (msg.isFieldSet(Iso8583.Bit._028_AMOUNT_TRANSACTION_FEE))
        {
            SignedAmount signed_tran_fee = new SignedAmount(msg.getField(Iso8583.Bit._028_AMOUNT_TRANSACTION_FEE));
            double tran_fee_value = new Double(signed_tran_fee.getAmount()).doubleValue();
            if (tran_fee_value != 0.0)
            {
                return true;
            }
        }
        return false;
    }
    
   
    public static final class SecurityRelatedControlInformation {
        public static final String PIN_SECURITY_TYPE_CODE = "97"; 
        public static final String PIN_ENCRYPTION_TYPE_CODE = "01";
        public static final String RESERVED = "000000";
    }
    
    public static final class de43SettingLevels{
        public static final int _DE43_None = 0;
        public static final int _DE43_POS = 1;
        public static final int _DE43_ATM = 2;
        public static final int _DE43_ALL = 3;
    }

    
    public static final class ExtendedTranType {
        public static final String _4100_RETRIEVAL_REQUEST = "4100" ;
        public static final String _4101_CHARGEBACK = "4101" ;
        public static final String _4102_CHARGEBACK_REVERSAL = "4102" ;
        public static final String _4103_REPRESENTMENT = "4103" ;
        public static final String _4104_ARBITRATION_CHARGEBACK = "4104" ;
        public static final String _4105_FEE_COLLECTION = "4105" ;
        public static final String _4106_FUNDS_DISBURSEMENT = "4106" ;
        public static final String _4107_TEXT_MSG = "4107" ;
        public static final String _4108_RETRIEVAL_CONFIRMATION = "4108" ;
        public static final String _4109_REJECTION = "4109" ;
        public static final String _4110_ARBITRATION_CHARGEBACK_REVERSAL = "4110" ;
        public static final String _4111_REPRESENTMENT_REVERSAL = "4111" ;
        public static final String _4112_FEE_COLLECTION_REVERSAL = "4112" ;
        public static final String _4113_FUNDS_DISBURSEMENT_REVERSAL = "4113" ;
        public static final String _4114_RETRIEVAL_REQUEST_REVERSAL = "4114" ;
    }    

    public static final class DE48SE80AddressVerificationServiceRequestValues {
        public static final String _PV_PIN_VERIFIED = "PV" ;
        public static final String _TV_TRANSLATED_FOR_ISSUER_VERIFICATION = "TV" ;
        public static final String _PI_PIN_NOT_VERIFIED = "PI" ;
        public static final String _TI_UNABLE_TO_TRANSLATE_PIN = "TI" ;
    }

}
