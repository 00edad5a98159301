package belvidor.visabase12;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.util.Convert;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.cardmanagementupdatedata.Card;
import belvidor.core.xml.cardmanagementupdatedata.CardManagementUpdateData;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.visabase12.eventrecorder.events.InvalidKeyContent;
import belvidor.visabase12.eventrecorder.events.InvalidStructuredData;

public class VisaBase12 extends AInterchangeDriver8583 {
	/** context for evt recording */
	protected InterchangeContext interchange_context = null;

	/** type of avs data */
	protected String avs_type;

	/** use status check mapping */
	protected boolean use_status_check_mapping = false;

	/** private field 11 values for which field 102 is copied to the interchange; entries time out */
	protected TimedHashtable field_102_acc_id = new TimedHashtable(600000L);

	private static String AMOUNT_TRANSACTION_ONE_UNIT                 = "000000000100";

	/*
	 * Result of isRecurringTransaction for which the transaction is sent
	 * as a recurring payment.
	 */	
	private static String _RECURRING_TRANSACTION_SET_FIELD_25_AND_62_1 = "recurring_transaction_set_field_25_and_62_1";
	/** 
	 * Result of isRecurringTransaction for which the transaction is sent
	 * as a recurring payment.
	 */	
	private static String _RECURRING_TRANSACTION_SET_FIELD_62_1 = "recurring_transaction_set_field_62_1";
	
	/**  TRANSACTION REQUESTS PARTICIPATION */
	private static String _TRANSACTION_REQUESTS_PARTICIPATION = "Y";
	
	/** recurring payment */
	private static String _RECURRING_PAYMENTS = "R";

	protected final static String _8_SPACES;

	/** merchant category codes */
	protected static class MCCodes {
		/** continuity/subscription merchants */
		public static String _5968_CONTINUITY_SUBSCRIPTION_MERCHANTS = "5968";

		public MCCodes() {}
	}

   protected void constructDateActionToInterchange (Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) throws Exception {
        //Nothing to do when field 91 is 3
        if ("3".equals (msg_to_int.getField(91))){
            return;
        }
        //Get purge date from private field 22 or default purge date if nothing is there
        String purge_date = null;
        if (msg_from_tm.isPrivFieldSet (22)) {
            try {
                StructuredData struct_data = msg_from_tm.getStructuredData();
                purge_date = struct_data.get ("VisaBase1:PurgeDate");
            } catch (XBelvidor x) {
                recordEvent (x);
                recordEvent
                (
                    new InvalidStructuredData(
                    new String[]
                    {
                        "Date, Action (field 73)",
                        "999900"
                    })
                );
            } catch (XSoftwareFailure s) {
                recordEvent (s);
                recordEvent
                (
                    new InvalidStructuredData(
                    new String[]
                    {
                        "Date, Action (field 73)",
                        "999900"
                    })
                );
            }
        }

        // The default "999900" is used when private field 22 is absent, its structured data could
        // not be read, or the purge date is not six numeric digits. Events are recorded in the
        // last two cases only.
        if (purge_date == null) {
            purge_date = "999900";
        } else if (!Validator.isValidN(purge_date) || purge_date.length() != 6) {
            recordEvent
            (
                new InvalidKeyContent(
                new String[]
                {
                    "VisaBase1:PurgeDate",
                    purge_date,
                    "Date, Action (field 73)",
                    "999900"
                })
            );
            purge_date = "999900";
        }
        msg_to_int.putField(73, purge_date);
    }

    protected void constructReplacementAmountsToInterchangeSource 
                 (Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
        ReplacementAmounts ra = msg.getReplacementAmounts();
        if(ra == null) return;
        String tran_amt = ra.getTranAmount ();
        // Don't put amount if it is zero.
        if (tran_amt.equals ("000000000000")) 
           return;
        // Widened to 42 characters with '0' padding.
        msg_to_interchange.putField (95, Convert.resize (tran_amt, 42, '0', true));
    }       

   protected void constructAccountID1ToInterchange (Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
        if (msg.isFieldSet (102) && msg.isPrivFieldSet (11)) {
            // Both fields must be set, and field 102 is copied only while private field 11 is
            // still a key in the timed table.
            if (field_102_acc_id.containsKey (msg.getPrivField (11))) {
                msg_to_interchange.copyFieldFrom (102, msg);
            }
        }
   }

   protected IccResponse getIccResponse (Iso8583Post msg) throws XBelvidor {
        StructuredIccData struct_icc_data = msg.getStructuredIccData();
        if (struct_icc_data != null) {
            IccData icc_data = struct_icc_data.getIccData();
            if (icc_data != null)
                return icc_data.getIccResponse();
        }
        return null;
   }

    protected void constructAddressVerificationDataToInterchange 
                    (Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) throws Exception {
        if (!msg_from_tm.isPrivFieldSet (15))
            return;
        VisaAddressVerificationData visa_add_ver_data;
        visa_add_ver_data = new VisaAddressVerificationData (msg_from_tm.getAddressVerificationData());

        msg_to_int.putVisaAddressVerificationData (visa_add_ver_data, avs_type);
    }

    protected void constructIssuerScriptToInterchange (IccResponse icc_resp_data, 
                                                       Iso8583Base1 msg_to_interchange) 
                                                       throws XBelvidor {

        String script1 = icc_resp_data.getIssuerScriptTemplate1();
        String script2 = icc_resp_data.getIssuerScriptTemplate2();

        // icc_resp_data must not be null. Field 142 is sent only when at least one script template
        // exists.
        if (script1 != null || script2 != null) {
            EmvScriptData esd = new EmvScriptData (script1, script2);
            msg_to_interchange.putField (142, 
                                         esd.getIssuerScripts (false));
        }
    }

    protected void constructAmountTransactionToTranmgrSource 
                         (Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception {
        ProcessingCode rm_pc = msg.getProcessingCode();
        String tran_type = rm_pc.getTranType ();
        // Tran types 30 and 31 reach TM with a zero amount, matching the sink side, which sends no
        // field 4 for them.
        if (tran_type.equals ("31") || tran_type.equals ("30")) 
            msg_to_tranmgr.putField (4, "000000000000");
        else
            msg_to_tranmgr.copyFieldFrom (4, msg);
    }

    protected int constructMsgTypeToRemote (Iso8583Post msg) throws Exception {
        int msg_type;
        //Response type: third digit of the echoed message type plus one.
        EchoDataSource echo_data = new EchoDataSource (); 
        echo_data.fromMsg (msg.getField (59));
        String msg_type_str = echo_data.getField("Message Type");
        // The fourth digit always becomes 0, so "0200" gives "0210" and "0401" gives "0410".
        msg_type_str = msg_type_str.substring (0, 2) + 
                       String.valueOf (Integer.parseInt (msg_type_str.substring (2, 3))+1)+
                       "0";
        msg_type = Convert.fromMsgTypeToInt (msg_type_str); 
        return msg_type;
    }

    protected void constructAdditionalPosInfoToRemote 
                     (Iso8583Post msg, Iso8583Base1 msg_to_remote) throws Exception{
        if(!msg.isFieldSet(123)) return;
        AdditionalPosInfo add_pos_info = new AdditionalPosInfo();
        PosDataCode pdc = msg.getPosDataCode();
        // A non-numeric terminal type throws NumberFormatException. "90" falls to the default here
        // and is replaced further down.
        switch (Integer.parseInt (pdc.getTerminalType())) {
        case 1:
            add_pos_info.putField("Terminal Type             ", 
                                   Iso8583Base1.TerminalType.UNSPECIFIED);
            break;
        case 2:
            add_pos_info.putField("Terminal Type             ",
                                   Iso8583Base1.TerminalType.UNATTENDED_ATM);              
            break;
        case 3:
            add_pos_info.putField("Terminal Type             ",
                                   Iso8583Base1.TerminalType.UNATTENDED_SST);              
            break;
        case 4:
            add_pos_info.putField("Terminal Type             ",
                                   Iso8583Base1.TerminalType.UNATTENDED_ECR);              
            break;
        case 5:
            add_pos_info.putField("Terminal Type             ",
                                   Iso8583Base1.TerminalType.TELEPHONE);              
            break;
        case 7:
            add_pos_info.putField("Terminal Type             ", 
                                   Iso8583Base1.TerminalType.UNATTENDED_SST);              
            break;
        case 17:
            add_pos_info.putField("Terminal Type             ", 
                                   Iso8583Base1.TerminalType.UNATTENDED_SST);              
            break;
        case 27:
            add_pos_info.putField("Terminal Type             ", 
                                   Iso8583Base1.TerminalType.MOBILE_POS);              
            break;
        default:
            add_pos_info.putField("Terminal Type             ", 
                                   Iso8583Base1.TerminalType.UNSPECIFIED);              
            break;
        }               

        // Card data input capability 6 is sent as "does not read card".
        if(pdc.getCardDataInputCapability().equals("6"))
            add_pos_info.putField("Terminal Entry Capability ",
                                 (Iso8583Base1.TerminalEntryCap.DOES_NOT_READ_CARD));
        else{
            add_pos_info.putField("Terminal Entry Capability ", 
                                   pdc.getCardDataInputCapability());
        }

        if("90".equals(pdc.getTerminalType())){
            add_pos_info.putField("Terminal Type             ", 
                                   Iso8583Base1.TerminalType.CARDHOLDER_PREMISES_UNATTENDED);
            add_pos_info.putField("Terminal Entry Capability ", 
                                   Iso8583Base1.TerminalEntryCap.DOES_NOT_READ_CARD);
        }

        // Chip capable terminals (A, B) get entry capability 5, or 8 depending on the terminal capabilities.
        if("A".equals(pdc.getCardDataInputCapability()) || "B".equals(pdc.getCardDataInputCapability())){
            IccRequest icc_request = getIccRequest(msg);
            add_pos_info.putField("Terminal Entry Capability ", "5");
            if(icc_request!=null){
                // Check the terminal capabilities (tag 9F33)
                String term_cap_binary = Convert.fromHexToBin (icc_request.getTerminalCapabilities());
                // Tests the 0x20 bit of the first terminal capabilities byte; when it is clear,
                // "8" replaces the "5" put just above.
                if((term_cap_binary.getBytes()[0]&32)==0) {
                    add_pos_info.putField("Terminal Entry Capability ", "8");
                }          
            }
        }else{
            if("7".equals(pdc.getCardDataInputCapability()))
                add_pos_info.putField("Terminal Entry Capability ", "2");
            else if("8".equals(pdc.getCardDataInputCapability()))
                add_pos_info.putField("Terminal Entry Capability ", "5");
            else if("9".equals(pdc.getCardDataInputCapability()))
                add_pos_info.putField("Terminal Entry Capability ", "0");
        }
        // This overrides every entry capability set so far, so field 22 of the outgoing message
        // must already be built when this method runs. It is skipped for message type 544 and for
        // a field 22 shorter than two characters.
        if (msg_to_remote.isFieldSet(22)&&(msg_to_remote.getField(22).length() >= 2)&&msg_to_remote.getMsgType()!=544){
            String pan_entry_mode = msg_to_remote.getField(22).substring(0, 2);
            //05: Integrated Circuit Contact Card Input; 95: Integrated Circuit Contactless Card Input
            if("05".equals(pan_entry_mode)||"95".equals(pan_entry_mode)) {
                add_pos_info.putField("Terminal Entry Capability ", Iso8583Base1.TerminalEntryCap.CHIP_CAPABLE_TERMINAL);
            }
        }

        if (isFuelAdminTran(msg)) {
            add_pos_info.putField("Terminal Type             ", Iso8583Base1.TerminalType.UNATTENDED_SST);
            if ("0".equals(pdc.getCardDataInputCapability())) {
                IccRequest icc_request = getIccRequest(msg);
                if (icc_request != null){
                    /** set to chip capable if the request contains icc data */
                    add_pos_info.putField("Terminal Entry Capability ", Iso8583Base1.TerminalEntryCap.CHIP_CAPABLE_TERMINAL);
            
                } else{
                    add_pos_info.putField("Terminal Entry Capability ", "2"); 
                }
            }
        }
        
        // Electronic commerce indicator from the terminal type.
        String pdc_term_type = pdc.getTerminalType();
        
        if("90".equals(pdc_term_type)){
            add_pos_info.putField("Electronic Commerce       ", "08");
        }else if("91".equals(pdc_term_type)||"93".equals(pdc_term_type)){
            add_pos_info.putField("Electronic Commerce       ", "06");
        }else if("92".equals(pdc_term_type)||"94".equals(pdc_term_type)){
            add_pos_info.putField("Electronic Commerce       ", "05");
        }else if("95".equals(pdc_term_type)||"96".equals(pdc_term_type)){
            add_pos_info.putField("Electronic Commerce       ", "07");
        }
      
        // Partial authorisation when field 25 is 41.
        if ("41".equals(msg.getField(25))) {
          add_pos_info.putField("Partial Auth Indicator    ", AdditionalPosInfo.PartialAuthInd._1_PARTIAL_AUTH);
        }
        
        int msg_type = msg.getMsgType();
        // Chip data is added only for these message types or fuel admin transactions.
        if(msg_type == 256 ||
           msg_type == 257 ||
           msg_type == 288 ||
           msg_type == 289 ||
           msg_type == 1536 ||
           isFuelAdminTran(msg) ){

            IccRequest icc_request = getIccRequest(msg);
            if(icc_request!=null)
            {
                add_pos_info.putField("Chip Condition Code       ", icc_request.getChipConditionCode());
                add_pos_info.putField("CCPS Transaction Indicator", "1");
                String card_auth_rel_ind = icc_request.getCardAuthenticationReliabilityIndicator();
                // Card Auth Rel Indicator is always sent on this path, as "0" when ICC data lacks
                // it.
                if (card_auth_rel_ind == null) // set to 0 if not present
                    card_auth_rel_ind = "0";
                add_pos_info.putField("Card Auth Rel Indicator   ", card_auth_rel_ind);
            }else{
                // No ICC data: chip card read by magnetic stripe on a chip capable terminal.
                ServiceRestrictionCode src=null;
                PosEntryMode pem=null;
                if(msg.isFieldSet(40)) src = new ServiceRestrictionCode(msg.getField(40));
                if(msg.isFieldSet(22)) pem = new PosEntryMode(msg.getField(22));
                String pos_data_card_input_capability;
                // All of these must hold: fields 40 and 22 set, capability 5, 8, 9 or A, PAN entry
                // mode 90 or 02, and a service restriction code that shows a chip on the card. The
                // capability is read only once src and pem are known to be non-null.
                if(src!=null&&pem!=null&&("5".equals(pos_data_card_input_capability=pdc.getCardDataInputCapability())||"8".equals(pos_data_card_input_capability)||"9".equals(pos_data_card_input_capability)||"A".equals(pos_data_card_input_capability))&&("90".equals(pem.getPanEntryMode())||"02".equals(pem.getPanEntryMode()))&&src.isChipOnCard()) {
                    add_pos_info.putField("Chip Condition Code       ", "2");
                    add_pos_info.putField("New Service Development   ", "0");
                }
            }
        } 

        msg_to_remote.putAdditionalPosInfo(add_pos_info);
    }

    public boolean isRecurring (Iso8583Base1 msg) throws XBelvidor {
      String mcc = msg.getField(18);
      AdditionalPosInfo add_pos_info = msg.getAdditionalPosInfo();
      String tran_indicator = null;

      if (add_pos_info != null && add_pos_info.isFieldSet("Electronic Commerce       "))
        tran_indicator = Convert.resize (add_pos_info.getField("Electronic Commerce       "), 2, '0', false);

      VisaPrivateUseFields visa_priv_fields = msg.getVisaPrivateUseFields();
      String pos_environment = null;

      if (visa_priv_fields != null)
        pos_environment = visa_priv_fields.getField(13);

      // Any one of the MCC, the e-commerce indicator or the POS environment marks the message as
      // recurring.
      return (MCCodes._5968_CONTINUITY_SUBSCRIPTION_MERCHANTS.equals (mcc) ||
              "02".equals (tran_indicator) || "R".equals(pos_environment));
    }

   protected char constructCardAuthResultsCode (Iso8583Post msg_from_tm) throws Exception {
        StructuredIccData struct_icc_data = msg_from_tm.getStructuredIccData();
        if(struct_icc_data != null) {
            IccData icc_data = struct_icc_data.getIccData();
            if(icc_data != null) {
                IccResponse icc_resp = icc_data.getIccResponse();
                // Only the first character of the code is used. ' ' means no ICC response data or
                // no code.
                String carc_str = icc_resp.getCardAuthenticationResultsCode();
                if (carc_str != null)
                    return carc_str.charAt(0);
            }
        }
        return ' ';
    }

    protected String getCardManagementHoldResponseCode (Iso8583Post msg_from_tm) throws Exception {

        // Retrieve the card management response code, if none found throw an error.
        if (msg_from_tm.isPrivFieldSet (22)) {

            // get hold of the private use field 22 structured data
            // instance.
            CardManagementUpdateData card_man_data = null;
            try {
                card_man_data = msg_from_tm.getStructuredData() .getCardManagementUpdateDataRequest();
            }
            catch(Exception exception)
            {
                // An XBelvidor is wrapped as a hold response code error that keeps it as the
                // cause. Any other exception is rethrown unchanged.
                if (exception instanceof XBelvidor)
                {
                    XCardManagementHoldResponseCodeError error = new XCardManagementHoldResponseCodeError(interchange_context);
                    error.initCause((XBelvidor) exception);
                    throw error;
                }
                throw exception;
            }

			if (card_man_data != null) {

				// Get card information from the request, to
				// obtain card management information. At the
				// moment we have restricted the card management
				// information to a single card per request.
				Card card = card_man_data.getRequest().getCard();

                // get the hold response code
                String hold_response_code = card.getHoldResponseCode();

                // Ensure that the information we need has been supplied
				if (hold_response_code != null) {

					// Returns only a two-character alphanumeric code. An empty code becomes "00",
					// and any other value is an error.
					if (Validator.isValidAn (hold_response_code) && 
					    (hold_response_code.length() == 2))
						return hold_response_code;
					else if (hold_response_code.length() == 0) 
						return "00";
					else
						throw new XCardManagementHoldResponseCodeError (interchange_context);
				} else
					throw new XCardManagementHoldResponseCodeMissing(interchange_context);
			} else
				throw new XCardManagementHoldResponseCodeMissing(interchange_context);
		} else
			throw new XCardManagementHoldResponseCodeMissing(interchange_context);
	}

	private static Boolean legacy_response_processing_code = null;

	protected static boolean legacyResponseProcessingCode() {
		// Read once and cached, so later changes to the system property have no effect.
		// Boolean.getBoolean is true only for "true", ignoring case.
		if (legacy_response_processing_code == null)
			legacy_response_processing_code = new Boolean(Boolean.getBoolean("belvidor.visabase12.legacy_response_processing_code"));

		return legacy_response_processing_code.booleanValue();
	}

    protected void constructAmountTransactionToInterchangeSink 
                     (Iso8583 msg_from_tm, Iso8583Base1 msg_to_interchange) 
                     throws Exception {
        ProcessingCode proc_code_from_tm = msg_from_tm.getProcessingCode();
        String tran_type = proc_code_from_tm.getTranType();
        String mcc = msg_from_tm.getField(18);
        String amount_tran = null;
        
        String status_check_amount = null;
        
        if (mcc != null)
          status_check_amount = Mappings.mapStatusCheckAmount(mcc);

        // A status check is tran type 00 with a mapped amount for the MCC. The message amount is
        // sent only when mapping is off and field 57 is set; otherwise the mapped amount is sent.
        if (tran_type.equals ("00") && status_check_amount != null) {
            //Special handling for status check requests
            if (!use_status_check_mapping && msg_from_tm.isFieldSet (57)) {         
                //Use the amount of the message
                amount_tran = msg_from_tm.getField(4);
            } else {
                //Use mapping
                amount_tran = status_check_amount;         
            }
        } else if (tran_type.equals ("31") || tran_type.equals ("30")){ 
            //No amount for tran types 31 and 30
        } else {
            amount_tran = msg_from_tm.getField(4);
        }
    
        if (amount_tran != null)
            msg_to_interchange.putField (4, constructAmountTransactionAdjusted(amount_tran,(Iso8583Post) msg_from_tm));
        
        // This runs after the amount above and overwrites field 4 with one unit for 256 and 257
        // requests whose structured data holds "AFD".
        if (!fuelCheckMessageOriginalAmount()) {
            if (256 == msg_from_tm.getMsgType() || 257 == msg_from_tm.getMsgType()) {
                
                /** is this a fuel authorisation request */
                StructuredData struct_data = ((Iso8583Post) msg_from_tm).getStructuredData();
                
                if (struct_data != null && struct_data.get("AFD") != null) {
                        /** set field 4 to one unit */
                        msg_to_interchange.putField(4, AMOUNT_TRANSACTION_ONE_UNIT);
              }
            }
        }
    
    }

   protected void constructPANExtendedCountryCodeToInterchangeSink (Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws XBelvidor {
        String country_code = null;
        String track2 = null;
        String pan_prefix = null;

        if (msg.isFieldSet (2)) {
            // Field 2 must hold at least two characters.
            pan_prefix = msg.getField (2).substring (0,2);
            if (!"59".equals (pan_prefix)) // only for PANs starting with 59
                return;
            if (msg.isFieldSet (50)) // use field 50 if set...
                country_code = msg.getField (50);
            else if (msg.isFieldSet (49)) // otherwise, use currency code of transaction
                country_code = msg.getField (49);
        
            if (country_code != null)
                msg_to_interchange.putField (20, country_code);
        }
    }

    protected void constructCardAcceptorTermIdToInterchangeSink 
                     (Iso8583Post msg, Iso8583Base1 msg_to_interchange) 
                     throws Exception {
        if (!msg.isFieldSet (41))
            return;
        //Field 41 is left out when it holds only spaces.
        if ((msg.getField(41)).equals(_8_SPACES)){
            return;
        }else{    
            msg_to_interchange.putField(41, Convert.resize ( 
                Convert.strip(msg.getField (41), ' ', false, 0), 8, ' ', true));
        }
    }
	
    protected void constructCustomPaymentServiceToInterchangeSink 
                     (Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int, 
                      EchoDataSink echo_data) throws Exception {
        
        //Only when custom payment service is to be sent
        if (!shouldSendCustomPaymentServiceToInterchangeSink(msg_from_tm))
            return;
        //Create custom payment service
        CustomPaymentService cps = new CustomPaymentService();
    
        switch (msg_from_tm.getMsgType()) {
        case 256 :
        case 257 :

            String recurring_transaction = isRecurringTransaction(msg_from_tm, msg_to_int);
            // Either recurring result sends "R". Everything else sends "Y".
            if (_RECURRING_TRANSACTION_SET_FIELD_25_AND_62_1.equals(recurring_transaction) || _RECURRING_TRANSACTION_SET_FIELD_62_1.equals(recurring_transaction))
                cps.putField(1, _RECURRING_PAYMENTS);
            else
                cps.putField(1, _TRANSACTION_REQUESTS_PARTICIPATION);
            break;
        case 544 :
        case 545 :
        case 1056 :
        case 1057 :
            //Echo the CPS fields from the echo data
            if(echo_data != null) {
                cps.putField(1, echo_data.getField("Authorisation characteristics"));
                cps.putField(2, echo_data.getField("Transaction id"));
                cps.putField(17, echo_data.getField("MasterCard Interchange Compliance"));
            }
            break;
        default:
        }
        // For incremental authorisations this is replaced below by a second put with fields 1 and
        // 2 overwritten.
        msg_to_int.putCustomPaymentService (cps);

        if (msg_from_tm.isPrivFieldSet (22)) {
            String data = msg_from_tm.getStructuredData().get ("IncAuth");
            if (data != null) {          
               // echo_data must not be null here, since IncAuth messages always read field 59 into
               // it.
               echo_data.fromMsg (msg_from_tm.getField(59));  
               
               String tid = echo_data.getField ("Transaction id");
               String aci = echo_data.getField ("Authorisation characteristics");

               // A reversal keeps the echoed indicator, so it matches the authorisation it
               // reverses.
               if (isReversalMsgType (msg_from_tm))
                   cps.putField(1, aci);
                else
                   cps.putField(1, "I"); // Authorisation Characteristics Indicator for incremental authorisations

               cps.putField(2, tid);
               msg_to_int.putCustomPaymentService (cps);
            }
        }
    }

    /**
     * Constructs Additional Trace Data to the interchange sink
     * @param msg - the message from TM
     * @param msg_to_remote - the message to the interchange
     * @throws java.lang.Exception - if anything goes wrong
     */
    private void constructAdditionalTraceDataToInterchangeSink (Iso8583Post msg, Iso8583Base1 msg_to_remote) throws Exception {
        String data;

        if (msg.isPrivFieldSet (22)) {

            data = msg.getStructuredData().get ("IncAuth");

            if (data != null) {          
              // Field 115 is sent only for incremental authorisations.
              msg_to_remote.putField (115, msg.getPrivField (2));
            }
        } 
    }

    protected void constructIntraCountryDataToInterchangeSink 
                     (Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) 
                     throws XBelvidor {
        if (!msg_from_tm.isFieldSet (67))
            return;
   
       
        String ext_paym_code = msg_from_tm.getField (67);
        // Field 118 is sent only for a non-"00" field 67 in currency 710.
        if (!"00".equals (ext_paym_code))
        {
            if ("710".equals (msg_from_tm.getField (49)))
            {
                IntraCountryData intra_country_data = new IntraCountryData ();
                intra_country_data.putField ("Country Code\t", "710");
                IntraCountryDataSouthAfricaData icd_sa_data = new IntraCountryDataSouthAfricaData();
                icd_sa_data.putField (1, ext_paym_code);
                intra_country_data.putField ("Data\t\t", Convert.toString (icd_sa_data.toMsg ()));
                msg_to_int.putField (118, Convert.toString (intra_country_data.toMsg ()));
            }
        }
    }
}
