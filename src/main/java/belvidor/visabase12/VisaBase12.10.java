package belvidor.visabase12;

import java.sql.CallableStatement;
import java.util.Calendar;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.postinject.PostWorker;
import belvidor.visabase12.eventrecorder.events.EchoTestMessageTimedOut;
import belvidor.visabase12.xml.VEAS.VEAS;

public class VisaBase12 extends AInterchangeDriver8583
{
    /**
     * Milliseconds, as processTimeout divides it by 1000 for the event text.
     */
    protected static final Integer SESSION_TIMEOUT;

    protected static final String _20_SPACES;


    /**
     * Timer names.
     */

    protected String sign_req_timer                 = "Sign-on/off Req Timer";
    protected String recovery_req_timer             = "Recovery-on/off Req Timer";
    protected String advice_recovery_timer          = "Advice Recovery Period Timer";
    protected String visabase2_file_timer           = "Incoming File Period Timer";
    protected String visabase2_tran_timer           = "Advice Transaction Timer";
    protected String disconnect_timer               = "Disconnect Timer";

    protected String cvv_failed_confirmation_timer  = "CVV Failed Confirmation Timer";
	
	private String auth_request_advice_timer = "Auth Request Advice Timer";

    protected String station_id;

    protected Integer recovery_frequency;

    /**
     * the event context from this driver
     */
    protected InterchangeContext interchange_context = null;

    /**
     *  Indicates whether sign-on is enabled.
     */
    protected boolean           sign_on_enabled     = false;

    // Type passed to the content check of incoming messages
    protected String avs_type;

    protected boolean validate_content          = false;

    /**
     * default header used for messages to remote.
     */
    protected static Header default_header;

    /**
     * VisaBase2 object that handles the incoming file and
     * transaction timers.
     */
    protected VisaBase2Incoming visabase2_incoming;


    /**
     * When true, incoming file and transaction timers go to visabase2_incoming. When false,
     * unmatched timers go to post_worker if an injector is configured.
     */
    private boolean old_processing_approach = true;


    /**
     * Indicates whether an injector has been configured.
     */
    private boolean is_injector_configured = false;

    /**
     * Worker used for timeouts when an injector has been configured.
     */
    private PostWorker post_worker = null;

    private boolean chk_nodeintgrdrv_config = false;

    private String echo_test_timer          = new String("Echo Test Timer");
    private String echo_test_response_timer = new String("Echo Test Response Timer");
    private Integer echo_test_interval;

    private int compliancyLevel = 0;
    private boolean populate_sarb_fee_indicator = false;

    public Action processTimeout(IInterchange interchange, String timer_name, Object echo_data) throws Exception
    {
        Action action = new Action();
        Iso8583Base1 msg = null;

        // A sign-on timer that fires while sign-on is disabled falls through to the later branches
        // and may end with a null action.
        if(timer_name.equals(sign_req_timer) && sign_on_enabled)
        {
            // Resend the network management request
            msg = (Iso8583Base1)echo_data;
            String nmi = msg.getField(70);
            // The request is rebuilt from the NMI of the previous one, so it gets a fresh STAN and
            // timestamp. The timer is re-armed with the new message, so this repeats until the
            // timer is stopped elsewhere.
            msg = constructNetworkManagementReqToRemote(nmi);
            action.putMsgToRemote(msg);
            action.putTimerAction(startTimer(sign_req_timer, SESSION_TIMEOUT, msg));
        }
        else if(timer_name.equals(disconnect_timer))
        {
            // The action returned by processInterchangeDisconnected replaces the fresh one, and
            // the disconnect is added to it.
            action = processInterchangeDisconnected(interchange);
            action.putConnectionAction(Action.Comms.DISCONNECT);
        }
        else if(timer_name.equals(recovery_req_timer))
        {
            msg = (Iso8583Base1)echo_data;
            String nmi = msg.getField(70);
            msg = constructNetworkManagementReqToRemote(nmi);
            action.putMsgToRemote(msg);
            action.putTimerAction(startTimer(recovery_req_timer, SESSION_TIMEOUT, msg));
        }
		else if(timer_name.equals(auth_request_advice_timer))
		{
			msg = (Iso8583Base1)echo_data;
			action = constructAuthAdviceToTransactionManager(interchange,msg);
		}
        else if(timer_name.equals(advice_recovery_timer))
        {
            msg = (Iso8583Base1)echo_data;
            String nmi = msg.getField(70);
            msg = constructNetworkManagementReqToRemote(nmi);
            action.putMsgToRemote(msg);
            action.putTimerAction(startTimer(recovery_req_timer, SESSION_TIMEOUT, msg));
            // Both timers are restarted, so recovery requests keep being sent every
            // recovery_frequency until the advice recovery timer is stopped.
            action.putTimerAction(startTimer(advice_recovery_timer, recovery_frequency, msg));
        }
        else if(old_processing_approach && timer_name.equals(visabase2_file_timer) && !chk_nodeintgrdrv_config)
        {
            // File and transaction timers are handled by VisaBase2Incoming only under the old
            // approach and without chk_nodeintgrdrv_config. Otherwise they reach the injector
            // branch or return null.
            return visabase2_incoming.processFileTimerExpired();
        }
        else if(old_processing_approach && timer_name.equals(visabase2_tran_timer) && !chk_nodeintgrdrv_config)
        {
            return visabase2_incoming.processTranTimerExpired();
        }
		else if(timer_name.equals(cvv_failed_confirmation_timer))
		{    
			Iso8583Post msg_to_tm = (Iso8583Post)echo_data;
			action.putMsgToTranmgr(msg_to_tm);
			// The same message is resent to the transaction manager and the timer is re-armed with
			// it, so this repeats on every expiry.
			Action.Timer out_timer = new Action.Timer(cvv_failed_confirmation_timer, SESSION_TIMEOUT, msg_to_tm);
            action.putTimerAction(out_timer);
		}

        else if(timer_name.equals(echo_test_timer))
        {
            msg = constructNetworkManagementReqToRemote("301");
            action.putMsgToRemote(msg);
            // Sends an echo test ("301") and waits SESSION_TIMEOUT for its reply.
            action.putTimerAction(startTimer(echo_test_response_timer, SESSION_TIMEOUT, null));
        }
        else if(timer_name.equals(echo_test_response_timer))
        {
            recordEvent(new EchoTestMessageTimedOut
                    (
                             new AContext[] {interchange_context},
                             new String[] {Integer.toString(SESSION_TIMEOUT.intValue()/1000)}
                    ));
            // The next echo test is scheduled even after a timeout, so echo testing never stops by
            // itself.
            action.putTimerAction(startTimer(echo_test_timer, echo_test_interval, null));
        }
        else if(is_injector_configured && !old_processing_approach && !chk_nodeintgrdrv_config)
        {
            action = post_worker.processTimeout(interchange,timer_name,echo_data,action);
        }
        else
        {
            // A null return means the timer name was not handled by this driver.
            return null;
        }

        return action;
    }

    /**
     * Construct a BER-TLV message containing the ICC request for
     * inserting into field 55 of an outgoing message.
     *
     * @param   icc_request - ICC request to construct BER-TLV message for.
     * @param   msg_to_interchange - message to network.
     * @throws Exception - if BER-TLV message cannot be constructed.
     */
    protected void constructBerTlvChipDataToInterchangeSink(IccRequest icc_request, Iso8583Base1 msg_to_interchange) throws Exception
    {
        BerTlvChipData emv_data_tlv = new BerTlvChipData();
        boolean          set_icc_data = false;
        boolean          is_reversal  = false;
        String           icc_data_subfield;

        // determine transaction type
        is_reversal  = (4 == msg_to_interchange.getMsgClass());
        // insert the EMV data from the ICC request into the
        // constructed BER-TLV chip data
        icc_data_subfield = icc_request.getCryptogram();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F26_APPLICATION_CRYPTOGRAM,  icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getIssuerApplicationData();
        if(null != icc_data_subfield)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F10_ISSUER_APPLICATION_DATA,icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getUnpredictableNumber();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F37_UNPREDICTABLE_NUMBER,   icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getApplicationTransactionCounter();
        if(null != icc_data_subfield)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F36_APPLICATION_TRANSACTION_COUNTER,icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getCustomerExclusiveData();
        if(null != icc_data_subfield)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F7C_CUSTOMER_EXCLUSIVE_DATA, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getFormFactorIndicator();
        if(null != icc_data_subfield)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F6E_FORM_FACTOR_INDICATOR, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getTerminalVerificationResult();
        if(null != icc_data_subfield)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._95_TERMINAL_VERIFICATION_RESULTS,  icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getTransactionDate();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9A_TRANSACTION_DATE, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getTransactionType();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9C_TRANSACTION_TYPE, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getAmountAuthorized();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F02_AMOUNT_AUTHORIZED_NUMERIC, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getTransactionCurrencyCode();
        if(null != icc_data_subfield && !is_reversal)
        {
            // The three-digit currency code is widened to four digits, e.g. "123" becomes "0123".
            icc_data_subfield = new StringBuffer().append("0").append(icc_data_subfield).toString();   // pad with a leading zero
            emv_data_tlv.putValue(Tag.EMVTagID._5F2A_TRANSACTION_CURRENCY_CODE, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getApplicationInterchangeProfile();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._82_APPLICATION_INTERCHANGE_PROFILE, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getTerminalCountryCode();
        if(null != icc_data_subfield && !is_reversal)
        {
            // Same widening as the currency code, e.g. "123" becomes "0123".
            icc_data_subfield = new StringBuffer().append("0").append(icc_data_subfield).toString(); // pad with a leading zero
            emv_data_tlv.putValue(Tag.EMVTagID._9F1A_TERMINAL_COUNTRY_CODE,  icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getAmountOther();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F03_AMOUNT_OTHER_NUMERIC, icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getTerminalCapabilities();
        if(null != icc_data_subfield && !is_reversal)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F33_TERMINAL_CAPABILITIES,  icc_data_subfield);
            set_icc_data = true;
        }
        icc_data_subfield = icc_request.getIssuerScriptResults();
        if(null != icc_data_subfield)
        {
            emv_data_tlv.putValue(Tag.EMVTagID._9F5B_ISSUER_SCRIPT_RESULTS,  icc_data_subfield);
            set_icc_data = true;
        }

        // Field 55 is only set when at least one tag was present, so an empty ICC request leaves
        // the field absent rather than empty.
        if(set_icc_data)
        {
            // put the chip data into field 55 of the outgoing message
            try
            {
                String emv_data_tlv_field_55 = Convert.getString(emv_data_tlv.toMsg());

                msg_to_interchange.putField(55, emv_data_tlv_field_55);
            }
            catch(XUnableToPackBerTlvField e)
            {
                // The packing failure is recorded first, then rethrown as a send failure that
                // carries the raw chip data from the event.
                recordEvent(e);

                // failed to pack the BER-TLV message
                AEventRecord event  = e.getEventRecord();
                byte[] tlv_chip_data = event.getData();

                throw new XUnableToSendBerTlvFieldToVisaSink(new AContext[]{interchange_context}, null, tlv_chip_data);
            }
        }
    }

    /** returns true if the populate_sarb_fee_indicator is set to true */
    private boolean isSarbFeeProgramIndicatorRequired()
    {
        if(populate_sarb_fee_indicator)
        {
            return true;
        }
        return populate_sarb_fee_indicator;
    }
	protected void constructVisaPrivateUseFieldsToInterchangeSink(Iso8583Post msg_from_tm,
																  Iso8583Base1 msg_to_int) throws Exception
	{
		VisaPrivateUseFields visa_priv_use = new VisaPrivateUseFields();
		boolean is_fields_set = false;
		
		if(msg_from_tm.isPrivFieldSet(29))
		{
			String threed_data   = msg_from_tm.getPrivField(29);
			// Field 29 must hold at least 20 characters, or substring throws. The first 20 are the
			// XID and the rest goes to field 9.
			String xid = threed_data.substring(0,20);
			threed_data.substring(20);
			// An XID of all spaces means none was supplied, so field 8 is left out while field 9
			// is still sent.
			if(!_20_SPACES.equals(xid))
            {
                visa_priv_use.putField(8, threed_data.substring(0,20));
            }
            visa_priv_use.putField(9, threed_data.substring(20));
			is_fields_set = true;
		}
		if(msg_from_tm.isPrivFieldSet(10))
		{
			visa_priv_use.putField(10, 
					new StringBuffer().append("11").append(Convert.resize(msg_from_tm.getPrivField(10),4,' ',false)).toString());
			is_fields_set = true;
		}
		PosDataCode pd_code = msg_from_tm.getPosDataCode();
		// Applies only when terminal type is "02", transaction type is "01" and field 43 ends with
		// "GB".
		if("02".equals(pd_code.getTerminalType()) && "01".equals(msg_from_tm.getProcessingCode().getTranType()) && 
				(msg_from_tm.isFieldSet(43)) && 
				(msg_from_tm.getField(43).endsWith("GB")))
		{
			is_fields_set = true;
			String o_env = pd_code.getOperatingEnvironment();
			// Operating environments 1, 2 and 5 get the 3-byte value from "000000". Any other
			// environment, including null, gets the value from "100000".
			if("1".equals(o_env) || "2".equals(o_env) || "5".equals(o_env))
					visa_priv_use.putField(12, Convert.fromHexToBin("000000"));
			else
				visa_priv_use.putField(12, Convert.fromHexToBin("100000"));			
		}
		StructuredData struct_data = msg_from_tm.getStructuredData();
		if(struct_data != null)
		{
			String veas_string = struct_data.get("VEAS");
			if(veas_string != null)
			{
				VEAS veas =  (VEAS)belvidor.visabase12.xml.VEAS.ObjectFactory.createObjectFromString(veas_string);
				visa_priv_use.putField(18, veas.getUniqueAccountResult());
				visa_priv_use.putField(20, veas.getAddAuthMethod());
				visa_priv_use.putField(21, veas.getAddAuthReasonCode());
				is_fields_set = true;
			}
		}

        // The DCC indicator is only considered from compliancy level 1 upwards.
        if (compliancyLevel >= 1)
        {
            if (constructDCCIndicatorToInterchangeSink(msg_from_tm, msg_to_int, visa_priv_use)) {
                is_fields_set = true;
            }

        }
		// The private use fields are only attached when at least one subfield was set.
		if(is_fields_set)
            msg_to_int.putVisaPrivateUseFields(visa_priv_use);
	}
    
	
	protected void constructCryptogram(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor
	{
		// Construct cryptogram
		msg_to_remote.putField(136,						
				icc_request.getCryptogram());	
	}
	
	
	
	/**
	 * Sets the given string as the parameter at the given index of the
	 * callable statement, or sets a null parameter if the string is null.
	 * @param stmt the callable statement to put the parameters on
	 * @param index the index of the parameter to set
     * @param field the string to set
	 * @param is_char specifies whether the type must be CHAR, if false it is VARCHAR
	 */
	protected void setString(CallableStatement stmt, int index, String field, boolean is_char) throws Exception
	{
		// The SQL type given for a null parameter depends on is_char: CHAR when true, VARCHAR
		// otherwise.
		if (field == null)
		{
			if (is_char)
            {
                stmt.setNull(index, java.sql.Types.CHAR);
            }
			else
            {
                stmt.setNull(index, java.sql.Types.VARCHAR);
            }
		}
		else
        {
            stmt.setString(index, field);
        }
	}

    protected void constructSwitchKeyToTranmgrSink(IInterchange interchange, Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception
	{
		// Construct switch key
		if(msg_from_int.isFieldSet(115))
        {
            msg_to_tm.putPrivField(2, msg_from_int.getField(115));
        }
		else
		{
			String switch_key = getSwitchKeyFromHashtable(msg_from_int,msg_from_int.getField(11));
			if(switch_key == null)
            {
                throw new XSwitchKeyLookupFailed(interchange_context,msg_from_int.getMsgType(), "sink_hashtable", msg_from_int.toMsg());
            }
			msg_to_tm.putPrivField(2, switch_key);
		}	
	}

    private void constructRetentionDataToTranmgrSink(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr) throws Exception
    {
        CustomPaymentService cps = msg_from_int.getCustomPaymentService();
        if(cps != null)
        {
            // Retention data is only sent when CPS subfield 25 is present.
            String spend_qualified_indicator = cps.getField(25);
            if(spend_qualified_indicator != null){
                RetentionDataSink retention_data = new RetentionDataSink();
                retention_data.putField("Spend Qualified Indicator", spend_qualified_indicator);
                msg_to_tranmgr.putPrivField(8, Convert.getString(retention_data.toMsg()));
            }
        }
    }

	protected static String[] parseSeparatorString(String parse_string, String separator)
	{
	    // Null input or a null separator returns null. An empty string returns the single empty
	    // element from this initial array.
	    String[] ret = { "" };
	    String[] new_ret = null;
	    int nr_of_strings = 0;
	    int position = 0;
	
	    if (parse_string != null && separator != null)
	    {
	        int next_separator_pos = parse_string.indexOf(separator, position);
	
	        while (next_separator_pos != -1)
	        {
	            // The array grows by one per token. A leading separator gives an empty first
	            // token, and a trailing separator adds no empty last token, e.g. "a,b," gives
	            // {"a","b"}.
	            nr_of_strings++;
	            new_ret = new String[nr_of_strings];
	            System.arraycopy(ret, 0, new_ret, 0, nr_of_strings - 1);
	            ret = new_ret;
	            ret[nr_of_strings - 1] = parse_string.substring(position, next_separator_pos);
	            position = next_separator_pos + separator.length();
	            next_separator_pos = parse_string.indexOf(separator, position);
	        }
	
	        if (position < parse_string.length())
	        {
	            nr_of_strings++;
	            new_ret = new String[nr_of_strings];
	            System.arraycopy(ret, 0, new_ret, 0, nr_of_strings - 1);
	            ret = new_ret;
	            ret[nr_of_strings - 1] = parse_string.substring(position, parse_string.length());
	        }
	
	        return ret;
	    }
	
	    return null;
	}

    protected void constructAdditionalAmountsToTranmgrRsp0410(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr) throws XBelvidor
    {
        ProcessingCode pc_from_int = msg_from_int.getProcessingCode();
        AdditionalAmounts add_amounts_from_int = msg_from_int.getAdditionalAmounts();
        AdditionalAmounts add_amounts_to_tm = new AdditionalAmounts();
        AdditionalAmount add_amount = null;

        if(add_amounts_from_int != null)
        {
            // Add the balance with amount type 02
            add_amount = add_amounts_from_int.searchAdditionalAmount(
                    "28",
                    null, // don't check acc type here.
                    null); // don't check amount type here.
            if(add_amount != null)
            {
                add_amount.putAccountType(pc_from_int.getFromAccount());
                add_amount.putAmountType("02");
                add_amounts_to_tm.addAdditionalAmount(add_amount);
            }

            // Add the balance with amount type 72
            add_amount = add_amounts_from_int.searchAdditionalAmount(
                    "28",
                    null, // don't check acc type here.
                    null); // don't check amount type here.
            if(add_amount != null)
            {
                add_amount.putAccountType(pc_from_int.getFromAccount());
                add_amount.putAmountType("72");
                add_amounts_to_tm.addAdditionalAmount(add_amount);
            }
            msg_to_tranmgr.putAdditionalAmounts(add_amounts_to_tm);
        }
    }

	private void constructFeeProgramIndicator(Iso8583Post msg, Iso8583Base1 msg_to_remote, SmsPrivateUse spu) throws Exception
	{
		StructuredData struct = msg.getStructuredData();
		String pan_entry_mode = null;
		String card_data_input = null;
		String fee_program_indicator = null;
		
		if(msg.getPosEntryMode() != null)
			pan_entry_mode = msg.getPosEntryMode().getPanEntryMode();
		
		if(msg.getPosDataCode() != null)
			card_data_input = msg.getPosDataCode().getCardDataInputCapability();
		
		ServiceRestrictionCode service_restriction_code = msg.getServiceRestrictionCode();
		if(struct != null)
		{
			if(struct.get("FEE_PROGRAM_INDICATOR") != null)
				fee_program_indicator = struct.get("FEE_PROGRAM_INDICATOR");
		}
		
		// An explicit FEE_PROGRAM_INDICATOR of 3 or more characters wins and is cut to 3. A
		// shorter one is ignored and the rules below apply.
		if(fee_program_indicator != null && fee_program_indicator.length() >= 3)
			spu.putField(19,Convert.resize(fee_program_indicator,3,' ',true));
		else if(pan_entry_mode != null && 
                card_data_input != null && 
                isSarbFeeProgramIndicatorRequired() &&
                (256 == msg.getMsgType()  || 257 == msg.getMsgType()) && 
                isDomesticTransaction(msg) &&
                ("90".equals(pan_entry_mode) || "91".equals(pan_entry_mode)))
		{
			// Chip cards read by a terminal whose capability is neither 5 nor 8 get "SA1".
			// Capability 5 or 8 gets three spaces, and any other case leaves field 19 unset.
			if( service_restriction_code != null && 
                !"5".equals(card_data_input) && 
                !"8".equals(card_data_input) &&
						                service_restriction_code.isChipOnCard())
				spu.putField(19,"SA1");
			else if("5".equals(card_data_input) || "8".equals(card_data_input))
				spu.putField(19,"   ");
		}
	}
	
	/**
     * This method constructs the Application Interchange Profile to the outgoing message
     *
     * @param   icc_request the ICC request data
     * @param   msg_to_remote the outgoing Base I message
     * @throws XBelvidor     if the field cannot be inserted
     */
    protected void constructApplicationInterchangeProfile(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor
    {
    		// Construct application interchange profile
    		msg_to_remote.putField(138,
    				icc_request.getApplicationInterchangeProfile());
    }
	
    /**
     * Builds the retrieval reference number from the last digit of the year,
     * the day of the year, the hour and the STAN.
     * @return the retrieval reference number
     */

    protected String calculateRetrievalRefNr(String mmddhhmmss, String stan)
    {


        Calendar cal = Calendar.getInstance();
        // Only year, month and day are set; the time fields keep the current clock values, which
        // is harmless because only YEAR and DAY_OF_YEAR are read back.
        cal.set(Integer.parseInt(DateTime.getYYYY(DateTime.getYY(mmddhhmmss.substring(0,2)))),Integer.parseInt(mmddhhmmss.substring(0,2))-1, Integer.parseInt(mmddhhmmss.substring(2,4)));

        String y =  Integer.toString( cal.get(Calendar.YEAR)%10);
        String ddd = Convert.resize(Integer.toString(cal.get(Calendar.DAY_OF_YEAR)),3,'0',false);
        String hh = mmddhhmmss.substring(4,6);

        // Result is one year digit, a three-digit day of year, the two-digit hour and the STAN.
        // For example, year digit 5, day 74 padded to "074", hour "14" and STAN "143005" give
        // "507414143005".
        return new StringBuffer().append(y).append(ddd).append(hh).append(stan).toString();
    }

	public IMessage newMsg(byte[] data) throws Exception
    {
        Iso8583Base1 msg = new Iso8583Base1();
        msg.fromMsg(data);

        // The content check runs only when validate_content is set, and it may throw before the
        // message is returned.
        if(validate_content)
        {
            msg.checkMsg(avs_type);
        }
        return msg;
    }

    protected void constructCryptogramAmount(IccRequest icc_request, Iso8583Base1 msg_to_remote) throws XBelvidor
    {
        // Construct cryptogram amount
        msg_to_remote.putField(147,
                icc_request.getAmountAuthorized());
    }


	protected static String buildDBKeyMin(String pan, String transaction_date, String auth_id, String station_id)
    {
        // 19 + 4 + 6 + 6 gives 35 characters, which are then brought to 66 with '0'.
        return Convert.resize(
                new StringBuffer().append(Convert.resize(pan,19,'0',true))
                        .append(Convert.resize(transaction_date,4,'0',false))
                        .append(Convert.resize(auth_id,6,'0',false))
                        .append(Convert.resize(station_id,6,' ',false)).toString(), 66, '0', true);
    }



    protected Iso8583Base1 constructNetworkManagementReqToRemote(String nmi_code) throws Exception
    {
        Iso8583Base1 to_remote_msg = new Iso8583Base1();

        to_remote_msg.putHeader(constructDefaultHeaderToRemote());
        // 2048 is 0x0800, a network management request.
        to_remote_msg.putMsgType(2048);

        DateTime date_time_gmt = new DateTime(0);
        String mmddhhmmss      = date_time_gmt.get("MMddHHmmss");

        DateTime date_time_loc = new DateTime();
        // The STAN is the local HHmmss, so two requests built within the same second carry the
        // same STAN.
        String stan      = date_time_loc.get("HHmmss");

        to_remote_msg.putField(7, mmddhhmmss);
        to_remote_msg.putField(11, stan);
        to_remote_msg.putField(37,calculateRetrievalRefNr(mmddhhmmss,stan));

        if("001".equals(nmi_code) || "002".equals(nmi_code))
        {
            // "001" becomes "071" and "002" becomes "072"; every other code is sent unchanged.
            nmi_code = new StringBuffer().append("07").append(nmi_code.substring(2,3)).toString();
        }
        to_remote_msg.putField(70,nmi_code);

        return to_remote_msg;
    }

    protected Header constructReqHeaderToRemote(Iso8583Post msg) throws XFieldUnableToConstruct
    {
        Header hdr = new Header();

        // The request header starts as a copy of default_header, with only the source id replaced
        // by station_id.
        copyHeader(default_header,hdr);

        hdr.putField(Header.Field.SOURCE_ID, station_id);

        return hdr;
    }
}
