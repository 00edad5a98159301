package belvidor.visabase12;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.irp.xml.TokenData;
import belvidor.visabase12.eventrecorder.events.VisaEpayNotSupported;

public class VisaBase12 extends AInterchangeDriver8583 {

    /**
     * Entries are keyed by the STAN in field 11. They are read when a response carries tran type
     * 30.
     */
    protected TimedHashtable ht_transaction_type = new TimedHashtable(180000L); //3minute interval

    // CODES
    private static String tranmgr_tran_type_for_octs = "25";

    // CONVERTER METHODS

    // Card Activation Request/Response
    // INTERCHANGE -> TRANMGR ++++++++++++++++++++++++++
    protected Iso8583Post constructCardActivationAdminReqRspToTranmgr(	IInterchange interchange,
                                                                      Iso8583Base1 msg) throws Exception {
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType(1552);

        // Field 11 is not copied here. constructSystemsTraceAuditNrToTranmgr sets it, with zeros
        // when it is absent.
        msg_to_tranmgr.copyFieldFrom(2, msg);
        msg_to_tranmgr.copyFieldFrom(7, msg);
        msg_to_tranmgr.copyFieldFrom(14, msg);
        msg_to_tranmgr.copyFieldFrom(18, msg);
        msg_to_tranmgr.copyFieldFrom(23, msg);
        msg_to_tranmgr.copyFieldFrom(32, msg);
        msg_to_tranmgr.copyFieldFrom(33, msg);
        msg_to_tranmgr.copyFieldFrom(35, msg);
        msg_to_tranmgr.copyFieldFrom(37, msg);
        msg_to_tranmgr.copyFieldFrom(41, msg);
        msg_to_tranmgr.copyFieldFrom(42, msg);
        msg_to_tranmgr.copyFieldFrom(43, msg);

        constructCardActivationProcessingCodeToTranmgr(msg, msg_to_tranmgr);
        constructSystemsTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
        constructTimeLocalToTranmgr(msg_to_tranmgr);
        constructDateLocalToTranmgr(msg_to_tranmgr);
        constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
        constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
        constructRspCodeToTranmgrSink(msg, msg_to_tranmgr);
        constructEchoDataToTranMgrSink(msg, msg_to_tranmgr);
        constructPosDataCodeToTranmgr(msg, msg_to_tranmgr); 
        constructSwitchKeyToTranmgrSink(interchange, msg, msg_to_tranmgr);
        constructExtendedTransactionTypeToTranmgr (msg, msg_to_tranmgr);

        return msg_to_tranmgr;
    }

    // INTERCHANGE <- TRANMGR+++++++++++++++++++++++++++++
    protected Iso8583Base1 constructCardActivationReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {

        Iso8583Base1 msg_to_remote = new Iso8583Base1();

        msg_to_remote.putHeader(constructRspHeaderToRemote(msg));
        msg_to_remote.putMsgType(272);
 
        msg_to_remote.copyFieldFrom(2, msg);
        msg_to_remote.copyFieldFrom(7, msg);
        msg_to_remote.copyFieldFrom(11, msg);
        msg_to_remote.copyFieldFrom(14, msg);
        msg_to_remote.copyFieldFrom(23, msg);
        msg_to_remote.copyFieldFrom(32, msg);
        msg_to_remote.copyFieldFrom(35, msg);
        msg_to_remote.copyFieldFrom(37, msg);

        //fields to be set by echo data
        EchoDataSource echo_data = null;
        // echo_data stays null when field 59 is unset, and the builders below receive that null.
        if(msg.isFieldSet(59))
        {
            echo_data = new EchoDataSource();
            echo_data.fromMsg(msg.getField(59));
        }        
       
        constructCardActivationProcessingCodeToInterchange(msg, msg_to_remote);
        constructAcquiringInstIdCodeToInterchange(msg, msg_to_remote);
        constructCardActivationPOSConditionCodeToInterchange(msg, msg_to_remote);		
        constructAuthIdRspToRemoteSource(msg, msg_to_remote);
        constructRspCodeToInterchange(msg, msg_to_remote, echo_data);
        constructCardAcceptorTermIdToInterchangeSource(msg, msg_to_remote, echo_data);
        constructCardAcceptorIdCodeToInterchangeSource(msg, msg_to_remote, echo_data);
        constructResponseSourceReasonCode(msg, msg_to_remote);

        return msg_to_remote;
    }    

    //field conversion methods

    protected void constructProcessingCodeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception {
        ProcessingCode  rm_pc = msg_from_int.getProcessingCode();
        OtherAmounts    oa    = msg_from_int.getOtherAmounts();;

        // tran_type is rewritten in stages and the order matters. Cash back comes first, then 28
        // or top-up becomes 21, then the accounts are chosen, then the response restore, then POS
        // condition 51, and last the OCT remap. The account swap sees only the first two stages.
        String          tran_type    = rm_pc.getTranType();

        // a purchase with a non-zero other amount becomes a purchase with cash back
        if("00".equals(tran_type) &&
                oa != null && !oa.getField(OtherAmounts.Field.AMOUNT_TRAN).equals("000000000000"))
        {
          // authorization and reversal requests and advices, including repeats
          if(msg_from_int.getMsgType() == 256 ||
             msg_from_int.getMsgType() == 257 ||
             msg_from_int.getMsgType() == 288 ||
             msg_from_int.getMsgType() == 289 ||
             msg_from_int.getMsgType() == 1024 ||
             msg_from_int.getMsgType() == 1025 ||
             msg_from_int.getMsgType() == 1056 ||
             msg_from_int.getMsgType() == 1057 
          )
          {
            // Only these request and advice types become cash back. A response keeps tran type
            // "00".
            tran_type = "09";
          }
        }

        if ("28".equals (tran_type) || isTopUpOCT (msg_from_int))
        {
            tran_type = "21";
        }  

        // Calculate the correct CR and DB for TRAN Types
        String from_account, to_account;
        // For credit tran types the interchange to-account becomes the from-account and the
        // reverse. The test runs after the 28 and top-up remap, so those are judged as tran type
        // 21. The later restore and the 51 override do not change which accounts were picked.
        if (Iso8583.TranType.isCredit(tran_type)) // credit tran
        {
            from_account = rm_pc.getToAccount();
            to_account   = rm_pc.getFromAccount();
        }
        else
        {
            from_account = rm_pc.getFromAccount();
            to_account   = rm_pc.getToAccount();
        }

        if(Iso8583.MsgType.isResponse(msg_from_int.getMsgType() ))
        {
            // This re-reads the interchange processing code, so the "30" test uses the tran type
            // as received, not the remapped tran_type. The lookup key is the STAN in field 11.
            ProcessingCode proc_code = msg_from_int.getProcessingCode();	

            // for a response with tran type 30, restore the tran type stored against its STAN
            if("30".equals(proc_code.getTranType()) && msg_from_int.isFieldSet(11)&& ht_transaction_type.containsKey(msg_from_int.getField(11)))
            {
                tran_type =(String) ht_transaction_type.get(msg_from_int.getField(11));
            }
        }

        // POS condition code 51 forces tran type 37 whatever was decided above, including a
        // restored one. If field 25 is unset this test is simply false.
        if("51".equals(msg_from_int.getField(25)))
        {
            tran_type = "37";
        }

        // This runs last, so a "26" that came back from the STAN table is also sent on as the OCT
        // tran manager type.
        if ("26".equals(tran_type))
        {
            tran_type = tranmgr_tran_type_for_octs;
        }

        msg_to_tm.putProcessingCode(new ProcessingCode(tran_type, from_account, to_account));
    }

    /**
     *  Builds field 11 for the transmgr message: copies the STAN from the interchange message,
     *  or puts zeros when it is not set.
     *
     * @param msg_from_int
     * @param msg_to_tm
     * @throws Exception
     */
    protected void constructSystemsTraceAuditNrToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception {

        if(msg_from_int.isFieldSet(11)){
            msg_to_tm.copyFieldFrom(11, msg_from_int);            	
        }else{
            msg_to_tm.putField(11, "000000");
        }
    }

    protected void constructDateLocalToTranmgr(Iso8583Post msg) throws XBelvidor {
        DateTime date_time = new DateTime();
        // The local date comes from the switch clock in MMdd form, not from the incoming message.
        msg.putField(13, date_time.get("MMdd"));
    }

    protected void constructDateConvToTranmgr(Iso8583Post msg) throws XBelvidor {
        DateTime date_time = new DateTime();
        msg.putField(16, date_time.get("MMdd"));
    }

    protected void constructFraudAlertPosEntryModeToTranmgr(    AdditionalDataFraudAlert   field_48,
                                                                Iso8583Post                msg_to_tm) throws Exception

    {
        PosEntryMode    pos_entry_mode = null;
        // The key includes its trailing tabs. The first two characters of the POS entry mode are
        // kept and "0" is appended, so "05" followed by anything becomes "050". With no value,
        // "000" is sent.
        if(field_48.isFieldSet("POS Entry Mode\t\t\t\t\t\t\t\t"))
        {
            pos_entry_mode = new PosEntryMode(field_48.getField("POS Entry Mode\t\t\t\t\t\t\t\t").substring(0, 2) + "0");
        }
        else
        {
            pos_entry_mode = new PosEntryMode("000");
        }

        msg_to_tm.putPosEntryMode(pos_entry_mode);
    }

    protected void constructCryptogramTransactionType(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor
    {
        msg_to_remote.putField(144, icc_request.getTransactionType());
    }


    protected void constructPosConditionCodeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception {


        if(!msg_from_int.isFieldSet(25))
        {
            msg_to_tm.putField(25, "00");
        }
        else
        {
            AdditionalPosInfo   add_pos_info = msg_from_int.getAdditionalPosInfo();
            String              pos_cond_code = msg_from_int.getField(25);

            // The tests run in order. The specific codes 51/55/71, 56/57/58 and 59 are checked
            // before the partial auth indicator, so for example a 59 with partial auth set still
            // becomes "08". The subfield name includes its trailing spaces and must match exactly.
            if("51".equals(pos_cond_code) ||
               "55".equals(pos_cond_code) ||
               "71".equals(pos_cond_code))
            {
                msg_to_tm.putField(25, "00");
            }
            else
            if("56".equals(pos_cond_code) ||
               "57".equals(pos_cond_code) ||
               "58".equals(pos_cond_code) )
            {
                // The event is recorded for 56, 57 and 58, and the message still goes on with
                // condition code "00".
                recordEvent( new VisaEpayNotSupported(new String[] {pos_cond_code}, msg_from_int.toMsg()));
                msg_to_tm.putField(25, "00");
                
            }
            else
            if("59".equals(pos_cond_code))
            {
                msg_to_tm.putField(25, "08");
            }
            else
            if(add_pos_info != null && AdditionalPosInfo.PartialAuthInd._1_PARTIAL_AUTH.equals(add_pos_info.getField("Partial Auth Indicator    ")))
            {
                msg_to_tm.putField(25, "41");
            }
            else
            {
                msg_to_tm.copyFieldFrom(25, msg_from_int);
            }
        }
    }

    protected void constructExtendedPaymentCodeToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception {

        if(!msg.isFieldSet(118))
            return;

        String field118 = msg.getField(118);   
        IntraCountryData intra_country_data = new IntraCountryData ();
        intra_country_data.fromMsg (field118);

        // The subfield names include their trailing tabs and must match exactly.
        String country_code = intra_country_data.getField("Country Code\t");
        // Field 67 is only taken from South African (710) intra-country data. A budget of "00", or
        // none at all, leaves field 67 unset.
        if(!"710".equals(country_code))
        {
            return;
        }

        String data = intra_country_data.getField("Data\t\t");
        if(data == null)
        {
            return ;
        }

        IntraCountryDataSouthAfricaData icd_sa_data = new IntraCountryDataSouthAfricaData ();
        icd_sa_data.fromMsg (data);        

        String budget = icd_sa_data.getField (1);

        if(budget != null && !"00".equals(budget))
        {
            msg_to_tranmgr.putField(67, budget);
        }
    }

    protected void constructPosDataCodeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception {

        String pan_entry_mode 		= null;
        String pin_entry_cap 		= null; 	
        String pos_cond_code 		= null;
        String pos_pin_capture_code = null;
        String api_term_type		= null;
        String api_term_entry_cap 	= null;

        if(msg_from_int.isFieldSet(22))
        {
            String pos_entry_mode = msg_from_int.getField(22);
            // Field 22 is taken to hold at least three characters: the first two are the PAN entry
            // mode and the third is the PIN entry capability.
            pan_entry_mode = pos_entry_mode.substring(0,2);
            pin_entry_cap  = pos_entry_mode.substring(2,3);
        }

        if(msg_from_int.isFieldSet(25))
        {
            pos_cond_code = msg_from_int.getField(25);
        }

        if(msg_from_int.isFieldSet(26))
        {
            pos_pin_capture_code = msg_from_int.getField(26);
        }

        if(msg_from_int.isFieldSet(60))
        {
            String add_pos_info = msg_from_int.getField(60);

            // The first character of field 60 is the terminal type and the second the entry
            // capability. A one-character field 60 yields only the terminal type.
            if(add_pos_info.length() > 1)	
            {
                api_term_type 		= add_pos_info.substring(0,1);
                api_term_entry_cap 	= add_pos_info.substring(1,2);
            }
            else
            {
                api_term_type 		= add_pos_info.substring(0,1);
            }
        }

        //---- Card Input Capability -----------------------------------------------------------------------------------
        String card_input_cap = "0";
        // Entry capability from field 60 wins over field 22. Capability "8" is settled by the PAN
        // entry mode: 07 gives A and 91 gives B. With 00 or no field 22, it is A when ICC data
        // (field 55 or 136) is present and B otherwise. Any other PAN entry mode leaves "8".
        if(api_term_entry_cap != null)
        {
            card_input_cap = api_term_entry_cap;
            //a terminal that does not read cards forces key entry
            if(card_input_cap.equals(Iso8583Base1.TerminalEntryCap.DOES_NOT_READ_CARD))
            {
                card_input_cap = "6";
            }
            else if(card_input_cap.equals("8"))
            {
                if(pan_entry_mode != null)
                {
                    if(pan_entry_mode.equals("07"))
                        card_input_cap = "A";
                    else if(pan_entry_mode.equals("91"))
                        card_input_cap = "B";
                    else if("00".equals(pan_entry_mode))
                    {
                        if(msg_from_int.isFieldSet(55) ||	msg_from_int.isFieldSet(136))
                        {
                            card_input_cap = "A";
                        }
                        else
                        {
                            card_input_cap = "B";
                        }												
                    }
                }
                else
                {
                    if(msg_from_int.isFieldSet(55) ||	msg_from_int.isFieldSet(136))
                    {
                        card_input_cap = "A";
                    }
                    else
                    {
                        card_input_cap = "B";
                    }												
                }
            }
        }
        else if(pan_entry_mode != null)
        {
            // With no field 60 capability the PAN entry mode decides: 90 gives 2, 91 gives B and
            // 07 gives A. Any other mode gives its second digit, so "05" gives "5" and "01" gives
            // "1".
            if("90".equals(pan_entry_mode))
            {
                card_input_cap = "2";
            }
            else if("91".equals(pan_entry_mode))
            {
                card_input_cap = "B";
            }
            else if("07".equals(pan_entry_mode))
            {
                card_input_cap = "A";       	
            }
            else
            {
                card_input_cap = pan_entry_mode.substring(1);
            }
        }
        else
        {
            card_input_cap = "0";
        }

        //---- Cardholder Authentication Capability -------------------------------------------------------------------
        String cardholder_auth_cap = "6";
        // PIN entry capability "1" gives "1" and "2" gives "0". Any other value, or no field 22,
        // keeps "6".
        if(pin_entry_cap != null)
        {
            if(pin_entry_cap.equals("1"))
            {
                cardholder_auth_cap = "1";
            }
            else if(pin_entry_cap.equals("2"))
            {
                cardholder_auth_cap = "0";
            }
        }

        //---- Card Capture Capability --------------------------------------------------------------------------------
        String card_capture_cap = "0";

        //---- Operating Environment ----------------------------------------------------------------------------------
        String operating_env = "0";
        if(api_term_type != null)
        {	
            if(api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_ATM) ||
               api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_SST) )
            {
                operating_env = "2";
            }
            else if(api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_ECR))
            {
                operating_env = "1";
            }
        }

        //---- Cardholder Present -------------------------------------------------------------------------------------
        String cardholder_present = "0";
        if(pos_cond_code != null)
        {
            // Recurring is tested before 08 and 59, so a recurring message reports "4" whatever
            // its condition code. No test is made when field 25 is unset, so the default "0"
            // stays.
            if(isRecurring(msg_from_int))
            {
                cardholder_present = "4";
            }
            else if("08".equals(pos_cond_code))
            {
                if(api_term_type != null && api_term_type.equals(Iso8583Base1.TerminalType.TELEPHONE))
                {
                    cardholder_present = "3";
                }
                else
                {
                    cardholder_present = "2";
                }
            }
            else if("59".equals(pos_cond_code))
            {
                cardholder_present = "5";
            }
        }

        //---- Card Present -------------------------------------------------------------------------------------------
        String card_present = "1";
        if(pos_cond_code != null)
        {
            // The card is reported present ("1") unless field 25 is 05, 59 or 08. An unset field
            // 25 also counts as present.
            if("05".equals(pos_cond_code) ||
               "59".equals(pos_cond_code)  ||
               "08".equals (pos_cond_code))
            {
                card_present = "0";
            }
        }

        //---- Card Input Mode ----------------------------------------------------------------------------------------
        String card_input_mode;			
        // Card input mode is derived from card_input_cap, so the capability block must run first.
        // The mapping only applies when field 22 is set. Without field 22 the capability is copied
        // unchanged, so an "A" or "B" resolved from field 60 is passed through as the mode.
        if(pan_entry_mode != null)
        {
            if(card_input_cap.equals("7") || card_input_cap.equals("8") || card_input_cap.equals("9"))
            {
                card_input_mode = "0";
            }
            else if(card_input_cap.equals("A"))
            {
                card_input_mode = "7";
            }
            else if(card_input_cap.equals("B"))
            {
                card_input_mode = "8";
            }
            else
            {
                card_input_mode = card_input_cap;
            }
        }    
        else
        {
            card_input_mode = card_input_cap;
        }

        //---- Cardholder Authentication Method -----------------------------------------------------------------------
        String cardholder_auth_method = "0";
        if(msg_from_int.isFieldSet(52))
        {
            cardholder_auth_method = "1";
        }	

        //---- Cardholder Authentication Entity -----------------------------------------------------------------------
        String cardholder_auth_entity = "0";
        if(pan_entry_mode != null && (pan_entry_mode.equals("05") || pan_entry_mode.equals("95")) )
        {
            cardholder_auth_entity = "1";
        }	

        //---- Card Output Capability ---------------------------------------------------------------------------------
        String card_output_cap = "0";
        if(pan_entry_mode != null && (pan_entry_mode.equals("05") || pan_entry_mode.equals("95")) )
        {
            card_output_cap = "3";
        }

        //---- Terminal Output Capability -----------------------------------------------------------------------------
        String terminal_output_cap = "0";

        //---- PIN Capture Capability ---------------------------------------------------------------------------------
        String pin_capture_cap = "1";
        if(pos_pin_capture_code != null)
        {
            // Field 26 is read as decimal and sent as uppercase hex. For example "12" becomes "C"
            // and "04" becomes "4". A value above 15 gives two characters, and a non-numeric value
            // throws NumberFormatException.
            pin_capture_cap = Integer.toHexString(Integer.parseInt(pos_pin_capture_code)).toUpperCase();
        }
        else if(pin_entry_cap != null)
        {
            // The PIN entry capability from field 22 is only used when field 26 is absent. Only
            // "2" changes the default of "1".
            if(pin_entry_cap.equals("2"))
            {
                pin_capture_cap = "0";
            }
        }

        //---- Terminal Operator --------------------------------------------------------------------------------------
        String terminal_operator = "1";
        if(api_term_type != null)
        {	
            if(api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_ATM) ||
               api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_SST) ||
               api_term_type.equals(Iso8583Base1.TerminalType.CARDHOLDER_PREMISES_UNATTENDED))
            {
                terminal_operator = "0";
            }
        }

        //---- Terminal Type ------------------------------------------------------------------------------------------
        AdditionalPosInfo                   add_pos_info = msg_from_int.getAdditionalPosInfo();

        String terminal_type = "01";

        // E-commerce condition 59 overrides the terminal type from field 60. The ECI is resized to
        // two characters with '0' before matching: 05 gives 92, 06 gives 91, 07 gives 95, and
        // anything else or no ECI gives 90.
        if("59".equals(pos_cond_code))
        {
            if(msg_from_int.isFieldSet(60))
            {
                if(add_pos_info.isFieldSet("Electronic Commerce       "))
                {
                    String eci = Convert.resize(add_pos_info.getField("Electronic Commerce       "), 2, '0', false);

                    if(eci.equals("05"))
                    {
                        terminal_type = "92";
                    }
                    else if(eci.equals("06"))
                    {
                        terminal_type = "91";
                    }
                    else if(eci.equals("07"))
                    {
                        terminal_type = "95";
                    }
                    else
                    {
                        terminal_type = "90";
                    }
                }
                else
                {
                    terminal_type = "90";
                }
            }
            else
            {
                terminal_type = "90";
            }
        }
        else if(api_term_type != null)
        {			
            if(api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_ATM))
            {
                terminal_type = "02";
            }
            else if(Iso8583Base1.TerminalType.CARDHOLDER_PREMISES_UNATTENDED.equals(api_term_type) && Iso8583Base1.TerminalEntryCap.DOES_NOT_READ_CARD.equals(api_term_entry_cap))
            {
                if(add_pos_info.isFieldSet("Electronic Commerce       "))
                {
                    String eci = Convert.resize(add_pos_info.getField("Electronic Commerce       "), 2, '0', false);

                    if(eci.equals("05"))
                    {
                        terminal_type = "92";
                    }
                    else if(eci.equals("06"))
                    {
                        terminal_type = "91";
                    }
                    else if(eci.equals("07"))
                    {
                        terminal_type = "95";
                    }
                    else
                    {
                        terminal_type = "90";
                    }
                }
                else
                {
                    terminal_type = "03";
                }
            }
            else if(api_term_type.equals(Iso8583Base1.TerminalType.CARDHOLDER_PREMISES_UNATTENDED))
            {
                terminal_type = "03";
            }
            else if(api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_ECR))
            {
                terminal_type = "04";
            }
            else if(api_term_type.equals(Iso8583Base1.TerminalType.TELEPHONE))
            {
                terminal_type = "05";
            }
            else if(api_term_type.equals(Iso8583Base1.TerminalType.UNATTENDED_SST))
            {
                terminal_type = "07";
            }
            else if(api_term_type.equals(Iso8583Base1.TerminalType.MOBILE_POS))
            {
                terminal_type = "27";
            }
        }

        // The arguments are positional in PosDataCode order. Card capture and terminal output
        // capability are always "0".
        msg_to_tm.putPosDataCode(new PosDataCode(card_input_cap,
                cardholder_auth_cap,
                card_capture_cap,
                operating_env,
                cardholder_present,
                card_present,
                card_input_mode,
                cardholder_auth_method,
                cardholder_auth_entity,
                card_output_cap,
                terminal_output_cap,
                pin_capture_cap,
                terminal_operator,
                terminal_type));
    }

    protected void constructAdditionalNodeDataToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception {

        String aci = " ";
        String tid = " ";
        String vcd = "               ";

        CustomPaymentService cps = msg.getCustomPaymentService();

        if(cps != null)
        {
            if(cps.isFieldSet(1))
            {
                aci = cps.getField(1);
            }

            if(cps.isFieldSet(2))
            {
                tid = cps.getField(2);
            }

            // only taken when it holds valid ans characters
            if(cps.isFieldSet(3))
            {
                if(Validator.isValidAns(cps.getField(3)))
                {
                    vcd = cps.getField(3);
                }
            }
        }

        // The layout is "VISABASE12~", then aci, tid and vcd, then "~". The defaults are 1, 1 and
        // 15 spaces, so with no custom payment service the field is "VISABASE12~" plus 17 spaces
        // plus "~". Values taken from the message are not resized here.
        msg_to_tranmgr.putPrivField(9, new StringBuffer().append("VISABASE12~").append(aci).append(tid).append(vcd).append("~").toString());

    }    

    protected void constructAddressVerificationDataToInterchangeTokenData(Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) throws Exception {

        //parse out individual parts
        VisaAddressVerificationData visa_add_ver_data = new VisaAddressVerificationData(msg_from_tm.getPrivField(22));
        
        String avs_data   = null;
        String token_data = null;
                
        // Token AVS data is appended after any field 123 already on the outbound message. Whatever
        // puts field 123 must therefore run before this. When there is no token data, field 123 is
        // left as it is.
        if(msg_to_int.isFieldSet(123))
        {
            avs_data = msg_to_int.getField(123);
        }
          
        token_data = visa_add_ver_data.toMsgTokenData();    
        
        if(token_data != null)
        {
            if(avs_data != null)
            {
                msg_to_int.putField(123, new StringBuffer().append(avs_data).append(token_data).toString());
            }
            else
            {
                msg_to_int.putField(123, token_data);
            }
        }
    }

    protected void constructVisaDiscretionaryData(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor
    {
        String iss_app_data_hex = icc_request.getIssuerApplicationData();
        if(iss_app_data_hex == null)
        {
            return;
        }
        String iss_app_data_bin;

        try
        {
            iss_app_data_bin = Convert.fromHexToBin(iss_app_data_hex);

            // the first byte of the issuer application data is the length, in hex
            int visa_disc_data_length = Integer.parseInt(iss_app_data_hex.substring(0,2), 16);

            // The first byte of the issuer application data gives the length of the Visa
            // discretionary data. For example "06" followed by six data bytes gives a binary
            // length of 7, and substring(1, 7) takes those six bytes. If the data is shorter than
            // declared, everything after the length byte is sent.
            if(iss_app_data_bin.length() <= visa_disc_data_length)
            {
                msg_to_remote.putField(134, iss_app_data_bin.substring(1));
            }
            else
            {
                msg_to_remote.putField(134, iss_app_data_bin.substring(1, 1 + visa_disc_data_length));
            }
        }
        catch(Exception e)
        {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    protected void constructIssuerAuthenticationData(String auth_rsp_code, IccResponse icc_response, Iso8583Base1 msg_to_remote) throws XBelvidor {
        String iss_auth_data = icc_response.getIssuerAuthenticationData(); //returns in hex format

        // At least 16 hex characters are needed, which is an 8-byte cryptogram. Anything after
        // those 16 characters is not used here.
        if((iss_auth_data == null) || (iss_auth_data.length() < 16))
            return;

        String cryptogram = iss_auth_data.substring(0, 16);

        CryptogramCodeData cryptogram_code = new CryptogramCodeData();
        // The cryptogram goes in as binary, converted from the hex above, next to the
        // authorization response code.
        cryptogram_code.putField(CryptogramCodeData.Field.CRYPTOGRAM, Convert.fromHexToBin(cryptogram));
        cryptogram_code.putField(CryptogramCodeData.Field.RESPONSE_CODE, auth_rsp_code);

        msg_to_remote.putField(139, Convert.getString(cryptogram_code.toMsg()));
    }
    
    // supporting methods
    private void processFieldsFromTokenData(Iso8583Post msg, Iso8583Base1 msg_to_remote) throws Exception
    {
        // The token and its expiry replace fields 2 and 14, so this must run after those fields
        // are copied.
        if(isTokenMessage(msg))
        {
            TokenData token_data = getTokenData(msg);

            if(token_data != null)
            {
                String value = null;

                value = token_data.getToken();
                if(value != null)
                {
                    msg_to_remote.putField(2, value);
                }

                value = token_data.getTokenExpiryDate();
                if(value != null)
                {
                    msg_to_remote.putField(14, value);
                }

                constructAddressVerificationDataToInterchangeTokenData(msg, msg_to_remote);
            }
        }
    } // end process fields from token data

}
