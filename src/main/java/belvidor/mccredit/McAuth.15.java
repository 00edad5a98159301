package belvidor.mccredit;

import belvidor.core.currency.Currency;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.SignedAmount;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.PostWorker;

/*
 * Helpers that build and check messages passed between the remote MC Auth link
 * and the transaction manager, plus the related disconnect handling.
 */
public class McAuth extends AInterchangeDriver8583
{
	private static belvidor.core.ipc.SecurityManager security_manager;
	
	protected String password = "";
	
	private boolean allow_atm_icc_fallback = true;
	private boolean use_emv_fallback_pos_entry_mode = true;
	/*
	 * This hashtable is to hold reference data (TID and PAN) and the transaction
	 * Id after each incremental auth has occurred.
	 * Key is constructed from the combination of PAN and TID.
	 */
	private PersistentTimedHashtable incremental_auths_hash = null;
	IInterchange mccredit_interchange = null;
	private InterchangeContext interchange_context = null;
    private PostWorker post_worker = null;

	/**
	 * construct pos entry mode to be sent to transaction management system in
	 * source/send message type
	 * 
	 * @param msg_from_remote --
	 *            original message received from remote host
	 * @param msg_to_tranmgr --
	 *            new message to tranmgr
	 */
	protected void constructPosEntryModeToTranmgrSource0420(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
			throws XBelvidor
	{
		if (msg_from_remote.isFieldSet(Iso8583.Bit._022_POS_ENTRY_MODE))
		{
			constructPosEntryModeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		}
		else
	/* no pos entry mode received from host, set to unknown */
		{
			// When field 22 is absent, an unknown entry mode is sent so that tranmgr still
			// receives one.
			PosEntryMode pos_entry_mode = new PosEntryMode("00", "0");
			msg_to_tranmgr.putPosEntryMode(pos_entry_mode);
		}
	}

	/**
	 * construct card accep.name / loc. to be sent to transaction management
	 * system in source (send) message type
	 * 
	 * @param msg_from_remote --
	 *            original message received from remote host
	 * @param msg_to_tranmgr --
	 *            new message to tranmgr
	 */
	protected void constructCardAcceptNameLocationToTranmgrSource0420(Iso8583McAuth msg_from_remote,
			Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		if (msg_from_remote.isFieldSet(Iso8583.Bit._043_CARD_ACCEP_NAME_LOC))
		{
			constructCardAcceptNameLocationToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		}
		else
	/* no card acceptor name/loc received from host, set to blanks */
		{
			// When field 43 is absent, 40 blanks are sent in its place.
			msg_to_tranmgr.putField(Iso8583.Bit._043_CARD_ACCEP_NAME_LOC, Convert.resize(" ", 40,
					' ', true));
		}
	}

	/**
	 * construct advice reason code to be sent to transaction management sytem
	 * in source/send message type
	 * 
	 * @param msg_from_remote --
	 *            original message received from remote host
	 * @param msg_to_tranmgr --
	 *            new message to tranmgr
	 */
	protected void constructMessageReasonCodeToTranmgrSource0420(Iso8583McAuth msg_from_remote,
			Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		// Field 60 must be set with at least three characters, or this throws. Only the first
		// three characters select the code. Codes 400, 401 and 454 share 4013, and any unlisted
		// code falls back to 4001.
		String adv_reason_code = msg_from_remote.getField(60).substring(0, 3);
		String msg_reason_code = null;
		
		if (adv_reason_code.equals("400"))
		{
			msg_reason_code = "4013";
		}
		else if (adv_reason_code.equals("401"))
		{
			msg_reason_code = "4013";
		}
		else if (adv_reason_code.equals("402"))
		{
			msg_reason_code = "4021";
		}
		else if (adv_reason_code.equals("450"))
		{
			msg_reason_code = "4001";
		}
		else if (adv_reason_code.equals("451"))
		{
			msg_reason_code = "4004";
		}
		else if (adv_reason_code.equals("453"))
		{
			msg_reason_code = "4000";
		}
		else if (adv_reason_code.equals("454"))
		{
			msg_reason_code = "4013";
		}
		else 
		{
			msg_reason_code = "4001";
		}
        
		msg_to_tranmgr.putField(56, msg_reason_code);
	}
	
	protected void constructSwitchKeyToTranmgrSink0420(Iso8583Post msg_from_tranmgr, Iso8583Post msg_to_tranmgr)
    	throws XBelvidor
	{
		msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._02_SWITCH_KEY, msg_from_tranmgr.getPrivField(Iso8583Post.PrivBit._02_SWITCH_KEY));
	}	
	
	//this method is used to include message security code in sign on message.
	void constructMessageSecurityCode0600(Iso8583McAuth msg_to_remote) throws Exception
	{	    
	    // The password is resized to 8 characters with '0' and then converted to EBCDIC for field
	    // 96.
	    msg_to_remote.putField(96, Convert.fromAsciiToEbcdic(Convert.resize(password, 8, '0', true)));
	}
	
	   /**
     * determines if a recurring transaction
     * 
     * @return true is a recurring transaction
     */
    protected boolean isRecurringTransaction(Iso8583Post msg_from_tranmgr)
            throws XBelvidor
    {
        String cardholder_present = 
            msg_from_tranmgr.getPosDataCode().getCardholderPresent();
        String merchant_type = msg_from_tranmgr.getField
                                      (Iso8583Post.Bit._018_MERCHANT_TYPE);
        // Either merchant type 5968 or cardholder-present value 4 is enough to mark the
        // transaction as recurring.
        if (merchant_type != null && 
            merchant_type.equals("5968"))
        {
            return true;
        }
            
        if (cardholder_present != null && cardholder_present.equals(
            "4"))
        {
            return true;
        }
        return false;
    }
    
	private boolean isIccFallbackTransaction(Iso8583Post msg) throws XBelvidor
	{
		// When ICC fallback is allowed and the EMV fallback entry mode is not in use, nothing is
		// treated as fallback here.
		if (allow_atm_icc_fallback && !use_emv_fallback_pos_entry_mode)
		{
			return false;
		}
		PosEntryMode pos_entry_mode = msg.getPosEntryMode();
		if (pos_entry_mode == null)
		{
			return false;
		}
		String pan_md = pos_entry_mode.getPanEntryMode();
		// Only PAN entry modes 02 and 90 can count as fallback on this side.
		if (!"02".equals(pan_md) && !"90".equals(pan_md))
		{
			return false;
		}
		ServiceRestrictionCode service_restriction_code = msg.getServiceRestrictionCode();
		// If no service restriction code field is present, the code is taken from track 2. If
		// track 2 is also absent, the method returns false.
		if (service_restriction_code == null)
		{
			Track2 t2data = null;
			if (msg.isFieldSet(Iso8583Post.Bit._035_TRACK_2_DATA))
			{
			    t2data = msg.getTrack2Data();
				if (t2data.getServiceRestrictionCode() == null)
				{
					return false;
				}
				// service restriction code follows the PAN, separator and expiry date
				int offset = t2data.getPan().length() + 1;
				if (t2data.getExpiryDate() != null)
					offset += t2data.getExpiryDate().length();
				else
					offset++;
	
				service_restriction_code = new ServiceRestrictionCode
				(
					t2data.toString().substring(offset, offset + 3)
				);
				
				
			}
		}
		if (service_restriction_code == null)
		{
			return false;
		}
		if (!!!Validator.isValidN(service_restriction_code.toString()))
		{
			return false;
		}
		if (!service_restriction_code.isChipOnCard())
		{
			return false;
		}
		PosDataCode pos_data_code = msg.getPosDataCode();
		if (pos_data_code == null)
		{
			return false;
		}
		
		String pos_card_data_input_capability = pos_data_code.getCardDataInputCapability();

		// Fallback needs a chip-on-card service code and a terminal input capability of 5, 8, 9 or
		// A.
		if (	    "5".equals(pos_card_data_input_capability)
    			 || "8".equals(pos_card_data_input_capability)
    			 || "9".equals(pos_card_data_input_capability)
    			 || "A".equals(pos_card_data_input_capability))
        		
		{
			return true;
		}
		else
		{
			return false;
		}
		
	}
	
	private boolean isIccFallbackTransaction(Iso8583McAuth msg) throws XBelvidor
	{
		PosEntryMode pos_entry_mode = msg.getPosEntryMode();
		if (pos_entry_mode == null)
		{
			return false;
		}
		
		String pan_md = pos_entry_mode.getPanEntryMode();
		// In messages from the remote side, only PAN entry mode 80 counts. The service restriction
		// code is read from track 2 alone.
		if (!"80".equals(pan_md))
		{
			return false;
		}
		ServiceRestrictionCode service_restriction_code = null;
		Track2 t2data = null;
		if (msg.isFieldSet(Iso8583.Bit._035_TRACK_2_DATA))
		{
		    t2data = msg.getTrack2Data();
		    if (t2data.getServiceRestrictionCode() == null)
		    {
		        return false;
		    }
		    // service restriction code follows the PAN, separator and expiry date
		    int offset = t2data.getPan().length() + 1;
		    if (t2data.getExpiryDate() != null)
		        offset += t2data.getExpiryDate().length();
		    else
		        offset++;
		    service_restriction_code = new ServiceRestrictionCode
		    (
		        t2data.toString().substring(offset, offset + 3)
		    );
			
			if (!!!Validator.isValidN(service_restriction_code.toString()))
			{
				return false;
			}
		}
		
		if (service_restriction_code == null)
		{
			return false;
		}
		if (!service_restriction_code.isChipOnCard())
		{
			return false;
		}
		PosDataMcAuth pos_data_mcauth = new PosDataMcAuth();
		pos_data_mcauth.fromMsg(msg.getField(61));
		String pos_term_input_capab_mcauth = pos_data_mcauth.getField("Pos terminal input capability indicator");
		
		// The accepted capabilities come from field 61 and differ from the tranmgr-side set: 3, 5,
		// 8 and 9.
		if (    !"3".equals(pos_term_input_capab_mcauth)
		     && !"5".equals(pos_term_input_capab_mcauth)
		     && !"8".equals(pos_term_input_capab_mcauth)
		     && !"9".equals(pos_term_input_capab_mcauth)
		   )
		{
			return false;
		}
	
		return true;	
	}
	
	protected boolean isTelephoneTransaction(Iso8583Post post) throws Exception
    {
        // This throws if the POS data code or its cardholder-present value is null.
        return post.getPosDataCode().getCardholderPresent(). equals(
            "3");
    }
	
    protected boolean isFuelAdminTran(Iso8583 msg_from_tranmgr)
    		throws XBelvidor
    {
    	boolean isFuelTran = false;
    	String merchant_type = msg_from_tranmgr.getField
    											(Iso8583Post.Bit._018_MERCHANT_TYPE);
    	isFuelTran = "5542".equals(merchant_type);
    	return isFuelTran;
    }
	public  Action processTranmgrDisconnected() throws Exception
	{
	    Action action = processInterchangeDisconnected(mccredit_interchange);
	    // The post worker is only consulted when incoming file processing is enabled, and it may
	    // replace the action.
	    if (isIncomingFileProcessingEnabled()) 
	    {
	        action = post_worker.processTranmgrDisconnected(action);	
	    }
	    return action;
	}

	private void processIncrementalRevToTranmgr(Iso8583McAuth msg_from_remote,Iso8583Post msg_to_tranmgr)
			throws Exception
	{
		if (msg_from_remote.isFieldSet(Iso8583.Bit._039_RSP_CODE) && "82".equals(msg_from_remote.getField(Iso8583.Bit._039_RSP_CODE)))
		{
		    return;
		}
		
		String ref_data            = InterchangeHelper.getReferenceTIDFromRemoteMsg(msg_from_remote,interchange_context);
		String safe_pan                  = security_manager.getPanReference(msg_from_remote.getField(Iso8583.Bit._002_PAN));

		boolean is_partial_reversal = false;
		String lookup_key    = new StringBuffer().append(ref_data).append(safe_pan).toString();

		// The reversal is matched to an incremental chain only when the PAN+TID key and the
		// original switch key are both in the hashtable.
		if (   ref_data != null
			&& incremental_auths_hash.containsKey(lookup_key)
			&& incremental_auths_hash.containsKey(msg_to_tranmgr.getPrivField(Iso8583Post.PrivBit._11_ORIG_SWITCH_KEY)))
		{
			String chained_switch_key = InterchangeHelper.getLastMatchingIncremental(incremental_auths_hash, msg_to_tranmgr.getPrivField(Iso8583Post.PrivBit._11_ORIG_SWITCH_KEY));
			if(msg_from_remote.isFieldSet(95))
			{
				ReplacementAmountsMcAuth replacement_amounts_mcauth = new ReplacementAmountsMcAuth();
				replacement_amounts_mcauth.fromMsg(msg_from_remote.getField(95));
				String rpa_tran_amount = null;
				if (replacement_amounts_mcauth.isFieldSet(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_TRAN))
				{
					rpa_tran_amount = replacement_amounts_mcauth.getField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_TRAN);
				}
				// A non-zero actual amount in field 95 marks a partial reversal. The value must
				// parse as a long, or this throws.
				if(rpa_tran_amount != null && Long.valueOf(rpa_tran_amount.trim()) > 0)
				{
					// This is a partial reversal
					is_partial_reversal = true; 
				}
			}
			
			// If not a partial reversal, then this reversal is for an incremental authorization 
			if (!is_partial_reversal)
			{
				// All-zero replacement amounts are sent when field 95 is absent, when it has no
				// actual amount, or when that amount is zero.
				msg_to_tranmgr.putReplacementAmounts(new ReplacementAmounts
				(
							    "000000000000"  // amount original tran
						      , "000000000000"  // amount actual tran
						      , "D"             // actual tran amt sign
						      , "00000000"      // amount original settlement
						      , "D"             // actual settlement amt sign
						      , "00000000"      // amount actual settlement
				));
			}
	
			if (chained_switch_key != null) 
			{
				// The original switch key is replaced before the structured data is built, so both
				// builders receive the message with the chained key. Keep this order.
				msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._11_ORIG_SWITCH_KEY,chained_switch_key);
				
				msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg_to_tranmgr));
                			
				msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalRevAmountToTranmgr(msg_to_tranmgr,msg_from_remote));
			}	
		}
	}
    
    private void constructAmountSettleFeeToTranmgr(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr,int currency_code_field_number,int conv_rate_field_number) 
    	throws XBelvidor
    {
    	// The settlement fee is only built when field 28 and the given currency field are both
    	// set.
    	if (  msg_from_remote.isFieldSet(28)
    		&&  msg_from_remote.isFieldSet(currency_code_field_number))
    	{
    		if (msg_from_remote.getField(Iso8583.Bit._049_CURRENCY_CODE_TRAN)
				.equals(msg_from_remote.getField(currency_code_field_number)))
    		{
    			// same settlement and transaction currencies
    			msg_to_tranmgr.putField(Iso8583.Bit._029_AMOUNT_SETTLE_FEE
    									, msg_from_remote.getField(28));
    			
    		}
    		else
    		{
    			//different settlement and transaction currencies
    			double conv_rate = Currency.getRate
    										(msg_from_remote.getField(conv_rate_field_number));
    			SignedAmount amount_tran_fee = msg_from_remote.getAmountTranFee();
    			double tran_fee = new Double(amount_tran_fee.getAmount());
    			
    			double settle_fee = Currency.convert(tran_fee, conv_rate);
				SignedAmount amount_settle_fee = new SignedAmount(amount_tran_fee.getSign()
    															, Convert.resize(Integer.toString((int)Math.abs(settle_fee))
    														        , 8,  '0', false));
    			msg_to_tranmgr.putAmountSettleFee(amount_settle_fee);
    		}
    	}
    	
    }
    
	/*! Constructing extended transaction type for transaction management.
	 * @param msg_from_remote original message received from remote
     * @param msg_to_tranmgr new message to tranmgr
     * @param msg_type message type of the incomming message
     */
    protected void constructExtendedTranTypeToTranmgr(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr, int msg_type) throws XBelvidor
	{
    	// Issuing side money send
    	if(isMoneySendTransactionIssuer(msg_from_remote)
    		&& (256 == msg_to_tranmgr.getMsgType() 
					|| 288 == msg_to_tranmgr.getMsgType() 
					|| 1024 == msg_to_tranmgr.getMsgType() 
					|| 1056 == msg_to_tranmgr.getMsgType()))
    	{
    		msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._33_EXT_TRAN_TYPE, "6001");
    	}
    	//Account status inquiry
    	else if(isAccountStatusInquiryServiceMessage(msg_from_remote)
    		&& (288 != msg_to_tranmgr.getMsgType()
			|| 1024 != msg_to_tranmgr.getMsgType()
			|| 1056 != msg_to_tranmgr.getMsgType()))
    	{
    		msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._33_EXT_TRAN_TYPE, "7008");
    	}
    	else if("91".equals(msg_from_remote.getProcessingCode().getTranType()) && 1536 == msg_type)
		{
			msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._33_EXT_TRAN_TYPE, "3000");
		}
		else if("91".equals(msg_from_remote.getProcessingCode().getTranType()) && 1568 == msg_type)
		{           
			msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._33_EXT_TRAN_TYPE, "3002");
		}
		else if("92".equals(msg_from_remote.getProcessingCode().getTranType()) && 1568 == msg_type)
		{
			msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._33_EXT_TRAN_TYPE, "3001");
		}
		else if(isValidAtmMobileTopUpTransaction(msg_from_remote) && 256 == msg_type)
		{
			msg_to_tranmgr.putPrivField(Iso8583Post.PrivBit._33_EXT_TRAN_TYPE, "6403");
		}
    }
}
