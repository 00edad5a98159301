/*
 * Translates messages between the transaction manager and a Base24 interchange by extending
 * Base24BicIso: each override calls the parent first and then adjusts the message it returns. The
 * static block runs once, before any instance exists. It sets the default header, loads the MAC
 * message ids from the database, builds the CAVV result map and creates two persistent timed
 * tables for field 63 token data. init sets the context, parses the user parameters into
 * configuration fields and logs them, in that order. Responses coming in from the interchange get
 * private field 9 filled from CB or P6 tokens in field 63. Outbound messages copy field 18 when
 * configured, and the field 63 token data sent to the sink is stored so that a later acquirer
 * reversal can reuse it.
 */
package belvidor.base24;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.base24.eventrecorder.events.ErrorCreatingPersistentHashtables;
import belvidor.base24.eventrecorder.events.MacDataRetrievalFailure;
import belvidor.base24.eventrecorder.events.RuntimeParametersLoadedBiciso;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.XBelvidor;

/**
 * Adds field 63 token handling, optional field 18 forwarding and its own user-parameter parsing to
 * Base24BicIso.
 */
public class Base24BicIsoWrapES extends Base24BicIso {
    
    /**
     * Used as a set of MAC message ids loaded from base24_mac_messages; only the keys matter, and
     * each value is the empty string.
     */
    private static Hashtable mac_messages = new Hashtable();
    
    private static String DTD_NAME = "Base24Data";
    
    /**
     * Holds the field 63 token data sent to the sink, keyed by private field 2 of the outbound
     * message; constructPosTokenDataToRemoteSink0420 reads it back by private field 11.
     */
    public static PersistentTimedHashtable pos_add_data_snk_hash;
    /**
     * Built in the static block with the same layout as the sink table: a 32-character key and a
     * 600-character element.
     */
    public static PersistentTimedHashtable pos_add_data_src_hash;
    
   
    public static Hashtable valid_post_cavv_rslt_codes;
    /**
     * processUserParameters rejects a user parameter string that splits into fewer entries than
     * this.
     */
    private static final int MINIMUM_NR_OF_PARAMETERS_BEM = 14;
    
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, one day; assigned at the end of the static
     * block.
     */
    private static final Integer SCHEDULE_KEY_EXCHANGE_TIME;
    
    protected static final String _1_ONE = "1";
    
    protected static final String _0_ZERO = "0";
    
    protected static final String PARAM_DEFAULT = "<default:";
    
    protected static final String _END_BRACKET = ">";
    
    protected static final String PARAM_NOT_SET = "<not set>";
    
    protected static final String OPT_PREFIX = "opt";
    
    protected static final String COLON = ":";
    
    /**
     * Prefix of the optional key management role parameter; its value is whatever follows these
     * five characters.
     */
    protected static final String KEY_MANAGEMENT_ROLE_PREFIX = "opt1:";
    
    private static final String SOURCE_NODE_KEY_EXCHANGE = "source node key exchange";
    
    private static final String SINK_NODE_KEY_EXCHANGE = "sink node key exchange";
    
    private static final String INBOUND_MAC_KEY_EXCHANGE = "inbound mac key exchange";
    
    protected static final String ECHO_REQUEST_SEND = "echo request send";
    
    private static final String ECHO_RESPONSE_RECEIVE = "echo response receive";
    
    private static final String AUTO_SIGN_ON = "auto sign on";
    
    private static final String MANUAL_SIGN_ON = "manual sign on";
    
    private static final String MANUAL_SIGN_OFF = "manual sign off";
    
    private static final String SOURCE_NODE_KEY_NAME = "source node key (Issuer Working Key)";
    
    private static final String SINK_NODE_KEY_NAME = "sink node key (Acquirer Working Key)";
    
    private static final String MAC_KEY_NAME = "MAC key (Message Authentication Key)";
    
    private static final int MAX_SIZE_3D_SECURE_DATA_TO_INTERCHANGE = 80;
    
    private static final String _9F18_SCRIPT_HEADER = "9F18";
    
    private static final String _0_ORIGINAL_MSG_TYPE = "0";
    
    private static final char _0_CHAR = '0';
    
    private static final int _10_HEX_SIZE_OF_ISS_SCR_RSLT = 10;
    
    private static final String EMPTY_STR = "";
    
    private static final String _08_MOTO_TRAN = "08";
    
    /**
     * Set from runtime parameter 15. When true, P6 descriptions from inbound responses go into
     * private field 9, and outbound P5 tokens are built from private field 9.
     */
    boolean cfg_send_cc_data;
    
    /**
     * Set from runtime parameter 16. When true, each of the seven outbound methods below copies
     * field 18 from the transaction manager message.
     */
    boolean fwd_field_18;
    
    static {
        // Header values for messages built from default_header. processUserParameters later writes
        // the configured originator code into Base24Bem.default_header.
        default_header = new Header();
        default_header.putField( Header.Field.ISO_LITERAL, "ISO" );
        default_header.putField( Header.Field.PRODUCT_INDICATOR, "00" );
        default_header.putField( Header.Field.STATUS, "000" );
        default_header.putField( Header.Field.ORIGINATOR_CODE, "0" );
        default_header.putField( Header.Field.RESPONDER_CODE, "0" );
        
       
        // Loads the MAC message ids at class load. A database error here ends the process; see
        // setupDataFromBase24MacMessages.
        setupDataFromBase24MacMessages();
        
        setupDataFromBase24MacMessages();
        
        // Maps Base24 CAVV result codes to their Belvidor values. get returns null for codes not
        // in the map.
        valid_post_cavv_rslt_codes = new Hashtable();
        valid_post_cavv_rslt_codes.put( Iso8583Base24.CAVVResult._0_NOT_VALIDATED_ERRONEOUS_DATA, Base24Bem.CAVVResultPost._0_NOT_VALIDATED_ERRONEOUS_DATA );
        valid_post_cavv_rslt_codes.put( Iso8583Base24.CAVVResult._1_FAILED_VALIDATION, Base24Bem.CAVVResultPost._1_FAILED_VALIDATION );
        valid_post_cavv_rslt_codes.put( Iso8583Base24.CAVVResult._2_PASSED_VALIDATION, Base24Bem.CAVVResultPost._2_PASSED_VALIDATION );
        valid_post_cavv_rslt_codes.put( Iso8583Base24.CAVVResult._3_ISSUER_INCOMPLETE, Base24Bem.CAVVResultPost._3_VALIDATION_NOT_PERFORMED_ISSUER_INCOMPLETE );
        valid_post_cavv_rslt_codes.put( Iso8583Base24.CAVVResult._4_ISSUER_ERROR, Base24Bem.CAVVResultPost._4_VALIDATION_NOT_PERFORMED_ISSUER_ERROR );
        // Both tables get a 32-character VARCHAR key and a 600-character VARCHAR element column,
        // and both constructors receive the same 7200000L argument.
        try {
            PersistentTimedHashtable.TableDescription pos_add_table_descrip_snk = new PersistentTimedHashtable.TableDescription( "pos_add_data_snk_hash" );
            pos_add_table_descrip_snk.setKey( "hash_key", Types.VARCHAR, 32 );
            pos_add_table_descrip_snk.addColumn( "hash_element", Types.VARCHAR, 600, true );
            
            PersistentTimedHashtable.TableDescription pos_add_table_descrip_src = new PersistentTimedHashtable.TableDescription( "pos_add_data_src_hash" );
            pos_add_table_descrip_src.setKey( "hash_key", Types.VARCHAR, 32 );
            pos_add_table_descrip_src.addColumn( "hash_element", Types.VARCHAR, 600, true );
            
            
            pos_add_data_snk_hash = new PersistentTimedHashtable( pos_add_table_descrip_snk, 7200000L );
            pos_add_data_src_hash = new PersistentTimedHashtable( pos_add_table_descrip_src, 7200000L );
        }
        catch( Exception e ) {
            // The failure is recorded but not rethrown, so the class still loads and both tables
            // stay null.
            EventRecorder.recordEvent( e );
            EventRecorder.recordEvent( new ErrorCreatingPersistentHashtables() );
        }
        
        
        SCHEDULE_KEY_EXCHANGE_TIME = new Integer( 24 * 60 * 60 * 1000 );
    }
    
        /**
         * Handles an inbound POS transaction request or response. The parent builds the message
         * first, then private field 9 is filled from field 63 tokens. Every exception in that step
         * is swallowed, so a malformed field 63 still returns the parent's message.
         */
        public Iso8583Post processPosTranReqRspFromInterchange( Iso8583 msg, Base24SinkSaveData sink_save_data) throws Exception
    {
        Iso8583Post msg_to_tranmgr = super.processPosTranReqRspFromInterchange(msg,sink_save_data);
                
        
        
        try
        {
            // The CB amount is taken only when the processing code starts with "01" and field 63
            // is set. getAmount either returns exactly 19 characters, returns null or throws, so
            // the length check passes whenever a value comes back.
            if( msg.getField( 3 ).substring( 0, 2 ).equals( "01" ) && msg.isFieldSet( 63 ))
            {
               
                String amount = getAmount(msg.getField((63)));
                if (amount != null && amount.length() == 19)
                msg_to_tranmgr.putPrivField(9, amount);
            }
            
              
           // When both an amount and a description are found, the description is written second
           // and replaces the amount in private field 9.
           if(cfg_send_cc_data == true)
           {
               
               if( msg.isFieldSet( 63 ) )
               {
                   String commercialcodedescription = getCommercialCodeDescription(msg.getField((63)));
                   if(commercialcodedescription!=null && commercialcodedescription.length() > 0 )
                   {
                       if(commercialcodedescription.length() > 32)
                       {
                           commercialcodedescription = commercialcodedescription.substring(0, 32);
                       }
                       msg_to_tranmgr.putPrivField(9, commercialcodedescription);
                   }
               }
           }
        }
       
        catch(Exception ex){
        }
        return msg_to_tranmgr;
    }
    
     /**
      * Applies the same private field 9 enrichment as processPosTranReqRspFromInterchange, here to
      * authorization requests and responses from the interchange.
      */
     public Iso8583Post processPosAuthReqRspFromInterchange( Iso8583 msg, Base24SinkSaveData sink_save_data) throws Exception
    {
        Iso8583Post msg_to_tranmgr = super.processPosAuthReqRspFromInterchange(msg,sink_save_data);
        
       
           
           try
          {
              
            if( msg.getField( 3 ).substring( 0, 2 ).equals( "01" ) && msg.isFieldSet( 63 ))
            {
               
                String amount = getAmount(msg.getField((63)));
                if (amount != null && amount.length() == 19)
                msg_to_tranmgr.putPrivField(9, amount);
            }
            
              
           if(cfg_send_cc_data == true)
           {
               
               if( msg.isFieldSet( 63 ) )
               {
                   String commercialcodedescription = getCommercialCodeDescription(msg.getField((63)));
                   if(commercialcodedescription!=null && commercialcodedescription.length() > 0)
                   {
                       if(commercialcodedescription.length() > 32)
                       {
                           commercialcodedescription = commercialcodedescription.substring(0, 32);
                       }
                       msg_to_tranmgr.putPrivField(9, commercialcodedescription);
                   }
               }
           }
         }
        catch(Exception ex){
        }
     
            return msg_to_tranmgr;
    }
    
   /**
    * Extracts the amount from the CB token of an ISO field 63.
    * @param field The ISO field 63.
    * @return The amount, <code>null</code> if not found.
    */
   private String getAmount(String field) {
        // Each token starts two characters after a "!" and has a 2-character id, a 5-digit length,
        // one separator and then the data. For "! CB00020 " followed by 20 characters, the header
        // is "CB00020", the length is 20, the data is substring(8, 28), and its first 19
        // characters are returned.
        String field_no_header = field;
        int exclamation = field_no_header.indexOf("!");
        while (exclamation > -1) {
            field_no_header = field_no_header.substring(exclamation + 2);
            String tokenHeader = field_no_header.substring(0, 7);
            // A non-numeric length throws NumberFormatException, and a field that ends early
            // throws StringIndexOutOfBoundsException; both callers catch these.
            int length = Integer.parseInt(tokenHeader.substring(2));
            String tokenData = field_no_header.substring(8, (length + 8));
            if (tokenHeader.substring(0, 2).toUpperCase().equals("CB")) {
                return tokenData.substring(0, 19);
            } else {
                // A token that is not CB is skipped by cutting its 8-character prefix plus its
                // data, and the search moves on to the next "!".
                field_no_header = field_no_header.substring(length + 8);
                exclamation = field_no_header.indexOf("!");
            }
        }        
        return null;
    }
    

    /**
     * Fills the configuration fields from the interchange's user parameter string and returns an
     * Action holding any connection work queued on reinit. Each invalid value throws at once, so
     * fields parsed before that point have already changed.
     */
    private Action processUserParameters( IInterchange interchange, boolean is_reInit ) throws Exception
    {
        Action action = new Action();
        
        if( interchange.getUserParameter() == null || interchange.getUserParameter().length() == 0 )
        {
            throw new XUserParametersNotConfigured( interchange_context );
        }
        
        
        // Entries that isOptionalParameter accepts are set aside. The remaining mandatory entries
        // keep their relative order, and that order (index 0 to 13 below) fixes the meaning of
        // each one.
        String runtime_params[] = Convert.splitParams( interchange.getUserParameter() );
        if( runtime_params.length < MINIMUM_NR_OF_PARAMETERS_BEM )
        {
            throw new XIncorrectNrOfUserParameters( interchange_context, String.valueOf( MINIMUM_NR_OF_PARAMETERS_BEM ), String.valueOf( runtime_params.length ), interchange.getUserParameter() );
        }
        
        
        mandatory_user_params = new Vector( 16 );
        optional_user_params = new Vector();
        for( int i = 0; i < runtime_params.length; ++i )
        {
            if( isOptionalParameter(runtime_params[ i ] ))
            {
                optional_user_params.addElement( runtime_params[ i ] );
            }
            else
            {
                mandatory_user_params.addElement( runtime_params[ i ] );
            }
        }
        
        if( is_reInit )
        {
          
            // On reinit, the check methods receive the Action so they can queue sign-on, key
            // exchange or connection work for changed values.
            checkInitiateSignon( action, (String)mandatory_user_params.elementAt( 0 ) );
            checkInitiateKeyExchange( action, (String)mandatory_user_params.elementAt( 1 ) );
            checkInitiateMACKeyExchange( action, (String)mandatory_user_params.elementAt( 2 ) );
            checkMACing( (String)mandatory_user_params.elementAt( 3 ) );
            checkOriginatorCode( (String)mandatory_user_params.elementAt( 4 ) );
        }
        else
        {
            // On first init, each of the first four flags must be exactly "1" or "0"; any other
            // text throws XInvalidUserParameter naming that parameter.
            if( _1_ONE.equals( (String)mandatory_user_params.elementAt( 0 ) ) )
            {
                cfg_initiate_sign_on = true;
            }
            else if( _0_ZERO.equals( (String)mandatory_user_params.elementAt( 0 ) ) )
            {
                cfg_initiate_sign_on = false;
            }
            else
            {
                throw new XInvalidUserParameter( interchange_context, "Initiate Sign-on", (String)mandatory_user_params.elementAt( 0 ) );
            }
            
            if( _1_ONE.equals( (String)mandatory_user_params.elementAt( 1 ) ) )
            {
                cfg_init_xkeys = true;
            }
            else if( _0_ZERO.equals( (String)mandatory_user_params.elementAt( 1 ) ) )
            {
                cfg_init_xkeys = false;
            }
            else
            {
                throw new XInvalidUserParameter( interchange_context, "Initiate Key Exchange", (String)mandatory_user_params.elementAt( 1 ) );
            }
            
            if( _1_ONE.equals( (String)mandatory_user_params.elementAt( 2 ) ) )
            {
                cfg_init_x_mac_keys = true;
            }
            else if( _0_ZERO.equals( (String)mandatory_user_params.elementAt( 2 ) ) )
            {
                cfg_init_x_mac_keys = false;
            }
            else
            {
                throw new XInvalidUserParameter( interchange_context, "Initiate MAC Key Exchange", (String)mandatory_user_params.elementAt( 2 ) );
            }
            
            if( _1_ONE.equals( (String)mandatory_user_params.elementAt( 3 ) ) )
            {
                cfg_macing_on = true;
            }
            else if( _0_ZERO.equals( (String)mandatory_user_params.elementAt( 3 ) ) )
            {
                cfg_macing_on = false;
            }
            else
            {
                throw new XInvalidUserParameter( interchange_context, "MACing On", (String)mandatory_user_params.elementAt( 3 ) );
            }
            
            try
            {
               
                // Index 4 is stored unchanged and written into the originator code of Base24Bem's
                // default header. Any exception from putField is rethrown as an invalid-parameter
                // error.
                originator_responder_code = (String)mandatory_user_params.elementAt( 4 );
                Base24Bem.default_header.putField( Header.Field.ORIGINATOR_CODE, originator_responder_code );
            }
            
            catch( Exception e )
            {
                throw new XInvalidUserParameter( interchange_context, "Originator Code (Base24 headers)", (String)mandatory_user_params.elementAt( 4 ) );
            }
        }
        
        
        // Each id is fixed to its width with Convert.resize using spaces: the sharing group to 24
        // characters, the FIIDs and networks to 4. For example, "ABC" gets one space to reach 4
        // characters.
        cfg_sharing_group_id = Convert.resize( (String)mandatory_user_params.elementAt( 5 ), 24, ' ', true );
        cfg_card_fiid = Convert.resize( (String)mandatory_user_params.elementAt( 6 ), 4, ' ', true );
        cfg_card_nwk = Convert.resize( (String)mandatory_user_params.elementAt( 7 ), 4, ' ', true );
        cfg_term_fiid = Convert.resize( (String)mandatory_user_params.elementAt( 8 ), 4, ' ', true );
        cfg_term_nwk = Convert.resize( (String)mandatory_user_params.elementAt( 9 ), 4, ' ', true );
        // Only the length is checked, so any 3-character string is accepted.
        cfg_settlement_currency = (String)mandatory_user_params.elementAt( 10 );
        if( cfg_settlement_currency.length() != 3 )
        {
            throw new XInvalidUserParameter( interchange_context, "Settlement Currency", cfg_settlement_currency );
        }
       
        // These two flags index the raw runtime_params array, so positions 15 and 16 count
        // optional entries as well as mandatory ones.
        if( _1_ONE.equals( runtime_params[15] ))
        {
            cfg_send_cc_data = true;
        }
        else if( _0_ZERO.equals(runtime_params[15] ))
        {
            cfg_send_cc_data = false;
        }
       else
       {
            throw new XBelvidor( -1073731786, new String[] { interchange.getName(), "Commercial Code Description flag not set", runtime_params[15] } );
       }
         
         if( _1_ONE.equals( runtime_params[16] ))
        {
            fwd_field_18 = true;
        }
        else if( _0_ZERO.equals(runtime_params[16] ))
        {
            fwd_field_18 = false;
        }
       else
       {
            throw new XBelvidor( -1073731786, new String[] { interchange.getName(), "Forward field-18 flag", runtime_params[16] } );
       }
       
        
        
        try
        {
            
            // Accepts 0 to 3. The range error thrown inside the try, like a NumberFormatException,
            // is caught below and rethrown for the same parameter.
            construct_pos_entry_mode = Integer.parseInt( (String)mandatory_user_params.elementAt( 11 ) );
            if( construct_pos_entry_mode < 0 || construct_pos_entry_mode > 3 )
            {
                throw new XInvalidUserParameter( interchange_context, "Construct POS Entry Mode", (String)mandatory_user_params.elementAt( 11 ) );
            }
        }
       
        catch( Exception e )
        {
            throw new XInvalidUserParameter( interchange_context, "Construct POS Entry Mode", (String)mandatory_user_params.elementAt( 11 ) );
        }
        
        
        try
        {
           
            // The parameter is given in seconds and stored in milliseconds, so "30" becomes 30000.
            // On reinit, checkEchoTimer gets the Action so it can react to the new interval.
            echo_test_interval = new Integer( ( Integer.parseInt( (String)mandatory_user_params.elementAt( 12 ) ) * 1000 ) );
            if( is_reInit )
            {
                checkEchoTimer( action );
            }
        }
        
        catch( Exception e )
        {
            throw new XInvalidUserParameter( interchange_context, "Echo Test Interval", (String)mandatory_user_params.elementAt( 12 ) );
        }
        
        
       
        Enumeration enum_opt = optional_user_params.elements();
        int optional_params_processed = 0;
        String param_value;
        // These descriptions start as "<not set>" and "<default:1>" and change only when the
        // matching optional parameter appears; logInitializationSuccessful prints them.
        cfg_receiving_inst_id_code_descr = PARAM_NOT_SET;
        cfg_is_key_generator_descr = PARAM_DEFAULT + _1_ONE + _END_BRACKET;
       
        // The loop stops after two recognized optional parameters. Unrecognized entries are passed
        // over without counting, and a repeated prefix counts again, with the later value winning.
        while( enum_opt.hasMoreElements() && ( optional_params_processed < 2 ))
        {
            param_value = (String)enum_opt.nextElement();
            
            if( param_value.startsWith( "opt2:" ) )
            {
                optional_params_processed++;
                // The receiving institution id is the text after "opt2:" and may be at most 11
                // characters.
                cfg_receiving_inst_id_code = param_value.substring( 5 );
                cfg_receiving_inst_id_code_descr = cfg_receiving_inst_id_code;
                
                if( cfg_receiving_inst_id_code.length() > 11 )
                {
                    throw new XIncorrectUserParameterLength( interchange_context, "Receiving Institution ID Code", String.valueOf( cfg_receiving_inst_id_code.length() ) );
                }
            }
            else if( param_value.startsWith( KEY_MANAGEMENT_ROLE_PREFIX ) )
            {
                optional_params_processed++;
                // The text after "opt1:" must be "1" (this side generates keys) or "0".
                String temp =  param_value.substring( 5 );
                
                if( _1_ONE.equals( temp ) )
                {
                    cfg_is_key_generator = true;
                    cfg_is_key_generator_descr = temp;
                }
                else if( _0_ZERO.equals( temp ))
                {
                    cfg_is_key_generator = false;
                    cfg_is_key_generator_descr = temp;
                }
                else
                {
                    throw new XInvalidUserParameter( interchange_context, "Key Management Role", temp );
                }
            }
        }
        
        
       
        
        // Additional data is read by fixed position: index 6 is the cutover status, index 8 the
        // number of keys and index 10 the key processing type, so at least 11 characters are
        // needed.
        cfg_additional_data = (String)mandatory_user_params.elementAt( 13 );
        if( cfg_additional_data.length() < 11 )
        {
            throw new XIncorrectUserParameterLength( interchange_context, "Additional Data", String.valueOf( cfg_additional_data.length() ) );
        }
        if( cfg_additional_data.charAt( 6 ) == '0' )
        {
            // On reinit, a different cutover status queues a DISCONNECT and records the new
            // status; an unchanged status queues nothing.
            if( is_reInit )
            {
                if( cutover_status != CutoverStatus.EQUAL_SETTLEMENT )
                {
                    action.putConnectionAction( Action.Comms.DISCONNECT );
                    cutover_status = CutoverStatus.EQUAL_SETTLEMENT;
                }
            }
            else
            {
                cutover_status = CutoverStatus.EQUAL_SETTLEMENT;
            }
        }
        else if( ( cfg_additional_data.charAt( 6 ) == '1' ) || ( cfg_additional_data.charAt( 6 ) == '2' ) )
        {
            if( is_reInit )
            {
                if( cutover_status != CutoverStatus.SLAVE )
                {
                    action.putConnectionAction( Action.Comms.DISCONNECT );
                    cutover_status = CutoverStatus.SLAVE;
                }
            }
            else
            {
                cutover_status = CutoverStatus.SLAVE;
            }
        }
        else
        {
            throw new XIncorrectAdditionalDataSubfield( interchange_context, "Cutover status", String.valueOf( cfg_additional_data.charAt( 6 ) ), "0\" / \"1\" / \"2" );
        }
       
        // The number of keys is only validated here; the accepted values are '0', '1', '2' and a
        // space.
        if( ( cfg_additional_data.charAt( 8 ) != '0' ) && ( cfg_additional_data.charAt( 8 ) != '1' ) && ( cfg_additional_data.charAt( 8 ) != '2' ) && ( cfg_additional_data.charAt( 8 ) != ' ' ) )
        {
            throw new XIncorrectAdditionalDataSubfield( interchange_context, "Number of Keys", String.valueOf( cfg_additional_data.charAt( 8 ) ), "0\" / \"2\" / \" " );
        }
        
        // The key processing type must agree with the key management role: 'M' requires the key
        // generator role, 'S' forbids it, and '0' and 'N' accept either role.
        if( ( cfg_additional_data.charAt( 10 ) == 'M' ) && ( !cfg_is_key_generator ) )
        {
            throw new XIncompatibleAdditionalDataUserParameter( interchange_context, cfg_additional_data.substring( 10, 11 ), cfg_is_key_generator_descr );
        }
        else if( ( cfg_additional_data.charAt( 10 ) == 'S' ) && ( cfg_is_key_generator ) )
        {
            throw new XIncompatibleAdditionalDataUserParameter( interchange_context, cfg_additional_data.substring( 10, 11 ), cfg_is_key_generator_descr );
        }
        else if( ( cfg_additional_data.charAt( 10 ) != '0' ) && ( cfg_additional_data.charAt( 10 ) != 'N' ) && ( cfg_additional_data.charAt( 10 ) != 'M' ) && ( cfg_additional_data.charAt( 10 ) != 'S' ) )
        {
            throw new XIncorrectAdditionalDataSubfield( interchange_context, "Key processing type", String.valueOf( cfg_additional_data.charAt( 10 ) ), "0\" / \"N\" / \"M\" / \"S" );
        }
        
        
        if( cfg_macing_on && interchange.isSourceNode() )
        {
         
            // For a source node with MACing on, the current and previous keys are fetched by name;
            // an interchange named "NODE1" uses "NODE1_IKWA" and "NODE1_IOLD".
            kwa = CryptoManager.getKwa( new StringBuffer( String.valueOf( interchange.getName() ) ).append( "_IKWA" ).toString() );
            old_kwa = CryptoManager.getKwa( new StringBuffer( String.valueOf( interchange.getName() ) ).append( "_IOLD" ).toString() );
            
        }
        
        if( _1_ONE.equals( runtime_params[15] ))
        {
            cfg_send_cc_data = true;
        }
        else if( _0_ZERO.equals(runtime_params[15] ))
        {
            cfg_send_cc_data = false;
        }
       else
       {
            throw new XBelvidor( -1073731786, new String[] { interchange.getName(), "Commercial Code Description flag not set", runtime_params[15] } );
       }
        
        if( _1_ONE.equals( runtime_params[16] ))
        {
            fwd_field_18 = true;
        }
        else if( _0_ZERO.equals(runtime_params[16] ))
        {
            fwd_field_18 = false;
        }
       else
       {
            throw new XBelvidor( -1073731786, new String[] { interchange.getName(), "Forward field-18 flag", runtime_params[16] } );
       }

        // Runs after all parameters are set, so the parent resolves source and sink node names
        // from the interchange last.
        super.getSourceNodeSinkNodeNames( interchange );
        
        return action;
    }
    
   
    /**
     * Field 18 is copied only when fwd_field_18 is set. A failure during the copy is ignored and
     * the parent's message is returned as built.
     */
    public Iso8583Base24 processPosTranReqFromTranmgr( Iso8583Post msg ) throws Exception
    {
        Iso8583Base24 msg_to_remote = super.processPosTranReqFromTranmgr( msg );
        
        try
        {
            if( fwd_field_18 )   
            {
                msg_to_remote.copyFieldFrom( 18, msg );
            }
        }
       
        catch( Exception ex1 )
        {
        }
     return msg_to_remote;
    }
    
   /**
    * Adds the same optional field 18 copy to ATM transaction requests, ignoring any copy failure.
    */
   public Iso8583Base24 processAtmTranReqFromTranmgr( Iso8583Post msg ) throws Exception
    {
        Iso8583Base24 msg_to_remote = super.processAtmTranReqFromTranmgr( msg );
          
          try
        {
            if( fwd_field_18 )   
            {
                msg_to_remote.copyFieldFrom( 18, msg );
            }
        }
       
        catch( Exception ex1 )
        {
        }
       
      return msg_to_remote;
    }
    
     /**
      * Adds the same optional field 18 copy to ATM transaction advices.
      */
     public Iso8583Base24 processAtmTranAdvFromTranmgr( Iso8583Post msg ) throws Exception
    {
        Iso8583Base24 msg_to_remote = super.processAtmTranAdvFromTranmgr( msg );
          
          try
        {
            if( fwd_field_18 )   
            {
                msg_to_remote.copyFieldFrom( 18, msg );
            }
        }
       
        catch( Exception ex1 )
        {
        }
       
     return msg_to_remote;
    }
    
    /**
     * Adds the same optional field 18 copy to POS transaction advices.
     */
    public Iso8583Base24 processPosTranAdvFromTranmgr( Iso8583Post msg ) throws Exception
    {
        Iso8583Base24 msg_to_remote = super.processPosTranAdvFromTranmgr(msg);  
        
        try
        {
            if( fwd_field_18 )   
            {
                msg_to_remote.copyFieldFrom( 18, msg );
            }
        }
       
        catch( Exception ex1 )
        {
        }
      
    return msg_to_remote;
    }
    
    /**
     * After the optional field 18 copy, additional amounts are added outside the try, so a failure
     * there reaches the caller.
     */
    public Iso8583Base24 processPosAuthReqFromTranmgr( Iso8583Post msg ) throws Exception
    {
        Iso8583Base24 msg_to_remote = super.processPosAuthReqFromTranmgr(msg); 
        
        try
        {
            if( fwd_field_18 )    
            {
                msg_to_remote.copyFieldFrom( 18, msg );
            }
        }
       
        catch( Exception ex1 )
        {
        }
    
        addAdditionalAmountsToRemoteMessage( msg, msg_to_remote );
        return msg_to_remote;
    }
    
     /**
      * Adds the same optional field 18 copy to ATM acquirer reversal advices.
      */
     public Iso8583Base24 processAtmAcquirerRevAdvFromTranmgr( Iso8583Post msg ) throws Exception
    {
        Iso8583Base24 msg_to_remote = super.processAtmAcquirerRevAdvFromTranmgr( msg );
            
            try
        {
            if( fwd_field_18 )    
            {
                msg_to_remote.copyFieldFrom( 18, msg );
            }
        }
       
        catch( Exception ex1 )
        {
        }
    
      return msg_to_remote;
    }
    
    public Iso8583Base24 processPosAcquirerRevAdvFromTranmgr( Iso8583Post msg ) throws Exception
    {
        // Builds the POS acquirer reversal advice here instead of calling the parent. The header
        // comes from constructPosHeaderSinkNode, the message type is copied unchanged, fixed
        // fields are copied directly, and the construct helpers fill the rest.
        Iso8583Base24 msg_to_remote = new Iso8583Base24();
      
        msg_to_remote.putHeader( constructPosHeaderSinkNode() );
        msg_to_remote.putMsgType( msg.getMsgType() );
        msg_to_remote.copyFieldFrom( 4, msg );
        msg_to_remote.copyFieldFrom( 7, msg );
        msg_to_remote.copyFieldFrom( 11, msg );
        msg_to_remote.copyFieldFrom( 12, msg );
        msg_to_remote.copyFieldFrom( 13, msg );
        msg_to_remote.copyFieldFrom( 14, msg );
        msg_to_remote.copyFieldFrom( 15, msg );
      
        msg_to_remote.copyFieldFrom( 32, msg );
        msg_to_remote.copyFieldFrom( 39, msg );
        msg_to_remote.copyFieldFrom( 42, msg );
        msg_to_remote.copyFieldFrom( 49, msg );
        constructSinkProcessingCodeToRemote( msg, msg_to_remote );
        constructSinkDateCapturefromDateSettlementToRemote( msg, msg_to_remote );
        constructPosEntryModeToRemoteSink( msg, msg_to_remote );
        constructPosConditionCodeToRemoteSink( msg, msg_to_remote );
        constructTrack2ToRemote( msg, msg_to_remote );
        constructRetrievalRefNrToRemoteSink( msg, msg_to_remote );
        constructAuthIdRspToRemote( msg, msg_to_remote );
        constructCardAcceptorTermIdToRemote( msg, msg_to_remote );
        constructCardAcceptorNameLocationToRemote( msg, msg_to_remote );
        constructPosAdditionalDataToRemote( msg, msg_to_remote );
        addAdditionalAmountsToRemoteMessage( msg, msg_to_remote );
        constructSinkPosTerminalDataToRemote( msg, msg_to_remote );
        constructPosCardIssuerDataToRemote( msg, msg_to_remote );
        // Reuses the field 63 stored when the original request was sent, looked up by private
        // field 11, and rebuilds field 63 only when nothing is found.
        constructPosTokenDataToRemoteSink0420( msg, msg_to_remote );
        constructOriginalDataElementsToRemote( msg, msg_to_remote );
        constructRcvInstIdToRemote( msg, msg_to_remote );
        constructAccountId1ToRemote( msg, msg_to_remote );
        constructPosAuthIndicatorsToRemote( msg, msg_to_remote );
        constructPosInvoiceDataToRemote( msg, msg_to_remote );
        constructPosBatchDataToRemote( msg, msg_to_remote );
        constructSinkPosSettlementDataToRemote( msg, msg_to_remote );
        constructPosPreauthDataToRemote( msg, msg_to_remote );
    
        
         try
        {
            if( fwd_field_18 )    
            {
                msg_to_remote.copyFieldFrom( 18, msg );
            }
        }
       
        catch( Exception ex1 )
        {
        }
      
      return msg_to_remote;
    }

    /**
     * Records one event whose single string lists the configuration in parse order, separated by
     * commas. Items 4, 11 and 12 are the raw parameter text, so mandatory_user_params must already
     * be filled.
     */
    protected void logInitializationSuccessful()
    {
        super.recordEvent( new RuntimeParametersLoadedBiciso( new AContext[] { interchange_context }, new String[] { new StringBuffer( String.valueOf( cfg_initiate_sign_on ) ).append( ", " ).append( cfg_init_xkeys ).append( ", " ).append( cfg_init_x_mac_keys ).append( ", " ).append( cfg_macing_on ).append( ", " ).append( mandatory_user_params.elementAt( 4 ).toString() ).append( ", " ).append( cfg_sharing_group_id ).append( ", " ).append( cfg_card_fiid ).append( ", " ).append( cfg_card_nwk ).append( ", " ).append( cfg_term_fiid ).append( ", " ).append( cfg_term_nwk ).append( ", " ).append( cfg_settlement_currency ).append( ", " ).append( mandatory_user_params.elementAt( 11 ).toString() ).append( ", " ).append( mandatory_user_params.elementAt( 12 ).toString() ).append( ", " ).append( cfg_additional_data ).append( ", " ).append( cfg_is_key_generator_descr ).append( ", " ).append( cfg_receiving_inst_id_code_descr ).toString() } ) );
    }
    
    
    /**
     * Wraps private field 9 in a P5 token. Returns the empty string when field 9 is absent or when
     * any step throws.
     */
    public String constructCommercialCodeTokenToRemote( Iso8583Post msg ) throws Exception
    {
        try
        {
            if( !msg.isPrivFieldSet( 9 ) ){
                return EMPTY_STR;
            }
           
            Token token = new Token( 4 );
            token.setValues( "P5", Convert.getData( msg.getPrivField( 9 ) ) );
            
            return Convert.getString( token.toMsg() );
        }
        catch( Exception e )
        {
            return EMPTY_STR;
        }
    }
    
    
    public void constructPosTokenDataToRemoteSink( Iso8583Post msg, Iso8583Base24 msg_to_remote ) throws Exception
    {
        // Field 63 is built from tokens B2, B3, B4, C6, C0 and BJ, plus P5 when cfg_send_cc_data
        // is set and private field 9 is present.
        TokenData token_data = new TokenData();
        
        token_data.putTokenData( "B2", constructEmvReqDataTokenToRemote( msg ) );
        token_data.putTokenData( "B3", constructEmvDiscDataTokenToRemote( msg ) );
        token_data.putTokenData( "B4", constructEmvStatusDataTokenToRemote( msg, msg_to_remote ) );
        token_data.putTokenData( "C6", construct3DSecureDataTokenToRemote( msg ) );
        token_data.putTokenData( "C0", constructC0TokenToRemote( msg ) );
        token_data.putTokenData( "BJ", constructEmvIssuerScriptResultsDataTokenToRemote( msg ) );
        
          if (cfg_send_cc_data == true) {
         if( msg.isPrivFieldSet( 9 ) )
        {
            try
            {
                token_data.putTokenData( "P5", constructCommercialCodeTokenToRemote( msg ) );
                System.out.println (new StringBuffer("P5_Token: ").append(new String(token_data.toMsg())).toString());
            }
            catch( Exception ignored )                       
            {
            }
        }
        }
  
        // With no tokens, field 63 stays unset and nothing is stored in the sink table.
        if( token_data.getNumTokens() <= 0 )
        {
            return;
        }
        
       
        msg_to_remote.putField( 63, Convert.getString( token_data.toMsg() ) );
        
        // The same bytes placed in field 63 are stored under private field 2, so a later reversal
        // can reuse them through constructPosTokenDataToRemoteSink0420.
        pos_add_data_snk_hash.put( msg.getPrivField( 2 ), Convert.getString( token_data.toMsg() ));
    }

    /**
     * Extracts the commercial code description from an ISO field 63
     * @param field The ISO field 63.
     * @return The commercial code description, <code>null</code> if not found.
     */
    private String getCommercialCodeDescription(String field)
    {
        // Uses the same token walk as getAmount, but looks for a P6 token and returns its first 32
        // data characters; a P6 token with fewer than 32 characters throws.
        String field_no_header = field;
        int exclamation = field_no_header.indexOf("!");
        String commercialcodedescription = null;
        while (exclamation > -1) {
            field_no_header = field_no_header.substring(exclamation + 2);
            String tokenHeader = field_no_header.substring(0, 7);
            int length = Integer.parseInt(tokenHeader.substring(2));
            String tokenData = field_no_header.substring(8, (length + 8));
            if (tokenHeader.substring(0, 2).toUpperCase().equals("P6")) {
                return tokenData.substring(0, 32);
            } else {
                field_no_header = field_no_header.substring(length + 8);
                exclamation = field_no_header.indexOf("!");
            }
        }
        return commercialcodedescription;
    } // end getCommercialCodeDescription()
    
    public Base24SinkSaveData constructSinkSaveDataToRemote( Iso8583Post msg  ) throws Exception
    {
        // The arguments are passed in this order: field 37, field 12, field 13, field 15, private
        // field 2 and field 3.
        return new Base24SinkSaveData( msg.getField( 37 ), msg.getField( 12 ), msg.getField( 13 ), msg.getField( 15 ), msg.getPrivField( 2 ),msg.getField( 3 ) );
    }

    private static void setupDataFromBase24MacMessages() {
        // Reads every message_id from base24_mac_messages into mac_messages. On SQLException an
        // event is recorded and System.exit(0) ends the JVM. The finally block releases the
        // connection, statement and result set and ignores errors from that cleanup.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try {
            cn = JdbcUtils.getConnection();
           
            stmt = cn.prepareCall("SELECT message_id FROM base24_mac_messages");
            rs = stmt.executeQuery();
            while (rs.next()) {               
                mac_messages.put(rs.getString(1), EMPTY_STR);
            }
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (SQLException e) {
            EventRecorder.recordEvent(new MacDataRetrievalFailure(new AContext[]{new ExceptionContext(e)}));
            System.exit(0);
        } finally {
            try {
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException ex) {
            }
        }
    }

    private void constructPosTokenDataToRemoteSink0420( Iso8583Post msg, Iso8583Base24 msg_to_interchange ) throws Exception
    {
        // On a miss, fresh tokens are built, and that call also stores them under this message's
        // private field 2.
        String pos_data = (String)pos_add_data_snk_hash.get( msg.getPrivField( 11 ) );
           
        if (pos_data != null) {
                msg_to_interchange.putField(63, pos_data);
        }
        else
        {
           
            constructPosTokenDataToRemoteSink( msg, msg_to_interchange );
        }
    }
    
    public void init( IInterchange interchange ) throws Exception
    {
        // The context must exist first because processUserParameters passes it to each exception
        // it throws. Logging comes last because it reads the parsed values. The Action returned on
        // first init is discarded.
        interchange_context = new InterchangeContext( interchange.getName() );
        processUserParameters( interchange, false );
        logInitializationSuccessful();
    }

}
