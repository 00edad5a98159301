package belvidor.visabase12;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.PanContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.irp.xml.TokenData;
import belvidor.visabase12.eventrecorder.events.Base2InvalidIad;
import belvidor.visabase12.eventrecorder.events.Base2InvalidIssuerScriptResults;
import belvidor.visabase12.eventrecorder.events.InvalidPan;
import belvidor.visabase12.eventrecorder.events.SwitchKeyLookupFailed;
import belvidor.visabase12.xml.AdjustmentComponent.AdjustmentComponent;
import belvidor.visabase12.xml.AdjustmentComponent.OriginalAmounts;
import belvidor.visabase12.xml.BaseII.BaseII;

/**
 * Visa BaseII to Belvidor message construction utility methods.
**/
public class Base2ToPostFields {
	private static Hashtable issuer_bin_set = new Hashtable(); // <Vector<Integer(pan_length)>>
	private static final String	SPACE = " ";
	private static final String	_SPACES = "   ";
	/** Station IDs that are used in Switch Key         */
	protected Hashtable		ht_station_id	= new Hashtable();
	protected InterchangeContext interchange_context = null;
	protected String interchange_name = null;
	protected PersistentTimedHashtable switch_match = null;
	protected String switch_match_name = null;
	protected static PersistentTimedHashtable switch_match_shared = null;
	protected String switch_match_shared_name = null;
	protected String station_id = null;
	private Boolean do_iad_validation;
	private Boolean do_issuer_script_results_validation;

	
	/**
	 * Construct Base2ToPostFields
	 * 
	 * @param interchange_context          interchange context
	 * @param interchange_name             interchange name
	 * @param switch_match                 persistent timed hash table 
	 * @param switch_match_name            switch match name
	 * @param switch_match_shared          shared persistent timed hash table
	 * @param switch_match_shared_name     shared switch match name
	 * @param station_id                   station id
	 */
	public Base2ToPostFields(InterchangeContext interchange_context, String interchange_name, PersistentTimedHashtable switch_match, String switch_match_name, PersistentTimedHashtable switch_match_shared, String switch_match_shared_name, String station_id) {
		this.interchange_context = interchange_context;
		this.switch_match        = switch_match;
		this.switch_match_name   = switch_match_name;
		this.interchange_name    = interchange_name;
		Base2ToPostFields.switch_match_shared = switch_match_shared;
		this.switch_match_shared_name = switch_match_shared_name;
		this.station_id          = station_id;
		populateStationIdHash();
	}
 
    
    /**
     * 
     * constructChargeBackTransAmtFromTcr0
     * Charge Back Transaction Amount
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructChargeBackTransAmtFromTcr0(
        Iso8583Post  iso8583_post,
    	Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	String source_amount = tcr0.getField(Tcr0.Field.SOURCE_AMOUNT);

        if ( VisaBase2PostIncoming.isNumeric(source_amount)) {
         if (source_amount !=null){

            // drop the last two digits for currencies listed in currency_codes
            String currency_code = tcr0.getField(Tcr0.Field.SOURCE_CURRENCY_CODE);
            if (currency_code!=null && VisaBase2PostIncoming.currency_codes.containsKey(currency_code)) {
                iso8583_post.putField(4, source_amount.substring(0, source_amount.length()-2));
            }
            else {
                iso8583_post.putField(4, tcr0.getField(Tcr0.Field.SOURCE_AMOUNT));
            }
         }
        }
    return(iso8583_post);
  }
    
    
    /**
     * 
     * constructTransmissionDateFromTcr0
     *    Transmission Date built from the current time
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructTransmissionDateFromTcr0(
      Iso8583Post  iso8583_post)
  throws XFieldUnableToConstruct, XBelvidor
  {
	  //	 Obtain transmission date   MMddHHmmss
		DateTime	transmission_date = new DateTime(0);	
		iso8583_post.putField(7, transmission_date.get("MMddHHmmss"));

     return(iso8583_post);
}
    
    
    /**
     * 
     * constructSystemTraceAuditNumberFromTcr0
     * construct system trace audit number
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructSystemTraceAuditNumberFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	// construct system trace audit number from the film locator, resized to 6 chars
    	String film_locator = Convert.resize(tcr0.getField(Tcr0.Field.FILM_LOCATOR), 6, '0', false);    	
        iso8583_post.putField(11, film_locator);
     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructChargeBackDateLocalFromTcr0
     * 
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructChargeBackDateLocalFromTcr0(
      Iso8583Post iso8583_post,
    	Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	// field 13 MMdd, today when the purchase date is zeroes
        if ( VisaBase2PostIncoming._4_ZEROES.equals(tcr0.getField(Tcr0.Field.PURCHASE_DATE)) ){
			DateTime    date_time = new DateTime(0);
			iso8583_post.putField(13, date_time.get("MMdd"));        	
        } 
        else {
          iso8583_post.putField(13, tcr0.getField(Tcr0.Field.PURCHASE_DATE));
        }

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructChargeBackPOSConditionCodeFromTcr0
     * 
     * 
     * @param iso8583_post          iso post
     * @param reversal              reversal
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructChargeBackPOSConditionCodeFromTcr0(
        Iso8583Post iso8583_post,
        boolean reversal)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	// 25 pos condition code
    	if (!reversal){
            iso8583_post.putField(25,"17");
    	}
    	else {
            iso8583_post.putField(25,"00");
    	}

     return(iso8583_post);
  }
    
    
    
    /**
     * 
     * constructChargeBackAcquiringInstIdCodeFromTcr0
     * 
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructChargeBackAcquiringInstIdCodeFromTcr0(
      Iso8583Post iso8583_post,
    	Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(32, tcr0.getField(Tcr0.Field.BIN));

     return(iso8583_post);
  }
    
    /**
     * 
     * constructChargeBackPOSDataCodeFromTcr0
     * 
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructChargeBackPOSDataCodeFromTcr0(
      Iso8583Post iso8583_post,	
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor, Exception
    {
        String pos_entry_mode_str = constructPOSEntryModeFromTcr0(     tcr0);
        String cardholder_id_method =     constructCardHolderIdMethodFromTcr0(tcr0);
        PosDataCode pos_data_code = createPosDataCode(pos_entry_mode_str, cardholder_id_method, null);
        iso8583_post.putPosDataCode(pos_data_code);
  
     return(iso8583_post);
  }
    
    /**
     * 
     * constructSourceCurrencyFromTcr0
     * 
     * 
     * @param tcr0                  Tcr0
     * @return
     */
    public String constructSourceCurrencyFromTcr0(
    	Tcr0 tcr0)
    {
        String currency = tcr0.getField(Tcr0.Field.SOURCE_CURRENCY_CODE);
        return currency;
  }
    

    /**
     * 
     * constructFeesTransmissionDateFromTcr0
     * Field 7 for fees
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructFeesTransmissionDateFromTcr0(
      Iso8583Post  iso8583_post)
  throws XFieldUnableToConstruct, XBelvidor
  {
	  //	 Obtain transmission date  MMddHHmmss
		DateTime date_time = new DateTime(0);
		iso8583_post.putField(7, date_time.get("MMddHHmmss"));

     return(iso8583_post);
}
    
    
    /**
     * 
     * constructFeesPANFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForFees
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructFeesPANFromTcr0(Iso8583Post  iso8583_post,
            Tcr0ForFees  tcr0)
            throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
	if (Validator.isValidN(tcr0.getField(Tcr0ForFees.Field.ACCOUNT_NUMBER_EXTENSION))){
	    // Account Number + Account Number Extension
	    String panAndExtension = tcr0.getField(Tcr0ForFees.Field.ACCOUNT_NUMBER) 
	    + tcr0.getField(Tcr0ForFees.Field.ACCOUNT_NUMBER_EXTENSION);
	    String transIdStr = tcr0.getField(Tcr0ForFees.Field.TRANSACTION_IDENTIFIER);
	    
	    String panString = getFeesPanFromString(panAndExtension, transIdStr.substring(0,6));
	    iso8583_post.putField(2, panString);            	
	    }
	else {
	    // Account Number + Override Account Number Extension by "000"
	    String panAndExtension = tcr0.getField(Tcr0ForFees.Field.ACCOUNT_NUMBER) + "000";
	    String transIdStr      = tcr0.getField(Tcr0ForFees.Field.TRANSACTION_IDENTIFIER);	    
	    String panString       = getFeesPanFromString(panAndExtension,  transIdStr.substring(0,6));
	    iso8583_post.putField(2,panString);
	    }
        return(iso8583_post);
    }
    
    
    /**
     * 
     * constructFeesCurrencyCodeTranFromTcr0
     * 
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForFees
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructFeesCurrencyCodeTranFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0ForFees tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(49, tcr0.getField(Tcr0ForFees.Field.SOURCE_CURRENCY_CODE));
  
     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructFeesMessageReasonCodeFromTcr0
     * 
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForFees
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructFeesMessageReasonCodeFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0ForFees tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(56, tcr0.getField(Tcr0ForFees.Field.REASON_CODE));
        
     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructFeesAdjustCompStructureFromTcr0
     * 
     * 
     * @param adj_component         adjustment component
     * @param tcr0Fees              Tcr0ForFees
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public AdjustmentComponent constructFeesAdjustCompStructureFromTcr0(
	  AdjustmentComponent adj_component,
      Tcr0ForFees     tcr0Fees)
    throws XFieldUnableToConstruct, XBelvidor
   {
     adj_component.setMessageText(tcr0Fees.getField(Tcr0ForFees.Field.TEXT));
     adj_component.setFeeCollectionControlNr(tcr0Fees.getField(Tcr0ForFees.Field.TRANSACTION_IDENTIFIER));

     return(adj_component);
  }
    
    
    /**
     * 
     * constructPOSEntryModeFromTcr0
     * 
     * 
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public String constructPOSEntryModeFromTcr0(Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
   {
        String pos_entry_mode_str = tcr0.getField(Tcr0.Field.POS_ENTRY_MODE);

        return (pos_entry_mode_str);
   }
    
    
    /**
     * 
     * constructSettlementDateFromTcr0
     * 
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructSettlementDateFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(15, tcr0.getField(Tcr0.Field.DATE));

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructCardSequenceNrFromTcr7
     * 
     * 
     * @param iso8583_post          iso post
     * @param tcr7                  Tcr7
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructCardSequenceNrFromTcr7(
      Iso8583Post iso8583_post,
    	Tcr7 tcr7)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(23, tcr7.getField(Tcr7.Field.CARD_SEQUENCE_NUMBER));

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructAmountTransactionFromTcr0Tc48
     *  
     * 
     * @param iso8583_post  iso post
     * @param tcr0tc48	Tcr0ForTc48
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructAmountTransactionFromTcr0Tc48(
      Iso8583Post        iso8583_post,
	Tcr0ForTc48    tcr0tc48)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField(4, tcr0tc48.getField(Tcr0ForTc48.Field.SOURCE_AMOUNT));

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructTransmissionDateTimeFromTcr0Tc48
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48  Tcr0ForTc48
     * @param transmission_date the transmission date, not from tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructTransmissionDateTimeFromTcr0Tc48(
      Iso8583Post       iso8583_post,
	Tcr0ForTc48   tcr0Tc48,
	DateTime    transmission_date)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField(7, transmission_date.get("MMddHHmmss"));

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructTimeLocalFromTcr0Tc48
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48              Tcr0ForTc48
     * @param transmission_date transmission date
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructTimeLocalFromTcr0Tc48(
      Iso8583Post       iso8583_post,
	Tcr0ForTc48       tcr0Tc48,
	DateTime    transmission_date)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField(12, transmission_date.get("HHmmss"));

     return(iso8583_post);
  }
    
    
    
    /**
     * 
     * constructMerchantCategoryCodeFromTcr0Tc48
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48  Tcr0ForTc48
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructMerchantCategoryCodeFromTcr0Tc48(
      Iso8583Post       iso8583_post,
	Tcr0ForTc48  tcr0Tc48)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField(18, tcr0Tc48.getField(Tcr0ForTc48.Field.MERCHANT_CATEGORY_CODE));

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructCardAcceptorTermIdFromTcr0Tc48
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48  Tcr0ForTc48
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructCardAcceptorTermIdFromTcr0Tc48(
      Iso8583Post       iso8583_post,
	Tcr0ForTc48  tcr0Tc48)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField(41, tcr0Tc48.getField(Tcr0ForTc48.Field.TERMINAL_ID));

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructPOSGeographicDataFromTcr0Tc48
     *
     * @param iso8583_post          iso post
     * @param tcr0Tc48  Tcr0ForTc48
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws Exception 
     */
    public Iso8583Post constructPOSGeographicDataFromTcr0Tc48(
      Iso8583Post       iso8583_post,
	Tcr0ForTc48  tcr0Tc48)
    throws XFieldUnableToConstruct, XBelvidor, Exception
    {
        // pos geographic type
	String postal_service_code  = Convert.resize(tcr0Tc48.getField(Tcr0ForTc48.Field.MERCHANT_ZIP_CODE).trim(), 9, '0', false);

        String country = null;
        String merchant_country_code = tcr0Tc48.getField(Tcr0ForTc48.Field.MERCHANT_COUNTRY_CODE). substring(0, 2);

        if (merchant_country_code !=null){
          country = (String) VisaBase2PostIncoming.country_codes.get(merchant_country_code);

          if (country !=null){
         	country = Convert.resize(country, 3, '0', false);
          }
        }

         // create pos geographic date
         PosGeographicData pos_geographic_data =  new PosGeographicData(
         		null                            ,
         		null                            ,
         		postal_service_code             ,
         		country         );

         // insert pos geographic data into message
         iso8583_post.putPosGeographicData ( pos_geographic_data );

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructProcessingCode to handle adjustments, 
     *  
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructProcessingCode(
      Iso8583Post  iso8583_post)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField(3, VisaBase2PostIncoming.DEFAULT_ADJUSTMENT_PROC_CODE);

     return(iso8583_post);
  }

    

    /**
     * 
     * constructPOSDataCode
     *  
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructPOSDataCode(
      Iso8583Post  iso8583_post)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(123, VisaBase2PostIncoming.DEFAULT_POS_DATA_CODE);

     return(iso8583_post);
  }

    
    /**
     * 
     * constructPOSConditionCode
     *  
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructPOSConditionCode(
      Iso8583Post  iso8583_post)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(25, "00");

     return(iso8583_post);
  }

    
    /**
     * 
     * constructProcessingCodeFromTcr0
     * 
     * Build processing code from tcr transaction code 
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructProcessingCodeFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0)
   throws XFieldUnableToConstruct, XBelvidor
  {
        String tran_type = null;
    	int tran_code_int = Integer.parseInt( constructTranCodeFromTcr0(tcr0) );

        if ( tran_code_int == 5 || tran_code_int == 15 ) {
          tran_type = "00";
        }
        else if ( tran_code_int == 6 || tran_code_int == 16 ) {
          tran_type = "20";
        }
        else if ( tran_code_int == 7 || tran_code_int == 17 ) {
          tran_type = "01";
        }
        else if ( tran_code_int == 25 || tran_code_int == 27
            || tran_code_int == 35 || tran_code_int == 37 ) {
          tran_type = "22";
        } else if ( tran_code_int == 26 || tran_code_int == 36 ) {
            tran_type = "02";
        }
          
        ProcessingCode processing_code = new ProcessingCode(tran_type, "00", "00");
    	iso8583_post.putProcessingCode(processing_code);
  
     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructMessageTypeFromTcr0
     *  
     * 
     * @param iso8583_post          iso post
     * @param reversal				reversal
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructMessageTypeFromTcr0(
    Iso8583Post  iso8583_post,
    boolean    reversal)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
     
        int msg_type;

        if ( reversal ) {
        	msg_type   = 0x0422;
        }
        else {
        	msg_type   = 0x0220;
        }

        // construct message type
        iso8583_post.putMsgType ( msg_type );

     return(iso8583_post);
  }

    
    /**
     * 
     * constructAcquiringInstIDFromTcr0
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructAcquiringInstIDFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField(32, tcr0.getField(Tcr0.Field.BIN));

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructDateLocalFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0 record for field 13 Purchase Date
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructDateLocalFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(13, tcr0.getField(Tcr0.Field.PURCHASE_DATE) );

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructMerchantCountryCodeFromTcr0
     * 
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public String constructMerchantCountryCodeFromTcr0(
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
         String merchant_country_code = tcr0.getField(Tcr0.Field.MERCHANT_COUNTRY_CODE). substring(0, 2);

       return (merchant_country_code);
    }
    
    
    /**
     * 
     * constructPostalServiceCodeFromTcr0
     * 
     * @param tcr0                  Tcr0
     * @return
     */
    public String constructPostalServiceCodeFromTcr0(
      Tcr0 tcr0)
    {
         String postal_service_code  = Convert.resize(tcr0.getField(Tcr0.Field.MERCHANT_ZIP_CODE).trim(), 9, '0', false);

       return (postal_service_code);
    }

    /**
     * 
     * constructCurrencyCodeTransactionFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructCurrencyCodeTransactionFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(49, tcr0.getField(Tcr0.Field.SOURCE_CURRENCY_CODE));

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructMerchantTypeFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructMerchantTypeFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField(18, tcr0.getField(Tcr0.Field.MERCHANT_CATEGORY_CODE));

     return(iso8583_post);
  }
    
    
    
    /**
     * 
     * constructDateSettleFromTcr0
     *    format MMdd, converted from the YDDD date
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0     Field 15
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructDateSettleFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(15, getMMDDfromYDDD ( tcr0.getField(Tcr0.Field.DATE) ));

     return(iso8583_post);
  }
    

    /**
     * 
     * constructPOSConditionCodeFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructPOSConditionCodeFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
	  int tran_code_int = Integer.parseInt( constructTranCodeFromTcr0(tcr0) );

        if ( tran_code_int == 5   || tran_code_int == 6   || tran_code_int == 7 ) {
            String   reason_code  = tcr0.getField(Tcr0.Field.REASON_CODE);
            if (reason_code.equals("00")){
              iso8583_post.putField(25,"00");
            }
            else {
              iso8583_post.putField(25,"13");
            }
          }
        else if ( tran_code_int == 15 || tran_code_int == 16 || tran_code_int == 17 ) {
            iso8583_post.putField(25,"17");
          }
        else if ( tran_code_int == 25 || tran_code_int == 26 || tran_code_int == 27
                  || tran_code_int == 35 || tran_code_int == 36 || tran_code_int == 37 ) {
            iso8583_post.putField(25,"00");
        }

       return(iso8583_post);
    }
    

        
    /**
     * 
     * constructPOSDataCodeFromTcr0
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @param terminal_type	        terminal type
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws Exception 
     */
    public Iso8583Post constructPOSDataCodeFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0,
      String      terminal_type)
    throws XFieldUnableToConstruct, XBelvidor, Exception
    {
        String pos_entry_mode_str = constructPOSEntryModeFromTcr0(     tcr0);
        String cardholder_id_method =     constructCardHolderIdMethodFromTcr0(tcr0);

        PosDataCode pos_data_code = createPosDataCode(pos_entry_mode_str, cardholder_id_method, terminal_type);
        iso8583_post.putPosDataCode(pos_data_code);
  
     return(iso8583_post);
  }

    
    /**
     * 
     * constructChargebackRefNrFromTcr1
     *  Build chargeback ref nr from Tcr1
     * 
     * @param tcr1	Tcr1
     * @return
     */
    public String constructChargebackRefNrFromTcr1( Tcr1 tcr1)
    {
        String chargeback_ref_nr = tcr1.getField(Tcr1.Field.CHARGE_BACK_REF);
  
     return(chargeback_ref_nr);
  }
    
    
    /**
     * 
     * constructChargeBackPanFromTcr0
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructChargeBackPanFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
    	 // construct pan
    	iso8583_post.putField(2, getPanFromString(tcr0.getField(Tcr0.Field.ACCOUNT_NUMBER), tcr0.getField(Tcr0.Field.FILM_LOCATOR) ));

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructChargeBackCurrencyCodeSettleFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param currency_code         currency code
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructChargeBackCurrencyCodeSettleFromTcr0(
      Iso8583Post iso8583_post,
      String currency_code)
    throws	XFieldUnableToConstruct, XBelvidor
    {
        if ( VisaBase2PostIncoming.isNumeric(currency_code) && currency_code != null ) {
   	        iso8583_post.putField(50, currency_code);
        }
       return(iso8583_post);
  }
    
    
    /**
     * 
     * constructChargeBackSystemTraceAuditNrFromTcr0
     *   
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructChargeBackSystemTraceAuditNrFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	// construct system trace audit number from the film locator, resized to 6 chars
    	String film_locator = Convert.resize(tcr0.getField(Tcr0.Field.FILM_LOCATOR), 6, '0', false);
      
        iso8583_post.putField(11, film_locator);

     return(iso8583_post);
  }
    
    
    
    /**
     * 
     * constructChargeBackMerchantCategoryIdFromTcr0  
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructChargeBackMerchantCategoryIdFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	// construct merchant category code
    	iso8583_post.putField(18, tcr0.getField(Tcr0.Field.MERCHANT_CATEGORY_CODE));

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructChargeBackRetrievalRefNrFromTcr0  
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructChargeBackRetrievalRefNrFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(37, tcr0.getField(Tcr0.Field.DATE) + tcr0.getField(Tcr0.Field.FILM_LOCATOR).substring(3));
        
     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructChargeBackCardAcceptorNameLocationFromTcr0  
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructChargeBackCardAcceptorNameLocationFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
         // set the string values
         String merchant_name = tcr0.getField(Tcr0.Field.MERCHANT_NAME);
         String merchant_city = tcr0.getField(Tcr0.Field.MERCHANT_CITY);
         String merchant_state_code               =tcr0.getField(Tcr0.Field.MERCHANT_STATE_CODE). substring(0, 2);

         String merchant_country_code = constructMerchantCountryCodeFromTcr0(tcr0);

     
         // create card acceptor name loc object
         CardAcceptorNameLocation ca_name_location = new CardAcceptorNameLocation(
         		 merchant_name,
         		 merchant_city,
         		 merchant_state_code,
         		 merchant_country_code );

         // construct card acceptor name location
         iso8583_post.putCardAcceptorNameLocation(ca_name_location);

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructChargeBackServiceRestrictionCodeFromTcr0  
     * Set to null
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructChargeBackServiceRestrictionCodeFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
     throws XFieldUnableToConstruct, XBelvidor
     {
    	String	service_restriction_code = null;
    	iso8583_post.putField(40, service_restriction_code);

      return(iso8583_post);
   }     

    
    /**
     * 
     * constructChargeBackSponsorBankFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructChargeBackSponsorBankFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putPrivField(14, tcr0.getField(Tcr0.Field.ACQUIRER_BUSS_ID));

     return(iso8583_post);
  }

    
    /**
     * 
     * constructChargeBackSwitchKeyFromTcr0  
     * SwitchKey
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @param line_number           transaction record
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructChargeBackSwitchKeyFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0,
      int line_number)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
  	    String tran_code = constructTranCodeFromTcr0(tcr0);
  	    String str_line_number;
	    str_line_number = String.valueOf(line_number % 100000);
	    str_line_number = Convert.resize(str_line_number, 5, '0', false);

        iso8583_post.putPrivField(2, tran_code + tcr0.getField(Tcr0.Field.BIN) + tcr0.getField(Tcr0.Field.DATE) + tcr0.getField(Tcr0.Field.FILM_LOCATOR) + str_line_number + tcr0.getField(Tcr0.Field.CENTRAL_PROC_DATE));
        
     return(iso8583_post);
  }
    

    
    /**
     * 
     * constructFeesExtendedTranTypeFromTcr0
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForFees
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructFeesExtendedTranTypeFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0ForFees tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
             if ( "10".equals(tcr0.getField(Tcr0ForFees.Field.TRANSACTION_CODE))){
               iso8583_post.putPrivField(33, "4105"); 
             }
             else{
                 iso8583_post.putPrivField(33, "4106");
             }

     return(iso8583_post);
  }
    
     
    /**
     * 
     * constructFeesDateLocalFromTcr0
     *   date local taken from the event date
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForFees
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructFeesDateLocalFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0ForFees tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(13, tcr0.getField(Tcr0ForFees.Field.EVENT_DATE) );

     return(iso8583_post);
  }
    
    
    
    /**
     * 
     * constructFeesForwardInstIdFromTcr0
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0ForFees           Tcr0ForFees
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructFeesForwardInstIdFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0ForFees tcr0ForFees)
    throws XFieldUnableToConstruct, XBelvidor
     {
    	iso8583_post.putField(33, tcr0ForFees.getField(Tcr0ForFees.Field.SOURCE_BIN));

      return(iso8583_post);
   }

    
    
    /**
     * 
     * constructFeesRecievingInstIdCodeFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0ForFees           Tcr0ForFees
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructFeesRecievingInstIdCodeFromTcr0(
      Iso8583Post     iso8583_post,
      Tcr0ForFees tcr0ForFees)
    throws XFieldUnableToConstruct, XBelvidor
     {
    	iso8583_post.putField(100, tcr0ForFees.getField(Tcr0ForTc50.Field.DESTINATION_BIN));

      return(iso8583_post);
   }

    
    /**
     * 
     * constructAmountTransactionFromTcr0Tc52
     * Verify it is numeric.
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructAmountTransactionFromTcr0Tc52(
      Iso8583Post iso8583_post,
      Tcr0ForTc52 tcr0)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
    	String source_amount = tcr0.getField(Tcr0ForTc52.Field.TRAN_AMOUNT);

        if ( VisaBase2PostIncoming.isNumeric(source_amount)) {
         if (source_amount !=null){
    		iso8583_post.putField(4, source_amount);
         }
        }
     return(iso8583_post);
  }

    
    /**
     * 
     * constructPOSGeographicDataFromTcr0Tc52
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructPOSGeographicDataFromTcr0Tc52(
      Iso8583Post iso8583_post,
      Tcr0ForTc52 tcr0)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
        String merchant_country_code = constructMerchantCountryCodeFromTcr0Tc52(tcr0);
        String postal_service_code = Convert.resize(tcr0.getField(Tcr0ForTc52.Field.MERCHANT_ZIP_CODE).trim(), 9, '0', false);
        String country = null;
        
        if (merchant_country_code !=null){
          country = (String) VisaBase2PostIncoming.country_codes.get(merchant_country_code);

          if (country !=null){
         	country = Convert.resize(country, 3, '0', false);
          }
        }

         // create pos geographic date
         PosGeographicData pos_geographic_data = new PosGeographicData(
             null, // street address
             null, // city
             postal_service_code, // postal service code
             country // country code
         );

         // construct pos geographic data
         iso8583_post.putPosGeographicData(pos_geographic_data);
        

     return(iso8583_post);
  }

    
    /**
     * 
     * isZeroPan
     * Checks whether the padded pan consists of zeroes only
     * 
     * @param padded_pan
     * @return boolean    is zero pan
     */
    public boolean isZeroPan(
    	String	padded_pan)
    {
		boolean is_zero_pan = true;
		
    	for (int i=0; i < padded_pan.length(); i++){
    		if (padded_pan.charAt(i)!='0'){
    			is_zero_pan = false;
    			break;
    		}
    	}
    	
    	return (is_zero_pan);
    }
    

    /**
     * Construct retention data from tcr5.  For use with normal messages
     * 
     * @param   retention_data  RetentionData containing fields from the incoming BaseII file
     * @param   tcr5            Tcr5 containing fields to be added to retention data
     * @return  RetentionData
     * @throws  XFieldUnableToConstruct thrown if there is a problem adding a field to retention object
     * @throws  SQLException thrown on SQL error
     */
    public RetentionData constructRetentionDataFromTcr5(
        RetentionData retention_data, 
        Tcr5 tcr5)
        throws XFieldUnableToConstruct, XBelvidor, SQLException {

        // construct transaction id field
        retention_data.putField(RetentionData.Field.TRANSACTION_ID, tcr5.getField(Tcr5.Field.TRANSACTION_ID));

	    // construct chargeback rights field
        retention_data.putField(RetentionData.Field.CHARGE_BACK_RIGHTS, tcr5.getField(Tcr5.Field.CHARGE_BACK_RIGHTS));
	    
        retention_data.putField(RetentionData.Field.MULTIPLE_CLEARING_SEQ, tcr5.getField(Tcr5.Field.MULTIPLE_CLEARING_SEQ));

        return(retention_data);
    }

    
    /**
     * 
     * constructBaseIIfieldsFromTcr5
     * 
     * @param  base2 an object containing the BASE two fields      
     * @param  tcr5   a Tcr5 object     
     * @return BaseII
     * @throws  XFieldUnableToConstruct thrown if there is a problem adding a field
     * @throws  XBelvidor
     */
    public BaseII constructBaseIIfieldsFromTcr5
    (
        BaseII base2,
        Tcr5 tcr5)
        throws XFieldUnableToConstruct, XBelvidor {
        	
	    base2.setTranId ( tcr5.getField(Tcr5.Field.TRANSACTION_ID) ); 
	    
	    base2.setMultiClearingSeqNr ( tcr5.getField(Tcr5.Field.MULTIPLE_CLEARING_SEQ) ); 
	    base2.setMultiClearingSeqCnt ( tcr5.getField(Tcr5.Field.MULTIPLE_CLEARING_CNT) ); 
	    
	    base2.setAddDataIndicator ( tcr5.getField(Tcr5.Field.ADD_DATA_INDICATOR) );
	    base2.setAuthRspCode ( tcr5.getField(Tcr5.Field.AUTH_RESP_CODE) );

	    base2.setMarketSpecAuth ( tcr5.getField(Tcr5.Field.MARKET_AUTH_DATA) ); 
        return(base2);
    }

    
    
    /**
     * 
     * constructCountry
     *  
     * 
     * @param  merchant_country_code 
     * @return  the 3 digit country code, or null
     */
    public String constructCountry
    (
        String  merchant_country_code
    )
    {
        String country = null;
        
        if (merchant_country_code !=null){
          country = (String) VisaBase2PostIncoming.country_codes.get(merchant_country_code);
          if (country !=null){
         	country = Convert.resize(country, 3, '0', false);
          }
        }
        return(country);
    }

    
    /**
     * 
     * constructExtendedTranTypeFromTcr0Tc50
     *  
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
	public Iso8583Post constructExtendedTranTypeFromTcr0Tc50(
		Iso8583Post iso8583_post)
    throws XFieldUnableToConstruct, XBelvidor
     {
                iso8583_post.putPrivField(33, "4107"); 

      return(iso8583_post);
   }

    
    
    /**
     * 
     * constructRecievingInstIdCodeFromTcr0Tc50
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc50              Tcr0ForTc50
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructRecievingInstIdCodeFromTcr0Tc50(
      Iso8583Post     iso8583_post,
      Tcr0ForTc50  tcr0Tc50)
    throws XFieldUnableToConstruct, XBelvidor
     {
    	iso8583_post.putField(100, tcr0Tc50.getField(Tcr0ForTc50.Field.DESTINATION_BIN));

      return(iso8583_post);
   }

    
    
    /**
     * 
     * constructTimeLocal
     *  
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructTimeLocal(
      Iso8583Post  iso8583_post)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField(12, VisaBase2PostIncoming._6_ZEROES);

     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructTimeLocal based on transmission
     *  
     * 
     * @param iso8583_post          iso post
     * @param date_time             DateTime
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    
    public Iso8583Post constructTimeLocal(
      Iso8583Post   iso8583_post,
      DateTime    date_time)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField(12, date_time.get("HHmmss"));

     return(iso8583_post);
  }

    
    /**
     * 
     * constructStructuredDataFromTcr1
     *  Fee Program Indicator
     * @param iso8583_post          iso post
     * @param tcr1                  Tcr1
     * 
     * @return
     * @throws XBelvidor 
     * 
     */
    public Iso8583Post constructStructuredDataFromTcr1(
      Iso8583Post  iso8583_post,
      Tcr1 	   tcr1)
    throws XBelvidor
    
    {
        StructuredData structured_data  = iso8583_post.getStructuredData();

        if (structured_data == null)    {
            structured_data = new StructuredData();
        }
        String fee_program_indicator = tcr1.getField(Tcr1.Field.FEE_PROGRAM_INDICATOR);
        if ( !fee_program_indicator.equals(_SPACES)){
        	structured_data.put("FEE_PROGRAM_INDICATOR", fee_program_indicator);
       		iso8583_post.putStructuredData(structured_data);
        }

     return(iso8583_post);
}
                  

    
    /**
     * 
     * constructPOSDataCodeFromTcr1
     * 
     * @param iso8583_post          iso post
     * @param tcr1                  Tcr1
     * @param persisted_data        persistent incoming file data
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructPOSDataCodeFromTcr1(
      Iso8583Post       iso8583_post,
      Tcr1              tcr1,
      PersistentIncomingFileData persisted_data)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	String terminal_type = null;
    	PosDataCode  pos_data_code = iso8583_post.getPosDataCode();
        String cardholder_activated_term = tcr1.getField(Tcr1.Field.CARDHOLDER_ACTIVATED_TERM);
        String pos_environment = tcr1.getField(Tcr1.Field.POS_ENVIRONMENT);

        if (persisted_data !=null){
        	terminal_type =  persisted_data.getField(PersistentIncomingFileData.Field.TERMINAL_TYPE);
        }

        if (terminal_type !=null){
        	pos_data_code.putTerminalType ( terminal_type );
 	    }
 	    else if ( terminal_type == null ) {
  	      if(cardholder_activated_term.equals("2"))
           pos_data_code.putTerminalType( "02" );

          else if(cardholder_activated_term.equals("9"))
           pos_data_code.putTerminalType( "27" );
            
          else
           pos_data_code.putTerminalType( "01" ); 
 	    }

        // build the present field if pos environment is Remote High Risk
        if ( "R".equals( pos_environment ) ) 
            pos_data_code.putCardholderPresent( "4" );
        
        iso8583_post.putPosDataCode ( pos_data_code );

       return(iso8583_post);
    }
    

    
    /**
     * 
     * constructProcessingCodeFromTcr1
     * update the processing code with from account
     * 
     * @param iso8583_post          iso post
     * @param tcr1                  Tcr1
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructProcessingCodeFromTcr1(
      Iso8583Post iso8583_post,
      Tcr1        tcr1)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String atm_account_selection = constructATMAccountSelectionFromTcr1( tcr1);

        if (" ".equals(atm_account_selection)){
        	atm_account_selection = "0";
        }
        ProcessingCode processing_code = iso8583_post.getProcessingCode();
        processing_code.putFromAccount(atm_account_selection + "0");
        iso8583_post.putProcessingCode (processing_code);

     return(iso8583_post);
  }
    

    
    /**
     * 
     * constructExtendedPaymentCodeFromTcr1
     * Construct field 67 from the installment payment count
     * 
     * @param iso8583_post          iso post
     * @param tcr1                  Tcr1
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructExtendedPaymentCodeFromTcr1(
      Iso8583Post iso8583_post,
      Tcr1        tcr1)
    throws XFieldUnableToConstruct, XBelvidor
    {
       String installment_pmt_count = tcr1.getField(Tcr1.Field.INSTALLMENT_PMT_COUNT);

       if(!installment_pmt_count.equals("  ")){
         if(!installment_pmt_count.equals("00")){
            iso8583_post.putField(67, installment_pmt_count);
         }
       }
       
     return(iso8583_post);
  }
    
    
    
    /**
     * 
     * constructATMAccountSelectionFromTcr1
     * 
     * 
     * @param tcr1                  Tcr1
     * @return
     */
    public String constructATMAccountSelectionFromTcr1( Tcr1 tcr1)
    {
    	String atm_account_selection  = tcr1.getField(Tcr1.Field.ATM_ACCOUNT_SELECTION);
  
      return (atm_account_selection);
  }
    

    
    /**
     * 
     * constructTokenDataFromTcr1
     * 
     * @param iso8583_post          iso post
     * @param tcr1                  Tcr1
     * @param token_data            Token Data
     * @throws IOException 
     * @throws XBelvidor 
     */
    public void constructTokenDataFromTcr1(
    Iso8583Post		iso8583_post, 
	Tcr1            tcr1, 
	TokenData       token_data) 
	throws XBelvidor, IOException
	{
	      StructuredData structured_data = new StructuredData();
	      boolean        write = false;
	      String         value = null;
	      
	      if(iso8583_post.isPrivFieldSet(22)){
	    	  structured_data = iso8583_post.getStructuredData();
	      }
	      value = tcr1.getField( Tcr1.Field.BUSINESS_FORMAT_CODE );
	      if ( value != null ){
	        token_data.setBussinessFormatCode(value);
	        write = true;
	      }
	      value = tcr1.getField( Tcr1.Field.TOKEN_ASSURANCE_LEVEL);
	      if ( value != null ){
	        token_data.setTokenAssuranceLevel(value);
	        write = true;
	      }

	      if (write) {
	        AnsOutputStream xml_msg = new AnsOutputStream(255);
	        token_data.toXml(xml_msg, true);
	        structured_data.put("TokenData", xml_msg.toString());
	        iso8583_post.putStructuredData(structured_data);
	      }
	  }


    /**
     * 
     * getYDDD
     * Calculate YDDD for a MMdd date, taking the most recent such date up to today.
     * @param	settlement_date	   MMdd date value
     * @return  string    YDDD date
     */
    public static String getYDDD(String settlement_date) {
        // get current date
        DateTime date = new DateTime();
        int current_yyyy = Integer.parseInt(date.get("yyyy"));
        int current_mm = Integer.parseInt(date.get("MM"));
        int current_dd = Integer.parseInt(date.get("dd"));
        
        // calculate YYYY based on settlement parameter date:  MMdd
        int    settlement_mm   = Integer.parseInt(settlement_date.substring(0,2));
        int    settlement_dd   = Integer.parseInt(settlement_date.substring(2));
        int settlement_yyyy = current_yyyy - ((settlement_mm > current_mm || settlement_mm == current_mm && settlement_dd > current_dd) ? 1 : 0);

        // Initiate calendar & set date
        Calendar calendar = new GregorianCalendar(settlement_yyyy, settlement_mm - 1, settlement_dd);

        // Extract DDD from calendar date
        Date settle_date = calendar.getTime();
        DateTime settlement_date_time = new DateTime(0, settle_date);
        String settlement_days = settlement_date_time.get("DDD");
      
        // return YDDD string  
        return (Integer.toString(settlement_yyyy % 10) +  settlement_days);
  }

    
    /**
     * 
     * constructStructuredIccData
     * 
     * @param iso8583_post          iso post
     * @param tcr7                  Tcr7 object
     * @param auth_resp_code        authorization response code
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructStructuredIccData(
    	  Iso8583Post iso8583_post,
      Tcr7        tcr7,
      String        auth_resp_code)
    throws XFieldUnableToConstruct, XBelvidor
    {
        // construct icc request
        IccRequest icc_request = new IccRequest();

        String      amount_authorized = iso8583_post.getField(4);

        icc_request.setAmountAuthorized( Convert.resize( amount_authorized, 12, '0', false) );
        String     tran_curr_code     =  iso8583_post.getField(49);
        icc_request.setTransactionCurrencyCode( tran_curr_code );

       if(auth_resp_code != null && !auth_resp_code.trim().equals(""))
       {
            icc_request.setAuthorizationResponseCode(auth_resp_code);
       }

        icc_request.setTransactionDate(tcr7.getField( Tcr7.Field.TERMINAL_TRANSACTION_DATE));
                
       if(tcr7.isFieldSet(Tcr7.Field.TERMINAL_CAPABILITY_PROFILE) && !tcr7.getField(Tcr7.Field.TERMINAL_CAPABILITY_PROFILE).trim().equals("")){
            icc_request.setTerminalCapabilities(tcr7.getField(Tcr7.Field.TERMINAL_CAPABILITY_PROFILE));
       }
        icc_request.setTerminalCountryCode(tcr7.getField(Tcr7.Field.TERMINAL_COUNTRY_CODE));

        icc_request.setUnpredictableNumber(tcr7.getField(Tcr7.Field.UNPREDICTABLE_NUMBER));
        icc_request.setApplicationTransactionCounter(tcr7.getField(Tcr7.Field.APPLICATION_TRANSACTION_COUNTER));
        icc_request.setApplicationInterchangeProfile(tcr7.getField(Tcr7.Field.APPLICATION_INTERCHANGE_PROFILE));
        icc_request.setCryptogram(tcr7.getField(Tcr7.Field.CRYPTOGRAM));
        
        String iad = new String();
        
        String length_indicator =  "06"                                     ;
        String dki              =  tcr7.getField(Tcr7.Field.DERIVATION_KEY_INDEX);
        String cvn              =  tcr7.getField(Tcr7.Field.CRYPTOGRAM_VERSION);
        String cvr              =  tcr7.getField(Tcr7.Field.CARD_VERIFICATION_RESULTS);
        iad = length_indicator + dki + cvn + cvr;
        
        
        if (doIadValidation()
            && (dki.trim().equals("")
                || cvn.trim().equals("")
                || cvn.equals(VisaBase2PostIncoming._2_ZEROES)
                || cvr.trim().equals("")
                || cvr.equals(VisaBase2PostIncoming._8_ZEROES)
                || !Validator.isValidHex(iad))) {

            recordEvent(new Base2InvalidIad(new String[]{iso8583_post.getPrivField(2)}));

            // fall back to a magnetic stripe pan entry mode
            PosEntryMode current_pos_entry_mode = iso8583_post.getPosEntryMode();
            if (current_pos_entry_mode != null) {
                current_pos_entry_mode.putPanEntryMode("02");
                iso8583_post.putPosEntryMode(current_pos_entry_mode);
            }
            
            // IAD has to pass all of validation
            return iso8583_post;
        }
       if(!iad.trim().equals("06"))
       {
            icc_request.setIssuerApplicationData(iad);
       }

        icc_request.setTerminalVerificationResult(tcr7.getField(Tcr7.Field.TERMINAL_VERIFICATION_RESULTS));
        
        String base2_issuer_script_results = tcr7.getField(Tcr7.Field.ISSUER_SCRIPT_1_RESULTS);
        // move the last byte of the BaseII value to the front
        String issuer_script_results =  base2_issuer_script_results.substring(8, 10) 
                                        + base2_issuer_script_results.substring(0, 8);
        if (issuer_script_results !=null){
	        for (int i=0; i < issuer_script_results.length(); i++) {
	            if (issuer_script_results.charAt(i)!=' ' && issuer_script_results.charAt(i)!='0') {
	                icc_request.setIssuerScriptResults(issuer_script_results);
	                break;
	            }
	        }
        }
        
        if(icc_request.getIssuerScriptResults() !=null && doIssuerScriptResultsValidation()
             && !Validator.isValidHex(issuer_script_results))
        {
            recordEvent(new Base2InvalidIssuerScriptResults(new String[]{iso8583_post.getPrivField(2)}));

            // fall back to a magnetic stripe pan entry mode
            PosEntryMode current_pos_entry_mode = iso8583_post.getPosEntryMode();
            if (current_pos_entry_mode != null) {
                current_pos_entry_mode.putPanEntryMode("02");
                iso8583_post.putPosEntryMode(current_pos_entry_mode);
            }
            
            return iso8583_post;
        }
        
        icc_request.setTransactionType(tcr7.getField(Tcr7.Field.TRANSACTION_TYPE));

        if(tcr7.isFieldSet(Tcr7.Field.FORM_FACTOR_INDICATOR)){
        	String form_factor_ind = tcr7.getField(Tcr7.Field.FORM_FACTOR_INDICATOR);
            if(!form_factor_ind.trim().equals("")){
            	icc_request.setFormFactorIndicator(form_factor_ind);
            }
       }
        IccData icc_data = new IccData();
        icc_data.setIccRequest(icc_request);       

        StructuredIccData struct_icc_data = new StructuredIccData(icc_data);
        iso8583_post.putStructuredIccData(struct_icc_data);

     return(iso8583_post);
  }

    
    /**
     * 
     * constructSettlementAmountFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @param tran_curr_code
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructSettlementAmountFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0,
      String      tran_curr_code)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	String destination_amount = tcr0.getField(Tcr0.Field.DESTINATION_AMOUNT);
        if ( VisaBase2PostIncoming.isNumeric(destination_amount) && destination_amount !=null)  {
            iso8583_post.putField(5, destination_amount);
       }
        
     return(iso8583_post);
  }

    
    /**
     * 
     * constructPosGeographicDataFromTcr0
     *  also sets the authorization id response
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructPosGeographicDataFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0)
    throws XFieldUnableToConstruct, XBelvidor
     {

         String merchant_country_code = constructMerchantCountryCodeFromTcr0( tcr0 );

         String postal_service_code = constructPostalServiceCodeFromTcr0( tcr0 );
 
     
         // create pos geographic date
         PosGeographicData pos_geographic_data = new PosGeographicData(
                 null, // street address
                 null, // city
                 postal_service_code,
                   constructCountry ( merchant_country_code )
         );

         // construct pos geographic data
         iso8583_post.putPosGeographicData(pos_geographic_data);
    	 iso8583_post.putField(38, tcr0.getField(Tcr0.Field.AUTH_CODE));

       return(iso8583_post);
  }


      /**
       * 
       * constructAmountTransactionFromTcr0   
       *     Field 4 Amount Transaction
       * 
       * @param iso8583_post          iso post
       * @param tcr0                  Tcr0
       * @return
       * @throws XFieldUnableToConstruct 
       * @throws XBelvidor 
       */
      public Iso8583Post constructAmountTransactionFromTcr0(
        Iso8583Post iso8583_post,
        Tcr0        tcr0)
      throws XFieldUnableToConstruct, XBelvidor
      {
 	    String currency_code = tcr0.getField(Tcr0.Field.SOURCE_CURRENCY_CODE);
        if (currency_code!=null && VisaBase2PostIncoming.currency_codes.containsKey(currency_code)){
         	 String amount_transaction = tcr0.getField(Tcr0.Field.SOURCE_AMOUNT);
        	 // drop the last two digits for currencies listed in currency_codes
        	 iso8583_post.putField(4, amount_transaction.substring(0, amount_transaction.length()-2));
        }
        else {
           iso8583_post.putField( 4 , tcr0.getField(Tcr0.Field.SOURCE_AMOUNT));
        }


       return(iso8583_post);
    }
      
      
      
      /**
       * 
       * constructDateConversionFromTcr0   
       * 
       * @param iso8583_post          iso post
       * @param tcr0                  Tcr0
       * @return
       * @throws XFieldUnableToConstruct 
       * @throws XBelvidor 
       */
      public Iso8583Post constructDateConversionFromTcr0(
        Iso8583Post iso8583_post,
        Tcr0        tcr0)
      throws XFieldUnableToConstruct, XBelvidor
      {
        // bitmap field 16 from the central processing date
     	 iso8583_post.putField(16, getMMDDfromYDDD ( tcr0.getField(Tcr0.Field.CENTRAL_PROC_DATE)));

        return(iso8583_post);
     }
    
    
  /**
   * 
   * constructCardHolderIdMethodFromTcr0
   * 
   * @param tcr0                  Tcr0
   * @return
   * @throws XFieldUnableToConstruct 
   * @throws XBelvidor 
   */
  public String constructCardHolderIdMethodFromTcr0( Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
  {
    String cardholder_id_method = tcr0.getField(Tcr0.Field.CARDHOLDER_ID_METHOD);

    return (cardholder_id_method);
   }
		
  
  /**
   * 
   * constructChargeBackSettleAmtFromTcr0
   * 
   * @param iso8583_post
   * @param tcr0
   * @return
   * @throws XBelvidor 
   * @throws XFieldUnableToConstruct 
   */
   public Iso8583Post constructChargeBackSettleAmtFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0)
  throws XFieldUnableToConstruct, XBelvidor
   {
        String dest_amount = tcr0.getField(Tcr0.Field.DESTINATION_AMOUNT);
        if(VisaBase2PostIncoming.isNumeric(dest_amount) && dest_amount!=null){
          // drop the last two digits for currencies listed in currency_codes
                String currency_code = tcr0.getField(Tcr0.Field.DESTINATION_CURRENCY_CODE);
                if (currency_code!=null && VisaBase2PostIncoming.currency_codes.containsKey(currency_code)){
                     iso8583_post.putField(5, dest_amount.substring(0, dest_amount.length()-2));
                }
                else {
                  iso8583_post.putField(5, tcr0.getField(Tcr0.Field.DESTINATION_AMOUNT));
                }
         }

     return (iso8583_post);
   }
   
   
   /**
    * 
    * constructChargeBackCurrencyCodeTranFromTcr0
    *   int field 49
    * 
    * @param iso8583_post
    * @param currency_code	       currency code
    * @return
    * @throws XBelvidor 
    * @throws XFieldUnableToConstruct 
    */
    public Iso8583Post constructChargeBackCurrencyCodeTranFromTcr0(
      Iso8583Post iso8583_post,
      String currency_code)
   throws XFieldUnableToConstruct, XBelvidor
    {
        if (VisaBase2PostIncoming.isNumeric(currency_code) && currency_code !=null){
          iso8583_post.putField(49, currency_code);
        }

      return (iso8583_post);
    }
    
    
    /**
     * 
     * constructChargeBackTransmissionDateTime
     * based on time now, as value is not in record
     * 
     * @param iso8583_post
     * @return
     * @throws XBelvidor 
     * @throws XFieldUnableToConstruct 
     */
    
    public Iso8583Post constructChargeBackTransmissionDateTime(
      Iso8583Post iso8583_post)
   throws XFieldUnableToConstruct, XBelvidor
    {
    	DateTime transmission_date = new DateTime();
    	iso8583_post.putField(7, transmission_date.get("MMddHHmmss"));

       return (iso8583_post);
     }
    
    /**
     * 
     * constructChargeBackMessageReasonCodeFromTcr0
     * The reason code is resized to 4 digits for field 56.
     * 
     * @param iso8583_post
     * @param tcr0                  Tcr0
     * @return
     * @throws XBelvidor 
     * @throws XFieldUnableToConstruct 
     */
    
    public Iso8583Post constructChargeBackMessageReasonCodeFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0)
   throws XFieldUnableToConstruct, XBelvidor
    {
         //Field 56- Message Reason Code should have 4 digit code
    	iso8583_post.putField(56, Convert.resize(tcr0.getField(Tcr0.Field.REASON_CODE), 4, '0' , false ));

       return (iso8583_post);
     }
    
    /**
     * 
     * constructChargeBackPOSEntryModeFromTcr0
     * POS Entry Mode
     * 
     * @param iso8583_post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructChargeBackPOSEntryModeFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String pos_entry_mode_str = constructPOSEntryModeFromTcr0(      tcr0);
        String pan_entry_mode;
        if(pos_entry_mode_str.trim().equals("")){
        	pan_entry_mode = "00";
        }
        else if(pos_entry_mode_str.equals("06")){
        	pan_entry_mode = "02";
        }
        else{
        	pan_entry_mode = pos_entry_mode_str;
        }

        PosEntryMode pos_entry_mode =  new PosEntryMode(pan_entry_mode, "0");
        iso8583_post.putPosEntryMode ( pos_entry_mode );

     return(iso8583_post);
  }
    
    
    
    /**
     * 
     * constructFeesAmountTransactionFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForFees
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructFeesAmountTransactionFromTcr0(
        Iso8583Post iso8583_post,
        Tcr0ForFees        tcr0)
        throws XFieldUnableToConstruct, XBelvidor
    {
 	   iso8583_post.putField(4, tcr0.getField(Tcr0ForFees.Field.SOURCE_AMOUNT));

       return(iso8583_post);
    }

    
    
    /**
     * 
     * constructChargeBackAdjustCompStructureFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param adj_component         adjustment component
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public AdjustmentComponent constructChargeBackAdjustCompStructureFromTcr0(
      Iso8583Post     iso8583_post,
      AdjustmentComponent     adj_component,
      Tcr0        tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String tran_type=null;
    	
        String  tran_code = constructTranCodeFromTcr0(tcr0);
    	int tran_code_int = Integer.parseInt(tran_code);
        if ( tran_code_int == 15 || tran_code_int == 35 ) {
          tran_type = "00"     ;
        }
        else if ( tran_code_int == 16 ) {
          tran_type = "20"     ;
        }
        else if ( tran_code_int == 17 || tran_code_int == 37 ) {
          tran_type = "01"     ;
        }
        else if ( tran_code_int == 36 ) {
          tran_type = "22"     ;
        }
        adj_component.setProcessingCode( tran_type + "00" + "00" );
        
        adj_component.setRetrievalDocumentCode( tcr0.getField(Tcr0.Field.REASON_CODE) );   
        
        String acquirer_ref_nr = tcr0.getField(Tcr0.Field.FORMAT_CODE) +  tcr0.getField(Tcr0.Field.BIN) +  tcr0.getField(Tcr0.Field.DATE) +  tcr0.getField(Tcr0.Field.FILM_LOCATOR) + tcr0.getField(Tcr0.Field.CHECK_DIGIT);
        adj_component.setAcquirerRefNr(acquirer_ref_nr);

        adj_component.setOriginatorInstitutionId(tcr0.getField(Tcr0.Field.ACQUIRER_BUSS_ID));

        String tran_yDDD   = tcr0.getField(Tcr0.Field.CENTRAL_PROC_DATE); 
        String day_digits = tran_yDDD.substring(1);

         // most recent year ending in the given digit
         int y = Integer.valueOf(tran_yDDD.substring(0, 1));
         int current_year = Calendar.getInstance().get(Calendar.YEAR);
         int margin = (current_year - y) % 10;
         int year_value = current_year - margin;   	
         
    	try{  
            DateTime dt = new DateTime( "yyyyDDD", new StringBuffer().append(year_value).append(day_digits).toString() );
            
            String sql_chargeback_date = dt.toSqlTimestamp().toString();
        	adj_component.setChargeBackDate(sql_chargeback_date);
    	}catch(ParseException ex){
            // leave the chargeback date unset
    	}

        String   auth_code = tcr0.getField(Tcr0.Field.AUTH_CODE);

        if (auth_code != null )
        	 adj_component.setAuthIdRsp( auth_code );
        
        OriginalAmounts orig_amounts = new OriginalAmounts();
        boolean original_amounts_set = false;
        
    	if(iso8583_post.isFieldSet(4)){
    		orig_amounts.setTranAmount(iso8583_post.getField(4));
    		original_amounts_set = true;
    	}       		
    	if(iso8583_post.isFieldSet(49)){
    		orig_amounts.setTranCurrencyCode(iso8583_post.getField(49));
    		original_amounts_set = true;
    	}       		
    	if(iso8583_post.isFieldSet(5)){
    		orig_amounts.setSettleAmount(iso8583_post.getField(5));
    	}       		
    	if(iso8583_post.isFieldSet(50)){
    		orig_amounts.setSettleCurrencyCode(iso8583_post.getField(50));
    	}
        if (original_amounts_set) {
            adj_component.setOriginalAmounts(orig_amounts);
        }		
        return adj_component;
    }

    
    /**
     * Whether the switch key of draft data uses a timestamp instead of the
     * central processing date, read from the system property once.
     *
     * @return	true if the timestamp must be used
     */
	protected boolean useTimestampDraftDataSwitchKey() {
	        if (use_timestamp_draft_data_switch_key == null) {
	            use_timestamp_draft_data_switch_key = new Boolean(
	                Boolean.getBoolean("belvidor.visabase2.use_timestamp_draft_data_switch_key"));
	        }        
	        return(use_timestamp_draft_data_switch_key);
	}
	private Boolean use_timestamp_draft_data_switch_key;
	
	
    /**
     * Construct Field 11 System Trace Audit Number from the time
     * 
     * @param iso8583_post	iso post
     * @param date_time     DateTime
     * @return Iso8583Post
     * @throws XFieldUnableToConstruct thrown if there is a problem adding a field
     * @throws XBelvidor
     */
    public Iso8583Post constructSystemTraceAuditNrFromTcr0Tc50( Iso8583Post iso8583_post,  DateTime date_time) 
    throws XFieldUnableToConstruct, XBelvidor {
    	
		iso8583_post.putField( 11    ,  date_time.get("hhmmss")   );
		return(iso8583_post);
	}


    /**
     * Construct Field 33  Forwarding Institution Id Code
     * 
     * @param iso8583_post	iso post
     * @param tcr0Tc50      Tcr0ForTc50
     * @return Iso8583Post
     * @throws XFieldUnableToConstruct thrown if there is a problem adding a field
     * @throws XBelvidor
     */
    public Iso8583Post constructForwardingInstIdCodeFromTcr0Tc50( Iso8583Post iso8583_post,  Tcr0ForTc50 tcr0Tc50) 
    throws XFieldUnableToConstruct, XBelvidor {
    	
    	iso8583_post.putField( 33  ,  tcr0Tc50.getField(Tcr0ForTc50.Field.SOURCE_BIN));
    	
		return(iso8583_post);
	}

	
    /**
     * Construct Private Field 2  Switch Key
     * 
     * @param iso8583_post	iso post
     * @param tcr0Tc50      Tcr0ForTc50
     * @param date_time     DateTime
     * @return Iso8583Post
     * @throws XFieldUnableToConstruct thrown if there is a problem adding a field
     * @throws XBelvidor
     */
    public Iso8583Post constructSwitchKeyFromTcr0Tc50( Iso8583Post iso8583_post, Tcr0ForTc50 tcr0Tc50,
    													DateTime date_time) 
    throws XFieldUnableToConstruct, XBelvidor {

    	iso8583_post.putPrivField( 2 			 
    			,  tcr0Tc50.getField( Tcr0ForTc50.Field.TRANSACTION_CODE )					 
            				+ tcr0Tc50.getField( Tcr0ForTc50.Field.SOURCE_BIN )					 
            	  		+ date_time.get("MMDDhhmmssSS")
            				);     

		return(iso8583_post);
	}


    /**
     * Construct BaseII fields: Reimbursement Attribute
     * 
     * @param base2	an object containing the BASE two fields
     * @param tcr0	Tcr0ForTc50
     * @return BaseII
     * @throws XFieldUnableToConstruct thrown if there is a problem adding a field
     * @throws XBelvidor
     */
    public BaseII constructBaseIIfieldsFromTcr0Tc50( BaseII base2,  Tcr0ForTc50  tcr0)
    		throws XFieldUnableToConstruct, XBelvidor {

    	base2.setReimbursementAttr(tcr0.getField(Tcr0ForFees.Field.REIMBURSEMENT_ATTR)); 
        return(base2);
    }


    /**
     * Construct retention data from a TC50 tcr0
     * 
     * @param retention_data	retention data
     * @param tcr0		        Tcr0ForTc50
     * @return RetentionData
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public RetentionData constructRetentionDataFromTcr0Tc50(
      RetentionData retention_data,
      Tcr0ForTc50   tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
	    retention_data.putField(RetentionData.Field.REIMBURSEMENT_ATTR, tcr0.getField(Tcr0ForTc50.Field.REIMBURSEMENT_ATTR));

     return(retention_data);
  }


    /**
     * Construct the adjustment component message text from a TC50 tcr0
     * 
     * @param adj_component	adjustment component
     * @param tcr0		    Tcr0ForTc50
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public AdjustmentComponent constructAdjustCompStructureFromTcr0Tc50(
      AdjustmentComponent adj_component,
      Tcr0ForTc50         tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
      adj_component.setMessageText(tcr0.getField(Tcr0ForTc50.Field.TEXT));

     return(adj_component);
  }

    
    /**
     * 
     * constructFeesRetentionDataFromTcr0
     * 
     * @param retention_data	 retention data
     * @param tcr0               Tcr0ForFees
     * @return RetentionData
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public RetentionData constructFeesRetentionDataFromTcr0(
      RetentionData retention_data, 
      Tcr0ForFees        tcr0)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
        // construct reimbursement attribute
	    retention_data.putField(RetentionData.Field.REIMBURSEMENT_ATTR, tcr0.getField(Tcr0ForTc50.Field.REIMBURSEMENT_ATTR));
	    
         return(retention_data);
  }

   
    
     /**
     * 
     * constructFeesBaseIIfieldsFromTcr0
     * 
     * @param  base2 an object containing the BASE two fields     
     * @param  tcr0  a Tcr0ForFees object     
     * @return BaseII
     * @throws  XFieldUnableToConstruct thrown if there is a problem adding a field
     * @throws  XBelvidor
     */
    public BaseII constructFeesBaseIIfieldsFromTcr0(
        BaseII base2,
        Tcr0ForFees tcr0)
        throws XFieldUnableToConstruct, XBelvidor {
	    base2.setSetmtFlag( tcr0.getField(Tcr0ForFees.Field.SETTLEMENT_FLAG));
	    base2.setReimbursementAttr(tcr0.getField(Tcr0ForFees.Field.REIMBURSEMENT_ATTR));

        return(base2);
    }

    
    
    /**
     * 
     * constructFeesSwitchKeyFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForFees
     * @param line_number           Line Number
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructFeesSwitchKeyFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0ForFees        tcr0,
      int         line_number)
    throws XFieldUnableToConstruct, XBelvidor
    {
	    String str_line_number;
	    String line_number_last_5_digits = String.valueOf(line_number % 100000);
	    str_line_number = Convert.resize(line_number_last_5_digits, 5, '0', false);
	    
	    DateTime  date_time = new DateTime(0);
	   
	    	iso8583_post.putPrivField(2, tcr0.getField(Tcr0ForTc50.Field.TRANSACTION_CODE) + tcr0.getField(Tcr0ForTc50.Field.SOURCE_BIN) + date_time.get("MMDDhhmmssSS") + str_line_number);
    	        
     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructRetentionDataFromTcr4
     *  
     * @param  retention_data	  retention data
     * @param  tcr4              a Tcr4 object         
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public RetentionData constructRetentionDataFromTcr4(
      RetentionData retention_data, 
      Tcr4        tcr4)
    throws XFieldUnableToConstruct, XBelvidor
    {

	    // construct debit product code field
	   retention_data.putField(RetentionData.Field.DEBIT_PRODUCT_CODE, tcr4.getField(Tcr4.Field.DEBIT_PRODUCT_CODE));

     return(retention_data);
  }
    
    
    /**
     * 
     * constructRetentionDataFromTcr0
     * @param  retention_data	retention data
     * @param  tcr0             a Tcr0 object
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public RetentionData constructRetentionDataFromTcr0(
      RetentionData retention_data, 
      Tcr0        tcr0)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {

	    // construct floor limit ind field
        retention_data.putField(RetentionData.Field.FLOOR_LIMIT_IND, tcr0.getField(Tcr0.Field.FLOOR_LIMIT_IND));

        // construct crb exception field
        retention_data.putField(RetentionData.Field.CRB_EXCEPTION, tcr0.getField(Tcr0.Field.CRB_EXCEPTION));

        // construct pcas ind field
        retention_data.putField(RetentionData.Field.PCAS_IND, tcr0.getField(Tcr0.Field.PCAS_IND));

	    // construct acquirer buss id field
        retention_data.putField(RetentionData.Field.ACQUIRER_BUSS_ID, tcr0.getField(Tcr0.Field.ACQUIRER_BUSS_ID));
	    
        // construct request payment service field
        retention_data.putField(RetentionData.Field.REQ_PAYMENT_SERVICE, tcr0.getField(Tcr0.Field.REQ_PAYMENT_SERVICE));
        

        // construct usage code field
        retention_data.putField(RetentionData.Field.USAGE_CODE, tcr0.getField(Tcr0.Field.USAGE_CODE));

        // construct auth characteristics field
        retention_data.putField(RetentionData.Field.AUTH_CHARACTERISTICS, tcr0.getField(Tcr0.Field.AUTH_CHARACTERISTICS));

	    // construct intl fee ind field
        retention_data.putField(RetentionData.Field.INTL_FEE_IND, tcr0.getField(Tcr0.Field.INTL_FEE_IND));

	    // construct reimbursement attribute field
        retention_data.putField(RetentionData.Field.REIMBURSEMENT_ATTR, tcr0.getField(Tcr0.Field.REIMBURSEMENT_ATTR));

     return(retention_data);
  }
    
    
    /**
     * 
     * constructExtendedTranTypeFromTcr9
     *  
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
																					                                                                                                                                                                                              	public Iso8583Post constructExtendedTranTypeFromTcr9(
        Iso8583Post iso8583_post)
        													throws XFieldUnableToConstruct, XBelvidor
        													{
                iso8583_post.putPrivField(33, "4109"); 

        			return(iso8583_post);
        			}


    
    /**
     * 
     * constructDateLocal
     * In MMdd format
     * 
     * @param iso8583_post          iso post
     * @param date_time DateTime
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructDateLocal(
      Iso8583Post  iso8583_post,
			DateTime   date_time)
  throws XFieldUnableToConstruct, XBelvidor
  {    
		iso8583_post.putField(13, date_time.get("MMdd"));

     return(iso8583_post);
  }

    
    
    
    /**
     * 
     * constructProcessingCodeFromTcr9
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr9                  Tcr9ForReturn
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructProcessingCodeFromTcr9(
      Iso8583Post iso8583_post,
      Tcr9ForReturn        tcr9)
    throws XFieldUnableToConstruct, XBelvidor
    {
        ProcessingCode processing_code =  iso8583_post.getProcessingCode();
        
        processing_code.putTranType( "93") ;
  
        iso8583_post.putProcessingCode(processing_code);
  
     return(iso8583_post);
  }


    /**
     * 
     * constructSwitchKeyFromTcr9
     *    replace the transaction code at the start of the switch key
     * 
     * @param iso8583_post          iso post
     * @param tcr9                  Tcr9ForReturn
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructSwitchKeyFromTcr9(
      Iso8583Post  iso8583_post,
      Tcr9ForReturn        tcr9
      )
    throws XFieldUnableToConstruct, XBelvidor
  {
    String switch_key = iso8583_post.getPrivField(2);
    String tc_return = tcr9.getField(Tcr9ForReturn.Field.TRANSACTION_CODE);

    switch_key = tc_return + switch_key.substring(2);
    iso8583_post.putPrivField(2, switch_key);

     return(iso8583_post);
  }
    
    

    /**
     * 
     * constructPOSConditionCodeFromTcr0Tc48
     *  
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructPOSConditionCodeFromTcr0Tc48(
      Iso8583Post iso8583_post)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField(25, "00");

     return(iso8583_post);
  }
    
    
    
    /**
     * 
     * constructAcquiringInstIdCodeFromTcr0Tc48
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48  Tcr0ForTc48
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructAcquiringInstIdCodeFromTcr0Tc48(
      Iso8583Post iso8583_post,
      Tcr0ForTc48 tcr0Tc48)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(32, tcr0Tc48.getField(Tcr0ForTc48.Field.SOURCE_BIN));

     return(iso8583_post);
    }
    
    

    /**
     * 
     * constructCardAcceptorNameLocFromTcr0Tc48
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48  Tcr0ForTc48
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructCardAcceptorNameLocFromTcr0Tc48(
        Iso8583Post iso8583_post,
    	Tcr0ForTc48 tcr0Tc48)
        throws XFieldUnableToConstruct, XBelvidor
    {

        iso8583_post.putCardAcceptorNameLocation(
            new CardAcceptorNameLocation(
                tcr0Tc48.getField(Tcr0ForTc48.Field.MERCHANT_NAME),
                tcr0Tc48.getField(Tcr0ForTc48.Field.MERCHANT_CITY),
                tcr0Tc48.getField(Tcr0ForTc48.Field.MERCHANT_STATE_CODE). substring(0, 2),
                tcr0Tc48.getField(Tcr0ForTc48.Field.MERCHANT_COUNTRY_CODE). substring(0, 2)));

    return(iso8583_post);
  }
    


    /**
     * 
     * constructPOSDataCodeFromTcr0Tc48
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48              Tcr0ForTc48
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws Exception 
     */
    public Iso8583Post constructPOSDataCodeFromTcr0Tc48(
      Iso8583Post       iso8583_post,
	Tcr0ForTc48  tcr0Tc48)
    throws XFieldUnableToConstruct, XBelvidor, Exception
    {
        String pan_entry_mode = constructPanEntryModeFromTcr0Tc48( tcr0Tc48 );

        iso8583_post.putPosDataCode(createPosDataCode(pan_entry_mode, " ", null));
  
     return(iso8583_post);
  }
    

    /**
     * 
     * constructChargeBackExtendedPaymentCode
     *  generate two different values depending on is_reversal
     * 
     * @param iso8583_post          iso post
     * @param is_reversal
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
   public Iso8583Post constructChargeBackExtendedPaymentCode(
      Iso8583Post iso8583_post,
      boolean   is_reversal)
    throws XFieldUnableToConstruct, XBelvidor
  {
        // extended payment code depends on if reversal
        if ( is_reversal == false ) {
            iso8583_post.putPrivField(33, "4101");
        }
        else {
            iso8583_post.putPrivField(33, "4102");
        }
  
     return(iso8583_post);
  }
    
    
     /**
     * Construct the POST field 22's structured data from tcr0
     *
     * @param iso8583_post      iso post
     * @param tcr0Tc48          tcr0 object
     */
    protected Iso8583Post constructStructuredDataFromTcr0Tc48(
            Iso8583Post iso8583_post,
            Tcr0ForTc48 tcr0Tc48)
            throws XBelvidor {

        // construct structured data
        String network_id = tcr0Tc48.getField(Tcr0ForTc48.Field.NETWORK_ID);
        if (network_id !=null){

	        StructuredData struct_data = new StructuredData();
	        struct_data.put("NETWORK_ID", network_id);
	        iso8583_post.putStructuredData(struct_data);
        }
        
        return(iso8583_post);
    }


    /**
     * Returns a zero pan as it is, otherwise determines the pan
     * the same way as getPanFromString.
     *
     * @param padded_pan	   pan
     * @param stan             system trace audit number
     * @return			the pan
     * @throws SQLException
     * @throws XBelvidor
     */
    public String getFeesPanFromString(String padded_pan, String stan) throws SQLException, XBelvidor {
		if (isZeroPan(padded_pan)) {
		    return padded_pan;
		}
		return getPanFromString(padded_pan, stan);
    }
    
    /**
     * Looks up the pan lengths for the BIN of the padded pan and returns
     * the longest pan that passes the Luhn check.
     *
     * @param padded_pan	   pan
     * @param stan             system trace audit number
     * @return			the pan, or null if no valid pan was found
     * @throws SQLException
     * @throws XBelvidor
     */
    public String getPanFromString(String padded_pan, String stan) throws SQLException, XBelvidor {
		String 			   bins_string		    = null;
		Vector 			       pan_length_list 	= null;
        int max_pan_length      = 0; 	
        
		int bin_max_length = 13;
    
        if(padded_pan.length() < bin_max_length){
        	bin_max_length = padded_pan.length();
        }
        
        for (int i = bin_max_length; i > 0; i--) {
	        bins_string     = padded_pan.substring(0, i);
	        pan_length_list = (Vector) issuer_bin_set.get(bins_string);
		if (pan_length_list != null)
		    break;
        }
        
        
		if (pan_length_list != null) {
		    max_pan_length = doLuhnCheckValidation(padded_pan, pan_length_list);
		}

		if (max_pan_length == 0) {
		    // look up the pan lengths in the database
		    Connection cn   = null;
		    CallableStatement stmt = null;
		    ResultSet rs   = null;

		    try
		    {
				cn = JdbcUtils.getConnection();
				 
				stmt = cn.prepareCall("{call visabase12_get_pan_length (?)}");
				
				stmt.setString( 1, padded_pan);
				rs   = stmt.executeQuery();
	
			    String    selected_bin = null;
			    Integer pan_length = null;
			    pan_length_list = new Vector();
			    while (rs.next())
			    {
			        bins_string  =  rs.getString(1);
			        pan_length   =  new Integer(rs.getInt(2));
			    		
	                if (selected_bin == null){
	                    selected_bin = bins_string;
			        }
			        if (!selected_bin.equals(bins_string)){
			          break;
			        }
			        pan_length_list.addElement(pan_length);
			    }

			    if (pan_length_list.size() > 0) {
	                // save it for later calls
	                issuer_bin_set.put(selected_bin, pan_length_list);

	                max_pan_length = doLuhnCheckValidation(padded_pan, pan_length_list);
			    }

	            JdbcUtils.commitAndClose(cn, stmt, rs);
			}
		    catch (SQLException e) {
                recordEvent(e);
			}
		    finally {
	            JdbcUtils.cleanup(cn, stmt, rs);
			}
		}
		if (max_pan_length > 0) {
		    // return the pan
		    return padded_pan.substring(0, max_pan_length);
		}
		else {
		    recordEvent(new InvalidPan(new AContext[]{new PanContext(padded_pan)}));
		    return (null);
		}
    }
    
    /**
     * Find the maximum valid length for the PAN by doing a Luhn check.
     *
     * @param padded_pan        the full length PAN
     * @param pan_length_list   the list of pan lengths to use for the Luhn check
     * @return
     */
    private int doLuhnCheckValidation(String padded_pan, Vector pan_length_list) {
		int max_pan_length      = 0;  
    	Enumeration    pan_length_elements = pan_length_list.elements();
		
		while (pan_length_elements.hasMoreElements()) {
		    int tmp_pan_length = ((Integer)pan_length_elements.nextElement()).intValue();
		    if (tmp_pan_length > padded_pan.length())
		        continue;
		    String chk_pan            = padded_pan.substring(0, tmp_pan_length);
		    String chk_pan_remainder  = padded_pan.substring(tmp_pan_length, padded_pan.length());
		    if (chk_pan_remainder.length() == 0)
		        chk_pan_remainder = "0";
		
		    if (passLuhnCheck(chk_pan)
		            && Integer.valueOf(chk_pan_remainder).intValue() == 0 
		            && tmp_pan_length > max_pan_length)
		        max_pan_length = tmp_pan_length;
		}
		return max_pan_length;
	}
    
    /**
     * Verify if the credit card number pass the Luhn check
     *
     * @param check_str		pan string
     * @return			validity of the Luhn check
     */
    public boolean passLuhnCheck(String check_str) {
	int		nb		= check_str.length() - 1,
			sum		= 0,
			digit;
	byte[]	check	= Convert.getData(check_str);

	boolean even = false;

	for (int i = nb - 1; i != -1; i--) {
	    digit = check[i] - 0x30;
	    if (even)
		sum += digit;
	    else
		sum += (2 * digit % 10) + (digit / 5);
	    even = !even;	// next number is towards the other side of the credit card number
	}

	int check_digit;

	if ((sum % 10) == 0)
	    check_digit = 0;
	else
	    check_digit = (10 - (sum % 10));

	if (check_digit != ((int)check[nb] - 0x30)) 
		return false;
	return true;
    }
    
    
	/**
	 * Get all the station ids for the database lookup
	 *
	 * @return an enumeration of all the station ids for which searches might
	 *         need to be done
	 */
	protected Enumeration getStationIds() 
	{
		if(ht_station_id == null)
			return null;
		else if(ht_station_id.isEmpty())
			return null;
		else
			return ht_station_id.elements();
	}
	
	/**
	 * This function reads and parse the station id property (acquirer id)
	 * and stores it into a Hashtable for later use.
	 */
	protected void populateStationIdHash() 
	{
		String property = System.getProperty("belvidor.visabase2.station_id");
		
		if(property == null)
			return;
		StringTokenizer tokenizer = new StringTokenizer(property, ";");
		String value = null;
		
		while (tokenizer.hasMoreTokens()){
			value = (tokenizer.nextToken());
			ht_station_id.put(value, value);
		}
	}

	
    /**
     * 
     * constructExtendedTranTypeFromTcr0Tc52
     *  
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructExtendedTranTypeFromTcr0Tc52(
      Iso8583Post iso8583_post)
    throws XFieldUnableToConstruct, XBelvidor
    {
                iso8583_post.putPrivField(33, "4100"); 

     return(iso8583_post);
  }

    
   
    /**
     * 
     * constructMerchantCountryCodeFromTcr0Tc52
     * 
     * @param tcr0Tc52                  call with Tcr0Tc52 object
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public String constructMerchantCountryCodeFromTcr0Tc52(
      Tcr0ForTc52 tcr0Tc52)
    throws XFieldUnableToConstruct, XBelvidor
    {
         String merchant_country_code = tcr0Tc52.getField(Tcr0ForTc52.Field.MERCHANT_COUNTRY_CODE). substring(0, 2);

       return (merchant_country_code);
    }
    


    /**
     * 
     * constructCardAcceptorTermIdFromTcr1
     * 
     * @param iso8583_post          iso post
     * @param tcr1                  Tcr1
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructCardAcceptorTermIdFromTcr1(
      Iso8583Post iso8583_post,
      Tcr1        tcr1)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField( 41, tcr1.getField(Tcr1.Field.CARD_ACCEPTOR_TERM_ID));

     return(iso8583_post);
  }
    

    /**
     * 
     * constructCurrencyCodeTransactionFromTcr0Tc52
     *   must be numeric
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc52              Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructCurrencyCodeTransactionFromTcr0Tc52(
      Iso8583Post iso8583_post,
      Tcr0ForTc52 tcr0Tc52)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
		String currency_code = constructCurrencyFromTcr0Tc52(tcr0Tc52);

		if ( VisaBase2PostIncoming.isNumeric(currency_code) && currency_code != null ) {
            iso8583_post.putField(49, currency_code);
		}
 	   
     return(iso8583_post);
  }
    
    
    /**
     * 	Date Local - MMdd
     * 
     * @param iso8583_post    iso post
     * @param date_time       used when there is no purchase date
     * @param tcr0Tc52	Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructDateLocalFromTcr0Tc52(
    	Iso8583Post       iso8583_post,
    	DateTime    date_time,
		Tcr0ForTc52 tcr0Tc52)
    throws XFieldUnableToConstruct, XBelvidor
    {
        if (tcr0Tc52.getField(Tcr0ForTc52.Field.PURCHASE_DATE)!=null){
            iso8583_post.putField(13, tcr0Tc52.getField(Tcr0ForTc52.Field.PURCHASE_DATE));

        }
        else{
			iso8583_post.putField(13, date_time.get("MMdd"));
        }

     return(iso8583_post);
  }
    

    
    /**
     * 
     * constructMerchantTypeFromTcr0Tc52
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc52              Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructMerchantTypeFromTcr0Tc52(
      Iso8583Post iso8583_post,
      Tcr0ForTc52 tcr0Tc52)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
        iso8583_post.putField(18, tcr0Tc52.getField(Tcr0ForTc52.Field.MERCHANT_CATEGORY_CODE)); 

     return(iso8583_post);
  	}
        
    
    
    /**
     * 
     * constructAcquiringInstIdCodeFromTcr0Tc52
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc52				Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructAcquiringInstIdCodeFromTcr0Tc52(
      Iso8583Post iso8583_post,
      Tcr0ForTc52 tcr0Tc52)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
          String acquiring_inst_id_code = tcr0Tc52.getField(Tcr0ForTc52.Field.BIN);


          iso8583_post.putField(32, acquiring_inst_id_code);

     return(iso8583_post);
  }

    
    /**
     * 
     * constructCardAcceptorNameLoc
     *  
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructCardAcceptorNameLoc(
      Iso8583Post iso8583_post)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField( 43,  VisaBase2PostIncoming._40_ZEROES);

     return(iso8583_post);
  }
    

    
    /**
     * 
     * constructAdminAdvMessageType
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructAdminAdvMessageType(
      Iso8583Post  iso8583_post)
    throws XFieldUnableToConstruct, XBelvidor
  {
      // construct message type
      iso8583_post.putMsgType ( 0x0620 );


     return(iso8583_post);
  }
    
    
    /**
     * 
     * constructTransmissionDateTime
     * 
     * @param iso8583_post          iso post
     * @param date_time DateTime
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructTransmissionDateTime(
      Iso8583Post  iso8583_post,
      DateTime     date_time)
  throws XFieldUnableToConstruct, XBelvidor
  {

    iso8583_post.putField( 7  , date_time.get("MMddHHmmss") );


     return(iso8583_post);
  }

    
    /**
     * 
     * constructSystemTraceAuditNrFromTcr0Tc48
     *  built based on transmission date   
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48              Tcr0ForTc48
     * @param transmission_date     the transmission date
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructSystemTraceAuditNrFromTcr0Tc48(
      Iso8583Post       iso8583_post,
	Tcr0ForTc48   tcr0Tc48, 
    DateTime      transmission_date)
    		throws XFieldUnableToConstruct, XBelvidor
    {

		iso8583_post.putField( 11                    ,  transmission_date.get("hhmmss")   );

     return(iso8583_post);
  }

    
    /**
     * 
     * constructPanEntryModeFromTcr0Tc48
     *  generates string value for PanEntryMode
     * 
     * @param tcr0Tc48  Tcr0ForTc48
     * @return
     */
    public String constructPanEntryModeFromTcr0Tc48(
    		Tcr0ForTc48 tcr0Tc48)
    {
        String pan_entry_mode = tcr0Tc48.getField(Tcr0ForTc48.Field.POS_ENTRY_MODE);
        pan_entry_mode = pan_entry_mode.trim();

        if(pan_entry_mode.equals("")){
        	pan_entry_mode = "00";
        }
        
    	if(pan_entry_mode.equals("06")){
    		pan_entry_mode = "02";
    	}
       
     return(pan_entry_mode);
  }

    
    /**
     * 
     * constructRetrievalRefNrFromTcr0Tc48
     *   
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48             Tcr0ForTc48
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructRetrievalRefNrFromTcr0Tc48(
      Iso8583Post iso8583_post,
      Tcr0ForTc48 tcr0Tc48)
    throws XFieldUnableToConstruct, XBelvidor
    {
    iso8583_post.putField( 37                    ,                   tcr0Tc48.getField(Tcr0ForTc48.Field.SOURCE_BIN)
    															                        + tcr0Tc48.getField(Tcr0ForTc48.Field.TERMINAL_ID).substring(0, 6));
     return(iso8583_post);
  }


    
    
    /**
     * 
     * constructCardAcceptorIdCodeFromTcr0Tc48
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48  Tcr0ForTc48
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructCardAcceptorIdCodeFromTcr0Tc48(
      Iso8583Post       iso8583_post,
	Tcr0ForTc48  tcr0Tc48)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField( 42  , tcr0Tc48.getField(Tcr0ForTc48.Field.CARD_ACCEPTOR_ID));

     return(iso8583_post);
  }

    
    
    /**
     * 
     * constructSwitchKeyFromTcr0Tc48
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48  Tcr0ForTc48
     * @param transmission_date
     * @param line_number
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructSwitchKeyFromTcr0Tc48(
      Iso8583Post       iso8583_post,
	Tcr0ForTc48  tcr0Tc48,
	DateTime   transmission_date,
	int        line_number)
    throws XFieldUnableToConstruct, XBelvidor
     {
	    String str_line_number;
	    String line_number_last_3_digits = String.valueOf(line_number % 1000);
	    str_line_number = Convert.resize(line_number_last_3_digits, 3, '0', false);

    	iso8583_post.putPrivField(2 			 
    														,  tcr0Tc48.getField(Tcr0ForTc48.Field.TRANSACTION_CODE)
    														  		+ tcr0Tc48.getField(Tcr0ForTc48.Field.SOURCE_BIN)
    					  		+ transmission_date.get("MMddhhmmssSS")
    														  		+ tcr0Tc48.getField(Tcr0ForTc48.Field.TERMINAL_ID)
    														  		+ str_line_number
    														  		);

     return(iso8583_post);
  }
      

    /**
     * 
     * constructAdjCompStructureFromTcr0
     * 
     * @param adj_component         adjustment component
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public AdjustmentComponent constructAdjCompStructureFromTcr0(
      AdjustmentComponent     adj_component,
      Tcr0        tcr0		)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String acquirer_ref_nr = tcr0.getField(Tcr0.Field.FORMAT_CODE)
                                +  tcr0.getField(Tcr0.Field.BIN) 
                                +  tcr0.getField(Tcr0.Field.DATE) 
                                +  tcr0.getField(Tcr0.Field.FILM_LOCATOR)
                                + tcr0.getField(Tcr0.Field.CHECK_DIGIT);

        adj_component.setAcquirerRefNr(acquirer_ref_nr);

        return adj_component;
    }


    /**
     * 
     * constructEchoData
     * 
     * @param iso8583_post
     * @return
     * @throws XBelvidor 
     * @throws XFieldUnableToConstruct 
     */
        public Iso8583Post constructEchoData(
          Iso8583Post iso8583_post
          )
       throws XFieldUnableToConstruct, XBelvidor
      {
    	iso8583_post.putField(59, "PostInject");

         return(iso8583_post);
      }
    

    
    
    /**
     * 
     * constructChargeBackPOSGeographicDataFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructChargeBackPOSGeographicDataFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String merchant_country_code = constructMerchantCountryCodeFromTcr0( tcr0);
        String postal_service_code = Convert.resize(tcr0.getField(Tcr0.Field.MERCHANT_ZIP_CODE).trim(), 9, '0', false);

        String country = null;
        
        if (merchant_country_code !=null){
          country = (String) VisaBase2PostIncoming.country_codes.get(merchant_country_code);

          if (country !=null){
         	country = Convert.resize(country, 3, '0', false);
          }
        }
         // create pos geographic date
         PosGeographicData pos_geographic_data =  new PosGeographicData(
         		null                            ,
         		null                            ,
         		postal_service_code             ,
         		country         );

         // construct pos geographic data
         iso8583_post.putPosGeographicData ( pos_geographic_data );


     return(iso8583_post);
  }
    
    
    /** 
     *  Destination currency code
     *  
     * @param tcr0	Tcr0
     * @return
     */
    public String constructDestinationCurrencyFromTcr0(
    		Tcr0 tcr0)
    {
		String currency = tcr0.getField(Tcr0.Field.DESTINATION_CURRENCY_CODE);
     return (currency);
    }
    
    

    
    /**
     * 
     * constructFeesSystemTraceAuditNrFromTcr0
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForFees
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructFeesSystemTraceAuditNrFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0ForFees tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
    	iso8583_post.putField(11, tcr0.getField(Tcr0ForFees.Field.TRANSACTION_IDENTIFIER).substring(0, 6));

     return(iso8583_post);
  }
    
    
	
    /**
     * 
     * constructFeesRetrievalRefNrFromTcr0
     *  
     * 
     * @param iso8583_post          iso post
     * @param tcr0BaseII            Tcr0ForFees
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructFeesRetrievalRefNrFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0ForFees tcr0BaseII)
    throws XFieldUnableToConstruct, XBelvidor
  {
          iso8583_post.putField(37, tcr0BaseII.getField(Tcr0ForFees.Field.TRANSACTION_IDENTIFIER).substring(0, 12));

     return(iso8583_post);
  }

	
	/**
	 * Record additional context objects and record the Event.
     *
	 * @param e	the exception to record
	 */
    public void recordEvent(Throwable e) {
    	recordEvent(EventRecorder.constructEventRecord(e));
    }
    
    
	/**
	 * Add the context objects and record the Event.
     *
	 * @param event	the event to record
	 */
    public void recordEvent(AEventRecord event) {
    	if (event.getContext(InterchangeContext.class)==null){
    		event.addContext(interchange_context);
    	}

    	EventRecorder.recordEvent(event);
    }

    
    /**
     * 
     * constructTranCodeFromTcr0
     * return as string
     * 
     * @param tcr0                  Tcr0
     * @return
     */
   public String constructTranCodeFromTcr0( Tcr0 tcr0)
  throws XFieldUnableToConstruct, XBelvidor
  {
     String tran_code = tcr0.getField(Tcr0.Field.TRANSACTION_CODE);

     return tran_code;
  }


    /**
     * Build the pos data code from the pos entry mode, the cardholder id method
     * and the terminal type.
     *
     * @param pos_entry_mode        pos entry mode
     * @param cardholder_id_method  cardholder id method
     * @param terminal_type         terminal type, "01" when null
     * @return the pos data code
     * @throws Exception
     */
    public PosDataCode createPosDataCode(
      String pos_entry_mode,
      String cardholder_id_method,
      String terminal_type)
    throws Exception
    {
        String card_data_input_capability = null;
        String card_data_input_mode = null;
        String card_data_output_capability = null;

        if (pos_entry_mode != null && !pos_entry_mode.trim().equals("")) {
            switch (Integer.parseInt(pos_entry_mode)) {
            case 0:
                card_data_input_capability = "1";
                card_data_input_mode = "1";
                card_data_output_capability = "0";
                break;
            case 1:
                card_data_input_capability = "6";
                card_data_input_mode = "6";
                card_data_output_capability = "0";
                break;
            case 2:
            case 6:
            case 90:
                card_data_input_capability = "2";
                card_data_input_mode = "2";
                card_data_output_capability = "2";
                break;
            case 3:
                card_data_input_capability = "3";
                card_data_input_mode = "3";
                card_data_output_capability = "1";
                break;
            case 4:
                card_data_input_capability = "4";
                card_data_input_mode = "4";
                card_data_output_capability = "1";
                break;
            case 7:
                card_data_input_capability = "A";
                card_data_input_mode = "7";
                card_data_output_capability = "0";
                break;
            case 91:
                card_data_input_capability = "B";
                card_data_input_mode = "8";
                card_data_output_capability = "2";
                break;
            default:
                // includes 05 and 95
                card_data_input_capability = "0";
                card_data_input_mode = "0";
                card_data_output_capability = "0";
                break;
            }
        }
        else {
            card_data_input_capability = "0";
            card_data_input_mode = "0";
            card_data_output_capability = "0";
        }

        String cardholder_auth_capability = null;
        String operating_environment = null;
        String cardholder_present = null;
        String card_present = null;
        String cardholder_auth_method = null;
        String cardholder_auth_entity = null;
        String pin_capture_capability = null;
        String terminal_operator = null;

        if (cardholder_id_method.equals(SPACE)) {
            cardholder_auth_capability = "6";
            operating_environment = "1";
            cardholder_present = "0";
            card_present = "0";
            cardholder_auth_method = "0";
            cardholder_auth_entity = "0";
            pin_capture_capability = "1";
            terminal_operator = "2";
        }
        else {
            switch (Integer.parseInt(cardholder_id_method)) {
            case 1:
                cardholder_auth_capability = "2";
                operating_environment = "1";
                cardholder_present = "0";
                card_present = "0";
                cardholder_auth_method = "2";
                cardholder_auth_entity = "4";
                pin_capture_capability = "0";
                terminal_operator = "1";
                break;
            case 2:
                cardholder_auth_capability = "1";
                operating_environment = "1";
                cardholder_present = "0";
                card_present = "0";
                cardholder_auth_method = "1";
                cardholder_auth_entity = "2";
                pin_capture_capability = "1";
                terminal_operator = "1";
                break;
            case 3:
                cardholder_auth_capability = "6";
                operating_environment = "2";
                cardholder_present = "0";
                card_present = "0";
                cardholder_auth_method = "0";
                cardholder_auth_entity = "0";
                pin_capture_capability = "0";
                terminal_operator = "0";
                break;
            case 4:
                cardholder_auth_capability = "6";
                operating_environment = "1";
                cardholder_present = "2";
                card_present = "1";
                cardholder_auth_method = "0";
                cardholder_auth_entity = "0";
                pin_capture_capability = "1";
                terminal_operator = "1";
                break;
            default:
                // unknown methods leave the values unset
                break;
            }
        }

        String card_capture_capability = "0";
        String terminal_output_capability = "0";

        if (terminal_type == null) {
            terminal_type = "01";
        }

        try {
            return new PosDataCode(
                card_data_input_capability,
                cardholder_auth_capability,
                card_capture_capability,
                operating_environment,
                cardholder_present,
                card_present,
                card_data_input_mode,
                cardholder_auth_method,
                cardholder_auth_entity,
                card_data_output_capability,
                terminal_output_capability,
                pin_capture_capability,
                terminal_operator,
                terminal_type);
        }
        catch (NullPointerException exception) {
            // a value that was left unset is reported as a construction failure
            XFieldUnableToConstruct constr_ex = new XFieldUnableToConstruct(
                "PosDataCode(String,String,String,String,String,String,String,String,String,String,String,String,String,String)",
                new byte[0]);
            constr_ex.initCause(exception);
            throw constr_ex;
        }
    }


    /**
     * 
     * constructProcessingCodeFromTcr0Tc48
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48              Tcr0ForTc48
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructProcessingCodeFromTcr0Tc48(
      Iso8583Post iso8583_post,
      Tcr0ForTc48 tcr0Tc48)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putProcessingCode(new ProcessingCode("91", "00", "00"));

     return(iso8583_post);
  }


    /**
     * 
     * constructDateLocalFromTcr0Tc48
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48              Tcr0ForTc48
     * @param transmission_date     the transmission date
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructDateLocalFromTcr0Tc48(
      Iso8583Post iso8583_post,
      Tcr0ForTc48 tcr0Tc48,
      DateTime    transmission_date)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(13, transmission_date.get("MMdd"));

     return(iso8583_post);
  }


    /**
     * Removes the first switch key stored under the key from the legacy
     * switch match table. The remaining keys are written back.
     *
     * @param db_key    lookup key
     * @return the first switch key, or null
     */
    protected String removePersistentIncomingFileDataLegacy(String db_key)
    {
        String first_entry = null;

        try {
            if (switch_match == null) {
                return null;
            }
            String all_entries = (String) switch_match.get(db_key);
            if (all_entries == null) {
                return null;
            }

            StringBuffer buffer = new StringBuffer();
            StringTokenizer tokenizer = new StringTokenizer(all_entries, "&", false);
            first_entry = tokenizer.nextToken();

            if (tokenizer.hasMoreTokens()) {
                while (tokenizer.hasMoreTokens()) {
                    String temp_switch_key = tokenizer.nextToken();
                    if (buffer.length() > 0) {
                        buffer.append("&");
                    }
                    buffer.append(temp_switch_key);
                }
                switch_match.put(db_key, buffer.toString());
                return first_entry;
            }
            switch_match.remove(db_key);
        }
        catch (SQLException e) {
            recordEvent(new SwitchKeyLookupFailed(
                new AContext[]{new MessageContext(0x0220), new InterchangeContext(interchange_name)},
                new String[]{switch_match_name}));
            first_entry = null;
        }
        return first_entry;
    }


    /**
     * Removes the first switch key stored under the key from the shared
     * switch match table. The remaining keys are written back.
     *
     * @param db_key    lookup key
     * @return the first switch key, or null
     */
    protected String removePersistentIncomingFileData(String db_key)
    {
        String first_entry = null;

        try {
            if (switch_match_shared == null) {
                return null;
            }
            String all_entries = (String) switch_match_shared.get(db_key);
            if (all_entries == null) {
                return null;
            }

            StringBuffer buffer = new StringBuffer();
            StringTokenizer tokenizer = new StringTokenizer(all_entries, "&", false);
            first_entry = tokenizer.nextToken();

            if (tokenizer.hasMoreTokens()) {
                while (tokenizer.hasMoreTokens()) {
                    String temp_switch_key = tokenizer.nextToken();
                    if (buffer.length() > 0) {
                        buffer.append("&");
                    }
                    buffer.append(temp_switch_key);
                }
                switch_match_shared.put(db_key, buffer.toString());
                return first_entry;
            }
            switch_match_shared.remove(db_key);
        }
        catch (SQLException e) {
            recordEvent(new SwitchKeyLookupFailed(
                new AContext[]{new MessageContext(0x0220), new InterchangeContext(interchange_name)},
                new String[]{switch_match_shared_name}));
            first_entry = null;
        }
        return first_entry;
    }


    /**
     * 
     * constructCardAcceptorTermId
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructCardAcceptorTermId(
      Iso8583Post iso8583_post)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(41, VisaBase2PostIncoming._8_ZEROES);

     return(iso8583_post);
  }


    /**
     * 
     * getMMDDfromYDDD
     * Convert a YDDD date to MMdd, using the year within five years of today
     * that ends in the given digit.
     * 
     * @param yddd     YDDD date
     * @return  MMdd date
     */
    public static String getMMDDfromYDDD(String yddd)
    {
        DateTime now = new DateTime();
        String now_year = now.get("yyyy");
        int now_year_digit = Integer.parseInt(now_year) % 10;
        int yddd_year_digit = Integer.parseInt(yddd.substring(0, 1));

        int years_back = (now_year_digit + 10 - yddd_year_digit) % 10;
        int decade = Integer.parseInt(now_year.substring(0, 3));

        if (years_back < 5) {
            // in the past, possibly in the previous decade
            if (yddd_year_digit > now_year_digit) {
                decade--;
            }
        }
        else if (yddd_year_digit < now_year_digit) {
            // in the future, in the next decade
            decade++;
        }

        int given_year = decade * 10 + yddd_year_digit;
        Calendar calendar = new GregorianCalendar(given_year, 0, 1);
        calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(yddd.substring(1)) - 1);

        DateTime given_date_time = new DateTime(0, calendar.getTime());
        return given_date_time.get("MMdd");
    }


    /**
     * 
     * constructCurrencyFromTcr0Tc52
     * 
     * @param tcr0                  Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public String constructCurrencyFromTcr0Tc52(
      Tcr0ForTc52 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String currency_code = tcr0.getField(Tcr0ForTc52.Field.TRAN_CURRENCY_CODE);

     return(currency_code);
  }


    /**
     * 
     * constructSystemTraceAuditNrFromTcr0Tc52
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructSystemTraceAuditNrFromTcr0Tc52(
      Iso8583Post iso8583_post,
      Tcr0ForTc52 tcr0)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
        String film_locator = Convert.resize(tcr0.getField(Tcr0ForTc52.Field.FILM_LOCATOR), 6, '0', false);
        iso8583_post.putField(11, film_locator);

     return(iso8583_post);
  }


    /**
     * 
     * constructRetrievalRefNrFromTcr0Tc52
     *   not set when the film locator is zeroes
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructRetrievalRefNrFromTcr0Tc52(
      Iso8583Post iso8583_post,
      Tcr0ForTc52 tcr0)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
        String film_locator = tcr0.getField(Tcr0ForTc52.Field.FILM_LOCATOR);

        if (!VisaBase2PostIncoming._11_ZEROES.equals(film_locator)) {
            iso8583_post.putField(37, tcr0.getField(Tcr0ForTc52.Field.DATE) + tcr0.getField(Tcr0ForTc52.Field.FILM_LOCATOR).substring(3));
        }

     return(iso8583_post);
  }


    /**
     * 
     * constructSponsorBankFromTcr0Tc52
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructSponsorBankFromTcr0Tc52(
      Iso8583Post iso8583_post,
      Tcr0ForTc52 tcr0)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
        iso8583_post.putPrivField(14, tcr0.getField(Tcr0ForTc52.Field.ACQ_BUSINESS_ID));

     return(iso8583_post);
  }


    /**
     * 
     * constructSwitchKeyFromTcr0Tc52
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForTc52
     * @param line_number           line number
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructSwitchKeyFromTcr0Tc52(
      Iso8583Post iso8583_post,
      Tcr0ForTc52 tcr0,
      int         line_number)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
        String str_line_number = Convert.resize(String.valueOf(line_number % 100000), 5, '0', false);

        iso8583_post.putPrivField(2, tcr0.getField(Tcr0ForTc52.Field.TRANSACTION_CODE)
            + tcr0.getField(Tcr0ForTc52.Field.BIN)
            + tcr0.getField(Tcr0ForTc52.Field.DATE)
            + tcr0.getField(Tcr0ForTc52.Field.FILM_LOCATOR)
            + str_line_number
            + tcr0.getField(Tcr0ForTc52.Field.CENTRAL_PROCESSING_DATE));

     return(iso8583_post);
  }


    /**
     * 
     * constructRetentionDataFromTcr0Tc52
     * 
     * @param retention_data        retention data
     * @param tcr0                  Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public RetentionData constructRetentionDataFromTcr0Tc52(
      RetentionData retention_data,
      Tcr0ForTc52   tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        retention_data.putField(RetentionData.Field.REIMBURSEMENT_ATTR, tcr0.getField(Tcr0ForTc52.Field.REIMBURSEMENT_ATTR));

     return(retention_data);
  }


    /**
     * 
     * constructAcquirerNetworkIdFromTcr4Tc52
     * 
     * @param iso8583_post          iso post
     * @param tcr4                  Tcr4
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructAcquirerNetworkIdFromTcr4Tc52(
      Iso8583Post iso8583_post,
      Tcr4        tcr4)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
        iso8583_post.putPrivField(35, tcr4.getField(Tcr4.Field.DEBIT_PRODUCT_CODE));

     return(iso8583_post);
  }


    /**
     * 
     * constructTokenDataFromTcr5
     * 
     * @param iso8583_post          iso post
     * @param tcr5                  Tcr5
     * @param token_data            Token Data
     * @throws IOException 
     * @throws XBelvidor 
     */
    public void constructTokenDataFromTcr5(
      Iso8583Post iso8583_post,
      Tcr5        tcr5,
      TokenData   token_data)
    throws XBelvidor, IOException
    {
        StructuredData structured_data = new StructuredData();
        boolean        write = false;
        String         value = null;

        if (iso8583_post.isPrivFieldSet(22)) {
            structured_data = iso8583_post.getStructuredData();
        }
        value = tcr5.getField(Tcr5.Field.TOKEN_PAN);
        if (value != null) {
            token_data.setToken(value);
            write = true;
        }

        if (write) {
            AnsOutputStream xml_msg = new AnsOutputStream(255);
            token_data.toXml(xml_msg, true);
            structured_data.put("TokenData", xml_msg.toString());
            iso8583_post.putStructuredData(structured_data);
        }
    }


    /**
     * Construct the POST field 22's structured data from tcr5
     *
     * @param iso8583_post      iso post
     * @param tcr5              tcr5 object
     */
    protected Iso8583Post constructStructuredDataFromTcr5(
            Iso8583Post iso8583_post,
            Tcr5 tcr5)
            throws XBelvidor {
        String spend_qualified_indicator = tcr5.getField(Tcr5.Field.SPEND_QUALIFIED_INDICATOR);

        if (spend_qualified_indicator != null && spend_qualified_indicator.trim().length() != 0) {
            StructuredData struct_data = new StructuredData();
            if (iso8583_post.isPrivFieldSet(22)) {
                struct_data = iso8583_post.getStructuredData();
            }
            struct_data.put("SPEND_QUALIFIED_INDICATOR", spend_qualified_indicator);
            iso8583_post.putStructuredData(struct_data);
        }
        return(iso8583_post);
    }


    /**
     * 
     * constructPanFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructPanFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
        iso8583_post.putField(2, getPanFromString(tcr0.getField(Tcr0.Field.ACCOUNT_NUMBER), tcr0.getField(Tcr0.Field.FILM_LOCATOR)));

     return(iso8583_post);
  }


    /**
     * 
     * constructCurrencyCodeSettleFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @param currency_code         currency code
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructCurrencyCodeSettleFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0,
      String      currency_code)
    throws XFieldUnableToConstruct, XBelvidor
    {
        if (VisaBase2PostIncoming.isNumeric(currency_code) && currency_code != null) {
            iso8583_post.putField(50, currency_code);
        }

     return(iso8583_post);
  }


    /**
     * 
     * constructConversionRateSettleFromTcr0
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructConversionRateSettleFromTcr0(
      Iso8583Post iso8583_post)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(9, VisaBase2PostIncoming._8_ZEROES);

     return(iso8583_post);
  }


    /**
     * 
     * constructRetrievalRefNrFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructRetrievalRefNrFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(37, tcr0.getField(Tcr0.Field.DATE) + tcr0.getField(Tcr0.Field.FILM_LOCATOR).substring(3));

     return(iso8583_post);
  }


    /**
     * 
     * constructPersistentDataFromTcr0
     *   looks up the persisted data, falling back to the legacy table
     * 
     * @param tcr0                  Tcr0
     * @return the persisted data string, or null
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public String constructPersistentDataFromTcr0(
      Tcr0 tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String persisted_data_string = retrievePersistentIncomingFileData(
            tcr0.getField(Tcr0.Field.ACCOUNT_NUMBER),
            tcr0.getField(Tcr0.Field.SOURCE_AMOUNT),
            null,
            null,
            tcr0.getField(Tcr0.Field.MERCHANT_CATEGORY_CODE),
            tcr0.getField(Tcr0.Field.BIN),
            tcr0.getField(Tcr0.Field.AUTH_CODE),
            tcr0.getField(Tcr0.Field.PURCHASE_DATE),
            station_id);

        if (persisted_data_string == null) {
            persisted_data_string = retrievePersistentIncomingFileDataLegacy(
                tcr0.getField(Tcr0.Field.ACCOUNT_NUMBER),
                tcr0.getField(Tcr0.Field.SOURCE_AMOUNT),
                null,
                null,
                tcr0.getField(Tcr0.Field.MERCHANT_CATEGORY_CODE),
                tcr0.getField(Tcr0.Field.BIN),
                tcr0.getField(Tcr0.Field.AUTH_CODE),
                tcr0.getField(Tcr0.Field.PURCHASE_DATE));
        }
     return(persisted_data_string);
  }


    /**
     * 
     * constructServiceRestrictionCodeFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @param persisted_data        persistent incoming file data
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructServiceRestrictionCodeFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0,
      PersistentIncomingFileData persisted_data)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String service_restriction_code = persisted_data.getField(PersistentIncomingFileData.Field.SERVICE_RESTRICTION_CODE);
        iso8583_post.putField(40, service_restriction_code);

     return(iso8583_post);
  }


    /**
     * 
     * constructBaseIIfieldsFromTcr0
     * 
     * @param  base2 an object containing the BASE two fields
     * @param  tcr0  a Tcr0 object
     * @return BaseII
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public BaseII constructBaseIIfieldsFromTcr0(
        BaseII base2,
        Tcr0   tcr0)
        throws XFieldUnableToConstruct, XBelvidor {
        String merchant_country_code = constructMerchantCountryCodeFromTcr0(tcr0);
        String country = constructCountry(merchant_country_code);
        String postal_service_code = constructPostalServiceCodeFromTcr0(tcr0);

        base2.setPOSGeoData(postal_service_code + country);
        base2.setReqPaymentService(tcr0.getField(Tcr0.Field.REQ_PAYMENT_SERVICE));
        base2.setIntFeeInd(tcr0.getField(Tcr0.Field.INTL_FEE_IND));
        base2.setReimbursementAttr(tcr0.getField(Tcr0.Field.REIMBURSEMENT_ATTR));

        return(base2);
    }


    /**
     * 
     * constructPanEntryModeFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructPanEntryModeFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String pos_entry_mode_str = constructPOSEntryModeFromTcr0(tcr0);
        String pan_entry_mode;
        if (pos_entry_mode_str.trim().equals("")) {
            pan_entry_mode = "00";
        }
        else if (pos_entry_mode_str.equals("06")) {
            pan_entry_mode = "02";
        }
        else {
            pan_entry_mode = pos_entry_mode_str;
        }

        PosEntryMode pos_entry_mode = new PosEntryMode(pan_entry_mode, "0");
        iso8583_post.putPosEntryMode(pos_entry_mode);

     return(iso8583_post);
  }


    /**
     * 
     * constructCardAcceptorNameLocationFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructCardAcceptorNameLocationFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String merchant_name = tcr0.getField(Tcr0.Field.MERCHANT_NAME);
        String merchant_city = tcr0.getField(Tcr0.Field.MERCHANT_CITY);
        String merchant_state_code = tcr0.getField(Tcr0.Field.MERCHANT_STATE_CODE).substring(0, 2);
        String merchant_country_code = constructMerchantCountryCodeFromTcr0(tcr0);

        CardAcceptorNameLocation ca_name_location = new CardAcceptorNameLocation(
            merchant_name,
            merchant_city,
            merchant_state_code,
            merchant_country_code);

        iso8583_post.putCardAcceptorNameLocation(ca_name_location);

     return(iso8583_post);
  }


    /**
     * 
     * constructSwitchKeyFromTcr0
     *   also sets the original switch key and source node from the persisted data
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @param persisted_data        persistent incoming file data
     * @param line_number           line number
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructSwitchKeyFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0,
      PersistentIncomingFileData persisted_data,
      int         line_number)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String tran_code = constructTranCodeFromTcr0(tcr0);
        String str_line_number = Convert.resize(String.valueOf(line_number % 100000), 5, '0', false);
        String date = null;

        if (useTimestampDraftDataSwitchKey()) {
            date = new DateTime(0).get("mmss");
        }
        else {
            date = tcr0.getField(Tcr0.Field.CENTRAL_PROC_DATE);
        }

        iso8583_post.putPrivField(2, tran_code + tcr0.getField(Tcr0.Field.BIN) + tcr0.getField(Tcr0.Field.DATE)
            + tcr0.getField(Tcr0.Field.FILM_LOCATOR) + str_line_number + date);

        if (persisted_data != null) {
            iso8583_post.putPrivField(11, persisted_data.getField(PersistentIncomingFileData.Field.SWITCH_KEY));
            if (persisted_data.isFieldSet(PersistentIncomingFileData.Field.SOURCE_NODE)) {
                iso8583_post.putPrivField(26, persisted_data.getField(PersistentIncomingFileData.Field.SOURCE_NODE));
            }
        }

     return(iso8583_post);
  }


    /**
     * 
     * constructAdjustCompStructureFromTcr9
     *   reject codes and matching value of a returned item
     * 
     * @param adj_component         adjustment component
     * @param tcr9                  Tcr9ForReturn
     * @param tcr0_str              the tcr0 record
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public AdjustmentComponent constructAdjustCompStructureFromTcr9(
      AdjustmentComponent adj_component,
      Tcr9ForReturn       tcr9,
      String              tcr0_str)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String return_code = tcr9.getField(Tcr9ForReturn.Field.RETURN_REASON_CODE_1) + SPACE
            + tcr9.getField(Tcr9ForReturn.Field.RETURN_REASON_CODE_2) + SPACE
            + tcr9.getField(Tcr9ForReturn.Field.RETURN_REASON_CODE_3) + SPACE
            + tcr9.getField(Tcr9ForReturn.Field.RETURN_REASON_CODE_4) + SPACE
            + tcr9.getField(Tcr9ForReturn.Field.RETURN_REASON_CODE_5) + SPACE;

        return_code = Convert.strip(return_code, ' ', true, 4);

        // pad to a multiple of 4 characters
        int length = return_code.length();
        if (length % 4 != 0) {
            return_code = Convert.resize(return_code, length + (4 - length % 4), ' ', true);
        }

        int tc = Integer.parseInt(tcr9.getField(Tcr9ForReturn.Field.ORIGINAL_TRANSACTION_CODE));
        if (VisaBase2PostIncoming.is0620Representment(tc, tcr0_str.substring(146, 147))) {
            adj_component.setMatching(tcr9.getField(Tcr9ForReturn.Field.ORIGINAL_TRANSACTION_CODE) + "2");
        }
        else {
            adj_component.setMatching(tcr9.getField(Tcr9ForReturn.Field.ORIGINAL_TRANSACTION_CODE));
        }
        adj_component.setRejectCodes(return_code);

     return(adj_component);
  }


    /**
     * 
     * constructPANFromTcr0Tc48
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48              Tcr0ForTc48
     * @param transmission_date     the transmission date
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructPANFromTcr0Tc48(
      Iso8583Post iso8583_post,
      Tcr0ForTc48 tcr0Tc48,
      DateTime    transmission_date)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
        iso8583_post.putField(2, getPanFromString(tcr0Tc48.getField(Tcr0ForTc48.Field.ACCOUNT_NUMBER), transmission_date.get("hhmmss")));

     return(iso8583_post);
  }


    /**
     * 
     * constructPOSEntryModeFromTcr0Tc48
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48              Tcr0ForTc48
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructPOSEntryModeFromTcr0Tc48(
      Iso8583Post iso8583_post,
      Tcr0ForTc48 tcr0Tc48)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String pan_entry_mode = constructPanEntryModeFromTcr0Tc48(tcr0Tc48);
        iso8583_post.putPosEntryMode(new PosEntryMode(pan_entry_mode, "0"));

     return(iso8583_post);
  }


    /**
     * 
     * constructCardSequenceNrFromTcr0Tc48
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructCardSequenceNrFromTcr0Tc48(
      Iso8583Post iso8583_post)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(23, "000");

     return(iso8583_post);
  }


    /**
     * 
     * constructCurrencyCodeTranFromTcr0Tc48
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48              Tcr0ForTc48
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructCurrencyCodeTranFromTcr0Tc48(
      Iso8583Post iso8583_post,
      Tcr0ForTc48 tcr0Tc48)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(49, tcr0Tc48.getField(Tcr0ForTc48.Field.SOURCE_CURRENCY_CODE));

     return(iso8583_post);
  }


    /**
     * 
     * constructMessageReasonCodeFromTcr0Tc48
     * 
     * @param iso8583_post          iso post
     * @param tcr0Tc48              Tcr0ForTc48
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructMessageReasonCodeFromTcr0Tc48(
      Iso8583Post iso8583_post,
      Tcr0ForTc48 tcr0Tc48)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(56, "4001");

     return(iso8583_post);
  }


    /**
     * 
     * constructCardAcceptorIdCode
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructCardAcceptorIdCode(
      Iso8583Post iso8583_post)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(42, VisaBase2PostIncoming._15_ZEROES);

     return(iso8583_post);
  }


    /**
     * 
     * constructPANFromTcr0Tc52
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructPANFromTcr0Tc52(
      Iso8583Post iso8583_post,
      Tcr0ForTc52 tcr0)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
        iso8583_post.putField(2, getPanFromString(tcr0.getField(Tcr0ForTc52.Field.ACCOUNT_NUMBER), tcr0.getField(Tcr0ForTc52.Field.FILM_LOCATOR)));

     return(iso8583_post);
  }


    /**
     * 
     * constructMessageReasonCodeFromTcr0Tc52
     *   request reason code resized to 4 digits
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructMessageReasonCodeFromTcr0Tc52(
      Iso8583Post iso8583_post,
      Tcr0ForTc52 tcr0)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
        iso8583_post.putField(56, Convert.resize(tcr0.getField(Tcr0ForTc52.Field.REQUEST_REASON_CODE), 4, '0', false));

     return(iso8583_post);
  }


    /**
     * 
     * constructPersistentDataFromTcr1
     *   looks up the persisted data, falling back to the legacy table
     * 
     * @param iso8583_post          iso post
     * @param tcr1                  Tcr1
     * @return the persisted data, or null
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public PersistentIncomingFileData constructPersistentDataFromTcr1(
      Iso8583Post iso8583_post,
      Tcr1        tcr1)
    throws XFieldUnableToConstruct, XBelvidor
    {
        PersistentIncomingFileData persisted_data = null;

        String persisted_data_string = retrievePersistentIncomingFileData(
            iso8583_post.getField(2),
            iso8583_post.getField(4),
            tcr1.getField(Tcr1.Field.CARD_ACCEPTOR_TERM_ID),
            tcr1.getField(Tcr1.Field.CARD_ACCEPTOR_ID_CODE),
            null,
            iso8583_post.getField(32),
            null,
            null,
            station_id);

        if (persisted_data_string == null) {
            persisted_data_string = retrievePersistentIncomingFileDataLegacy(
                iso8583_post.getField(2),
                iso8583_post.getField(4),
                tcr1.getField(Tcr1.Field.CARD_ACCEPTOR_TERM_ID),
                tcr1.getField(Tcr1.Field.CARD_ACCEPTOR_ID_CODE),
                null,
                iso8583_post.getField(32),
                null,
                null);
        }

        if (persisted_data_string != null) {
            persisted_data = new PersistentIncomingFileData();
            persisted_data.fromMsg(persisted_data_string);
        }
     return(persisted_data);
  }


    /**
     * 
     * constructCardAcceptorIdCodeFromTcr1
     * 
     * @param iso8583_post          iso post
     * @param tcr1                  Tcr1
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructCardAcceptorIdCodeFromTcr1(
      Iso8583Post iso8583_post,
      Tcr1        tcr1)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(42, tcr1.getField(Tcr1.Field.CARD_ACCEPTOR_ID_CODE));

     return(iso8583_post);
  }


    /**
     * 
     * constructServiceRestrictionCodeFromTcr1
     * 
     * @param iso8583_post          iso post
     * @param tcr1                  Tcr1
     * @param persisted_data        persistent incoming file data
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructServiceRestrictionCodeFromTcr1(
      Iso8583Post iso8583_post,
      Tcr1        tcr1,
      PersistentIncomingFileData persisted_data)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(40, persisted_data.getField(PersistentIncomingFileData.Field.SERVICE_RESTRICTION_CODE));

     return(iso8583_post);
  }


    /**
     * 
     * constructOriginalKeyFromTcr1
     *   original switch key and source node from the persisted data
     * 
     * @param iso8583_post          iso post
     * @param tcr1                  Tcr1
     * @param persisted_data        persistent incoming file data
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructOriginalKeyFromTcr1(
      Iso8583Post iso8583_post,
      Tcr1        tcr1,
      PersistentIncomingFileData persisted_data)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putPrivField(11, persisted_data.getField(PersistentIncomingFileData.Field.SWITCH_KEY));

        if (persisted_data.isFieldSet(PersistentIncomingFileData.Field.SOURCE_NODE)) {
            iso8583_post.putPrivField(26, persisted_data.getField(PersistentIncomingFileData.Field.SOURCE_NODE));
        }

     return(iso8583_post);
  }


    /**
     * 
     * constructAdditionalAmountsFromTcr1
     *   cash back amount
     * 
     * @param iso8583_post          iso post
     * @param tcr1                  Tcr1
     * @param cash_back             cash back amount
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructAdditionalAmountsFromTcr1(
      Iso8583Post iso8583_post,
      Tcr1        tcr1,
      String      cash_back)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String atm_account_selection = constructATMAccountSelectionFromTcr1(tcr1);

        if (" ".equals(atm_account_selection)) {
            atm_account_selection = "0";
        }

        AdditionalAmount additional_amount = new AdditionalAmount(
            atm_account_selection + "0",
            "40",
            iso8583_post.getField(49),
            "C",
            cash_back);

        AdditionalAmounts additional_amounts = new AdditionalAmounts();
        additional_amounts.addAdditionalAmount(additional_amount);
        iso8583_post.putAdditionalAmounts(additional_amounts);

     return(iso8583_post);
  }


    /**
     * 
     * constructRetentionDataFromTcr1
     * 
     * @param  retention_data	retention data
     * @param  tcr1             a Tcr1 object
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public RetentionData constructRetentionDataFromTcr1(
      RetentionData retention_data,
      Tcr1          tcr1)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
        retention_data.putField(RetentionData.Field.CHARGE_BACK_REF, tcr1.getField(Tcr1.Field.CHARGE_BACK_REF));
        retention_data.putField(RetentionData.Field.DOC_IND, tcr1.getField(Tcr1.Field.DOC_IND));
        retention_data.putField(RetentionData.Field.MEMBER_MSG, tcr1.getField(Tcr1.Field.MEMBER_MSG));
        retention_data.putField(RetentionData.Field.SPECIAL_COND_IND_1, tcr1.getField(Tcr1.Field.SPECIAL_COND_IND_1));
        retention_data.putField(RetentionData.Field.SPECIAL_COND_IND_2, tcr1.getField(Tcr1.Field.SPECIAL_COND_IND_2));
        retention_data.putField(RetentionData.Field.MAIL_TEL_IND, tcr1.getField(Tcr1.Field.MAIL_TEL_IND));
        retention_data.putField(RetentionData.Field.SP_CHARGE_BACK_IND, tcr1.getField(Tcr1.Field.SP_CHARGE_BACK_IND));
        retention_data.putField(RetentionData.Field.AVS_RESP_CODE, tcr1.getField(Tcr1.Field.AVS_RESP_CODE));
        retention_data.putField(RetentionData.Field.PURCHASE_ID_FORMAT, tcr1.getField(Tcr1.Field.PURCHASE_ID_FORMAT));
        retention_data.putField(RetentionData.Field.PURCHASE_ID, tcr1.getField(Tcr1.Field.PURCHASE_ID));

     return(retention_data);
  }


    /**
     * 
     * constructBaseIIfieldsFromTcr1
     * 
     * @param  base2          an object containing the BASE two fields
     * @param  tcr1           a Tcr1 object
     * @param  is_chargeback  whether this is a chargeback
     * @return BaseII
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public BaseII constructBaseIIfieldsFromTcr1(
        BaseII  base2,
        Tcr1    tcr1,
        boolean is_chargeback)
        throws XFieldUnableToConstruct, XBelvidor {
        base2.setAVSRspCode(tcr1.getField(Tcr1.Field.AVS_RESP_CODE));
        base2.setAuthSourceCode(tcr1.getField(Tcr1.Field.AUTH_SOURCE_CODE));

        String chargeback_ref_nr = constructChargebackRefNrFromTcr1(tcr1);
        if (is_chargeback && chargeback_ref_nr != null && !VisaBase2PostIncoming._4_ZEROES.equals(chargeback_ref_nr)) {
            base2.setChargebackRefNr(chargeback_ref_nr);
        }

        return(base2);
    }


    /**
     * 
     * constructAdjCompStructureFromTcr1
     *   chargebacks only
     * 
     * @param adj_component         adjustment component
     * @param tcr1                  Tcr1
     * @param is_chargeback         whether this is a chargeback
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public AdjustmentComponent constructAdjCompStructureFromTcr1(
      AdjustmentComponent adj_component,
      Tcr1                tcr1,
      boolean             is_chargeback)
    throws XFieldUnableToConstruct, XBelvidor
    {
        if (is_chargeback) {
            adj_component.setMessageText(tcr1.getField(Tcr1.Field.MEMBER_MSG));

            String doc_ind = tcr1.getField(Tcr1.Field.DOC_IND);
            if (!" ".equals(doc_ind)) {
                adj_component.setDocumentationIndicator(doc_ind);
            }
        }

     return(adj_component);
  }


    /**
     * 
     * constructAdjustCompStructureFromTcr0Tc52
     * 
     * @param adj_component         adjustment component
     * @param tcr0                  Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public AdjustmentComponent constructAdjustCompStructureFromTcr0Tc52(
      AdjustmentComponent adj_component,
      Tcr0ForTc52         tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        adj_component.setRetrievalDocumentCode(tcr0.getField(Tcr0ForTc52.Field.REQUEST_REASON_CODE));

        String acquirer_ref_nr = tcr0.getField(Tcr0ForTc52.Field.FORMAT_CODE)
                                + tcr0.getField(Tcr0ForTc52.Field.BIN)
                                + tcr0.getField(Tcr0ForTc52.Field.DATE)
                                + tcr0.getField(Tcr0ForTc52.Field.FILM_LOCATOR)
                                + tcr0.getField(Tcr0ForTc52.Field.CHECK_DIGIT);
        adj_component.setAcquirerRefNr(acquirer_ref_nr);

        adj_component.setIssuerRefNr(tcr0.getField(Tcr0ForTc52.Field.ISSUER_CONTROL_NO));
        adj_component.setOriginatorInstitutionId(tcr0.getField(Tcr0ForTc52.Field.ACQ_BUSINESS_ID));

        OriginalAmounts orig_amounts = new OriginalAmounts();
        String orig_tran_amount = tcr0.getField(Tcr0ForTc52.Field.TRAN_AMOUNT);
        String orig_tran_currency_code = tcr0.getField(Tcr0ForTc52.Field.TRAN_CURRENCY_CODE);
        boolean original_amounts_set = false;

        if (orig_tran_amount != null) {
            orig_amounts.setTranAmount(orig_tran_amount);
            original_amounts_set = true;
        }
        if (orig_tran_currency_code != null && !orig_tran_currency_code.equals(_SPACES)) {
            orig_amounts.setTranCurrencyCode(orig_tran_currency_code);
            original_amounts_set = true;
        }
        if (original_amounts_set) {
            adj_component.setOriginalAmounts(orig_amounts);
        }

     return(adj_component);
  }


    /**
     * 
     * constructCardAceptorNameLocFromTcr0Tc52
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0ForTc52
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     * @throws SQLException
     */
    public Iso8583Post constructCardAceptorNameLocFromTcr0Tc52(
      Iso8583Post iso8583_post,
      Tcr0ForTc52 tcr0)
    throws XFieldUnableToConstruct, XBelvidor, SQLException
    {
        String merchant_name = tcr0.getField(Tcr0ForTc52.Field.MERCHANT_NAME);
        String merchant_city = tcr0.getField(Tcr0ForTc52.Field.MERCHANT_CITY);
        String merchant_state_code = tcr0.getField(Tcr0ForTc52.Field.MERCHANT_STATE_CODE).substring(0, 2);
        String merchant_country_code = constructMerchantCountryCodeFromTcr0Tc52(tcr0);

        CardAcceptorNameLocation ca_name_location = new CardAcceptorNameLocation(
            merchant_name,
            merchant_city,
            merchant_state_code,
            merchant_country_code);

        iso8583_post.putCardAcceptorNameLocation(ca_name_location);

     return(iso8583_post);
  }


    /**
     * Whether the issuer script results must be validated, read from the
     * system property once.
     *
     * @return true if validation is enabled
     */
    private boolean doIssuerScriptResultsValidation() {
        if (do_issuer_script_results_validation == null) {
            do_issuer_script_results_validation = new Boolean(
                Boolean.getBoolean("belvidor.visabase2.do_issuer_script_results_validation"));
        }
        return(do_issuer_script_results_validation);
    }


    /**
     * Whether the issuer application data must be validated, read from the
     * system property once.
     *
     * @return true if validation is enabled
     */
    protected boolean doIadValidation() {
        if (do_iad_validation == null) {
            do_iad_validation = new Boolean(
                Boolean.getBoolean("belvidor.visabase2.do_iad_validation"));
        }
        return(do_iad_validation);
    }


    /**
     * 
     * constructPOSEntryMode
     * 
     * @param iso8583_post          iso post
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructPOSEntryMode(
      Iso8583Post iso8583_post)
    throws XFieldUnableToConstruct, XBelvidor
    {
        iso8583_post.putField(22, "000");

     return(iso8583_post);
  }


    /**
     * Looks up the persisted data in the legacy switch match table, trying
     * the configured matching strategies in turn.
     *
     * @return the persisted data string, or null
     */
    protected String retrievePersistentIncomingFileDataLegacy(
      String pan,
      String amount,
      String card_acceptor_terminal_id,
      String card_acceptor_id_code,
      String merchant_category_code,
      String acquiring_inst_id_code,
      String auth_id,
      String purchase_date)
    {
        if (pan == null || amount == null) {
            return null;
        }

        String data = null;
        boolean use_auth_id = auth_id != null
            && !auth_id.equals(VisaBase2PostIncoming._6_ZEROES)
            && !auth_id.equals(VisaBase2PostIncoming._6_SPACES);

        if (VisaBase12.doDatelessMinMatching() && use_auth_id) {
            data = removePersistentIncomingFileData(VisaBase12.buildDBKeyMinDateless(pan, auth_id, station_id));
            if (data != null) {
                return data;
            }
            if (getStationIds() != null) {
                Enumeration hash_elements = getStationIds();
                while (hash_elements.hasMoreElements()) {
                    String station_id_temp = (String) hash_elements.nextElement();
                    data = removePersistentIncomingFileData(VisaBase12.buildDBKeyMinDateless(pan, auth_id,
                        Convert.fromHexToBin(Convert.resize(station_id_temp, 6, '0', true))));
                    if (data != null) {
                        return data;
                    }
                }
            }
        }
        else if (VisaBase12.doMinBase2Matching() && use_auth_id) {
            data = removePersistentIncomingFileDataLegacy(VisaBase12.buildDBKeyMinLegacy(pan, purchase_date, auth_id));
            if (data != null) {
                return data;
            }
        }

        if (VisaBase12.doAuthIdBase2Matching() && use_auth_id) {
            data = removePersistentIncomingFileDataLegacy(VisaBase12.buildDBKeyAuthIdLegacy(pan, amount,
                merchant_category_code, acquiring_inst_id_code, auth_id));
            if (data != null) {
                return data;
            }
        }

        if (merchant_category_code != null) {
            data = removePersistentIncomingFileDataLegacy(VisaBase12.buildDBKeyLegacy(pan, amount,
                merchant_category_code, acquiring_inst_id_code));
        }
        else {
            if (card_acceptor_terminal_id == null || card_acceptor_id_code == null) {
                return null;
            }
            data = removePersistentIncomingFileDataLegacy(VisaBase12.buildDBKeyLegacy(pan, amount,
                card_acceptor_terminal_id, card_acceptor_id_code, acquiring_inst_id_code));
        }
        return data;
    }


    /**
     * Looks up the persisted data in the shared switch match table, trying
     * the configured matching strategies in turn, first for the given
     * station id and then for the configured station ids.
     *
     * @return the persisted data string, or null
     */
    protected String retrievePersistentIncomingFileData(
      String pan,
      String amount,
      String card_acceptor_terminal_id,
      String card_acceptor_id_code,
      String merchant_category_code,
      String acquiring_inst_id_code,
      String auth_id,
      String purchase_date,
      String station_id)
    {
        if (pan == null || amount == null) {
            return null;
        }

        String data = null;
        boolean use_auth_id = auth_id != null
            && !auth_id.equals(VisaBase2PostIncoming._6_ZEROES)
            && !auth_id.equals(VisaBase2PostIncoming._6_SPACES);

        if (VisaBase12.doDatelessMinMatching() && use_auth_id) {
            data = removePersistentIncomingFileData(VisaBase12.buildDBKeyMinDateless(pan, auth_id, station_id));
            if (data != null) {
                return data;
            }
            if (getStationIds() != null) {
                Enumeration hash_elements = getStationIds();
                while (hash_elements.hasMoreElements()) {
                    String station_id_temp = (String) hash_elements.nextElement();
                    data = removePersistentIncomingFileData(VisaBase12.buildDBKeyMinDateless(pan, auth_id,
                        Convert.fromHexToBin(Convert.resize(station_id_temp, 6, '0', true))));
                    if (data != null) {
                        return data;
                    }
                }
            }
        }
        else if (VisaBase12.doMinBase2Matching() && use_auth_id) {
            data = removePersistentIncomingFileData(VisaBase12.buildDBKeyMin(pan, purchase_date, auth_id, station_id));
            if (data != null) {
                return data;
            }
            if (getStationIds() != null) {
                Enumeration hash_elements = getStationIds();
                while (hash_elements.hasMoreElements()) {
                    String station_id_temp = (String) hash_elements.nextElement();
                    data = removePersistentIncomingFileData(VisaBase12.buildDBKeyMin(pan, purchase_date, auth_id,
                        Convert.fromHexToBin(Convert.resize(station_id_temp, 6, '0', true))));
                    if (data != null) {
                        return data;
                    }
                }
            }
        }

        if (VisaBase12.doAuthIdBase2Matching() && use_auth_id) {
            data = removePersistentIncomingFileData(VisaBase12.buildDBKeyAuthId(pan, amount,
                merchant_category_code, acquiring_inst_id_code, auth_id, station_id));
            if (data != null) {
                return data;
            }
            if (getStationIds() != null) {
                Enumeration hash_elements = getStationIds();
                while (hash_elements.hasMoreElements()) {
                    String station_id_temp = (String) hash_elements.nextElement();
                    data = removePersistentIncomingFileData(VisaBase12.buildDBKeyAuthId(pan, amount,
                        merchant_category_code, acquiring_inst_id_code, auth_id,
                        Convert.fromHexToBin(Convert.resize(station_id_temp, 6, '0', true))));
                    if (data != null) {
                        return data;
                    }
                }
            }
        }

        if (merchant_category_code != null) {
            data = removePersistentIncomingFileData(VisaBase12.buildDBKey(pan, amount, merchant_category_code,
                acquiring_inst_id_code, station_id));
            if (data != null) {
                return data;
            }
            if (getStationIds() != null) {
                Enumeration hash_elements = getStationIds();
                while (hash_elements.hasMoreElements()) {
                    String station_id_temp = (String) hash_elements.nextElement();
                    data = removePersistentIncomingFileData(VisaBase12.buildDBKey(pan, amount,
                        merchant_category_code, acquiring_inst_id_code,
                        Convert.fromHexToBin(Convert.resize(station_id_temp, 6, '0', true))));
                    if (data != null) {
                        return data;
                    }
                }
            }
        }
        else {
            if (card_acceptor_terminal_id == null || card_acceptor_id_code == null) {
                return null;
            }
            data = removePersistentIncomingFileData(VisaBase12.buildDBKey(pan, amount, card_acceptor_terminal_id,
                card_acceptor_id_code, acquiring_inst_id_code, station_id));
            if (data != null) {
                return data;
            }
            if (getStationIds() != null) {
                Enumeration hash_elements = getStationIds();
                while (hash_elements.hasMoreElements()) {
                    String station_id_temp = (String) hash_elements.nextElement();
                    data = removePersistentIncomingFileData(VisaBase12.buildDBKey(pan, amount,
                        card_acceptor_terminal_id, card_acceptor_id_code, acquiring_inst_id_code,
                        Convert.fromHexToBin(Convert.resize(station_id_temp, 6, '0', true))));
                    if (data != null) {
                        return data;
                    }
                }
            }
        }
        return data;
    }


    /**
     * 
     * constructBaseIIfieldsFromTcr3
     * 
     * @param  base2 an object containing the BASE two fields
     * @param  tcr3  a Tcr3 object
     * @return BaseII
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public BaseII constructBaseIIfieldsFromTcr3(
        BaseII base2,
        Tcr3   tcr3)
        throws XFieldUnableToConstruct, XBelvidor {
        base2.setBusinessFormatCode(tcr3.getField("business format code"));
        base2.setBusinessAppIid(tcr3.getField("business app id"));
        base2.setSourceOfFunds(tcr3.getField("source of funds"));
        base2.setPaymentReversalReasonCode(tcr3.getField("payment reversal reason code"));
        base2.setSenderReferenceNumber(tcr3.getField("sender reference number"));
        base2.setSenderAccountNumber(tcr3.getField("sender account number"));
        base2.setSenderName(tcr3.getField("sender name"));
        base2.setSenderAddress(tcr3.getField("sender address"));
        base2.setSenderCity(tcr3.getField("sender city"));
        base2.setSenderState(tcr3.getField("sender state"));
        base2.setSenderCountry(tcr3.getField("sender country"));

        String fast_funds_ind = tcr3.getField("fast funds indicator");
        if (fast_funds_ind.toUpperCase().equals("Y")) {
            base2.setFastFundsIndicator("Y");
        }
        else {
            base2.setFastFundsIndicator("N");
        }

        return(base2);
    }


    /**
     * 
     * constructDateConverionFromTcr0
     *   field 16 as MMdd from the YDDD central processing date
     * 
     * @param iso8583_post          iso post
     * @param tcr0                  Tcr0
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructDateConverionFromTcr0(
      Iso8583Post iso8583_post,
      Tcr0        tcr0)
    throws XFieldUnableToConstruct, XBelvidor
    {
        String date = getMMDDfromYDDD(tcr0.getField(Tcr0.Field.CENTRAL_PROC_DATE));
        iso8583_post.putField(16, date);

     return(iso8583_post);
  }


    /**
     * 
     * constructMessageReasonCodeFromTcr0
     * 
     * @param iso8583_post          iso post
     * @param reversal              reversal
     * @return
     * @throws XFieldUnableToConstruct 
     * @throws XBelvidor 
     */
    public Iso8583Post constructMessageReasonCodeFromTcr0(
      Iso8583Post iso8583_post,
      boolean     reversal)
    throws XFieldUnableToConstruct, XBelvidor
    {
        if (reversal) {
            iso8583_post.putField(56, "1000");
        }
        else {
            iso8583_post.putField(56, "4001");
        }

     return(iso8583_post);
  }

}
