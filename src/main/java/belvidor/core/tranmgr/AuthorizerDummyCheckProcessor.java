package belvidor.core.tranmgr;

import belvidor.core.env.customclasses.CustomClassParameters;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * <p> a test authorizer (AAuthorizer subclass) which does very little.
 *
 * <p>it requests message injection when the retention data contains "INJECT_TEST",
 * and builds the injected messages and their responses from the transaction data.
 * 
 * 
 * @see			AAuthorizer
 */

public class AuthorizerDummyCheckProcessor extends AAuthorizer
{
	/**
	 * These fields are static, so every instance shares the capability, the counters and the debug
	 * flag.
	 */
	private static int auth_capability = 2;
	private static boolean debug = false;
	private static long tran_nr = -1;
	/**
	 * -1 means not yet seeded; seeding happens on the first getMessageToInject call only.
	 */
	private static int systrace = -1;

	/**
	 * Called by tranmgr to get the message to inject. The message type is taken
	 * from the retention data of the original message ("REQUEST" or "ADVICE").
	 *
	 * 
	 * @param					tran original transaction proxy object
	 * @param					orig_msg original message from the source node
	 * 
	 * @return				the message to inject.
	 */
	protected Iso8583Post getMessageToInject(AuthorizingTranProxy tran, Iso8583Post orig_msg) throws XBelvidor
	{
		Iso8583Post msg = new Iso8583Post();

		if (systrace == -1)
		{
			//
			// get original systrace
			//
			String current = msg.getField(11);
			// A null field 11 counts as 0; non-numeric text throws NumberFormatException.
			int temp =  (current != null) ? Integer.parseInt(current) : 0;

			// Values below 100000 are multiplied by 10 and stay within six digits, e.g. 12345 ->
			// 123450. Larger values become a random 0..999998.
			if (temp < 100000) {
				temp = temp * 10;
			} else {
				temp = (int) (Math.random()*999999);
			}
			systrace = temp;

			//
			// create the tran nr
			//
			temp = -1;
			try {
				// parseInt throws NumberFormatException for null as well as non-numeric text, so
				// both fall back to a random 0..999999999. The multiply is int arithmetic, so
				// values above 214748364 wrap.
				temp = Integer.parseInt(msg.getPrivField(2));
				temp = temp * 10;
			} catch (NumberFormatException x) {temp = (int) (Math.random()*1000000000);}
			tran_nr = temp;
		}


		String rdata = orig_msg.getPrivField(8);

		// "REQUEST" is tested first, so retention data containing both words gives the request
		// type.
		if (rdata != null && rdata.indexOf("REQUEST") != -1)
		{
			msg.putMsgType(256);
		}
		else if (rdata != null && rdata.indexOf("ADVICE") != -1)
		{
			msg.putMsgType(288);
		}
		else
		{
			// Null retention data, or data with neither word, aborts the injection.
			throw new XSoftwareFailure("retention data is FUBAR ["+rdata+"]");
		}

		/* pan */				msg.putField(2, tran.getPan());
		/* processing_code */	ProcessingCode pc = tran.getProcessingCode();
		
		// without a processing code, start from an all-zero one
		if (pc == null)
		{
			// Six zeros; the tran type is overwritten just below.
			pc = new ProcessingCode("00"+"00"+"00".toString());
		}
		// Whatever the original transaction type, the injected message carries tran type "37".
		pc.putTranType("37");
		msg.putProcessingCode(pc);
		/* transmission_date_time */	msg.putField(7, "1014200000");
		/* systrace */			msg.putField(11, convertLongToString(systrace++, 6));
		/* time_local */		msg.putField(12, tran.getTimeLocal());
		/* date_local */		msg.putField(13, tran.getDateLocal());
		/* date_expiry */		msg.putField(14, tran.getExpiryDate());
		/* date_settlement */	msg.putField(15, tran.getSinkNodeDateSettlement());
		/* merchant_type */		msg.putField(18, tran.getMerchantType());
		/* pos_entry_mode */	msg.putPosEntryMode(orig_msg.getPosEntryMode());
		/* pan_seq */			msg.putField(23, tran.getCardSeqNr());
		/* pos_cond_code */		msg.putField(25, tran.getPosConditionCode());
		/* pos_pin_capture */	msg.putField(26, tran.getPosPinCaptureCode());
		/* auth_id_rsp_len	*/	msg.putField(27, tran.getAuthIdRspLength());
		/* track2 */  			msg.putField(35, tran.getTrack2AsString());
		/* retrieval_ref_nr */	msg.putField(37, tran.getRetrievalRefNr());
		/* service_restr_code*/	msg.putField(40, tran.getServiceRestrictionCodeAsString());
		/* card_acceptor_term_id*/ msg.putField(41, tran.getCardAcceptorTermId());
		/* card_acceptor_id_code*/ msg.putField(42, tran.getCardAcceptorIdCode());
		/* card_acceptor_name_loc*/ msg.putField(43, tran.getCardAcceptorNameLocation());
		/* track1 */			msg.putField(45, tran.getTrack1());

		String cct = tran.getCurrencyCodeTran();
		// A missing transaction currency is sent as "000".
		if (cct == null) cct = "000";
		msg.putField(49, cct);
		/* pin_data */ 		msg.putField(52, tran.getSourceNodePinData());

		/* msg_reason_code_reqout*/ msg.putField(56, tran.getMsgReasonCodeReqOut());

		/* auth_life_cycle */msg.putField(57, tran.getAuthLifeCycle());

		/* echo_data */		msg.putField(59, tran.getSourceNodeEchoData());

		/* pe_67 */		msg.putField(67, tran.getExtendedPaymentCode());

		/* recipient_name */	msg.putField(98, tran.getPayee());

		/* acct_id_1 */		msg.putField(102, tran.getAccountId1());

		/* acct_id_2 */			msg.putField(103, tran.getAccountId2());

		/* pos_data_code */		msg.putPosDataCode(orig_msg.getPosDataCode());

		/* tran_nr */			msg.putPrivField(2, convertLongToString(tran_nr++, 10));

		/* original_pos_data */		msg.putPrivField(4, tran.getPosData());
		/* servicestationdata */	msg.putPrivField(5, tran.getServiceStationData());
		/* check data */			msg.putPrivField(7, tran.getCheckData());
		/* additional_data */		msg.putPrivField(9, tran.getSourceNodeAdditionalData());
		/* cvv2 */					msg.putPrivField(10, tran.getCVV2());
		/* source_node_key */		msg.putPrivField(11, tran.getSourceNodeKey());
		/* source_node_name */		msg.putPrivField(26, tran.getSourceNodeName());
		/* terminal owner */		msg.putPrivField(12, tran.getTerminalOwner());
		/* terminal_geodata */		msg.putPrivField(13, tran.getPosGeographicDataAsString());
		/* sponsor_bank */			msg.putPrivField(14, tran.getSponsorBank());
		/* address_verification_data */	msg.putPrivField(15, tran.getAddressVerificationData());
		/* address_verification_result */	msg.putPrivField(16, tran.getAddressVerificationResult());

		return msg;
	}


	/**
     * Requests injection if the retention data contains "INJECT_TEST".
     * 
     * @param	original_tran			reference to the transaction to be post-advised.
     * @param	sent_to_sink_node		the message sent to the sink node by the tranmgr
     */
    public void postAdviceTranCompletion(AuthorizingTranProxy original_tran, Iso8583Post sent_to_sink_node) 
    {
		// Checks the message sent to the sink node, not the one from the source node.
		String rdata = sent_to_sink_node.getPrivField(8);

		if (rdata != null && rdata.indexOf("INJECT_TEST") != -1)
		{
			log("AuthorizerDummyCheckProcessor injecting "+Convert.fromIntToMsgType(sent_to_sink_node.getMsgType())+" : "+original_tran.getSinkNodeName());
			// Only ever sets the flag; a transaction without "INJECT_TEST" keeps whatever was set
			// before.
			original_tran.setShouldInjectMessage(true);
		}
		else
		{
			log("AuthorizerDummyCheckProcessor not injecting "+Convert.fromIntToMsgType(sent_to_sink_node.getMsgType())+" : "+original_tran.getSinkNodeName());
		}
		
    }
    
    
	/**
	 * Does nothing.
	 * 
	 * @param	original_tran			reference to the transaction to be post-advised.
	 * @param	return_to_source_node	the message returned to the source node.
	 */
	public void postAdviceResponse(AuthorizingTranProxy original_tran, Iso8583Post return_to_source_node)
	{
	}

	private static void log(String str)
	{
		// debug starts false and nothing in this class sets it, so logging is off.
		if (debug)
		{
			System.out.println(str);
		}
	}

	/**
	 * Approves tran type "04" offline, or declines it if the retention data contains "DO_NOT_HONOUR".
	 * @param	auth_tran			reference to the transaction to process.
	 * @param	orig_tran_msg		reference to the Iso8583Post object with the message received from the source node.
	 */
	public void authorizeRequestOffline(AuthorizingTranProxy auth_tran, Iso8583Post orig_tran_msg, boolean already_attempted)
	{
		String rdata = orig_tran_msg.getPrivField(8);
		Tran tran = auth_tran.tran;

		// Only tran type "04" is handled; other types are left untouched. A null tran_type throws
		// NullPointerException.
		if (tran.db.tran_type.equals("04"))
		{
			tran.db.stand_in = 2;

			if (rdata != null && rdata.indexOf("DO_NOT_HONOUR") != -1)
			{
				tran.db.rsp_code_req_rsp = "05";
			}
			else
			{
				tran.db.rsp_code_req_rsp = "00";
			}

			// Approved amounts equal the requested amounts even when the response code is "05".
			tran.db.amount_tran_approved     = tran.db.amount_tran_requested;
			tran.db.amount_cash_approved     = tran.db.amount_cash_requested;

			tran.db.auth_reason              = "4";
			tran.db.auth_type                = "1";
			tran.db.msg_reason_code_adv      = "1003";
		}
	}


	/**
	 * Does nothing.
	 */
	public void authorizeRequestTimeout(AuthorizingTranProxy auth_tran) 
    {
	}

	/*
	 * Requests injection if the retention data contains "INJECT_TEST". Returns true.
	 */
	public boolean authorizeRequestOnline(AuthorizingTranProxy auth_tran, Iso8583Post orig_tran_msg)
	{
		String rdata = orig_tran_msg.getPrivField(8);
		if (rdata != null && rdata.indexOf("INJECT_TEST") != -1)
		{
			log("AuthorizerDummyCheckProcessor injecting "+Convert.fromIntToMsgType(orig_tran_msg.getMsgType())+" : "+auth_tran.getSinkNodeName());
			auth_tran.setShouldInjectMessage(true);
		}
		else
		{
			log("AuthorizerDummyCheckProcessor not injecting "+Convert.fromIntToMsgType(orig_tran_msg.getMsgType())+" : "+auth_tran.getSinkNodeName());
		}

		// Returns true whether or not injection was requested.
		return true;
	}

	/*
	 * Does nothing.
	 */
	public void postAdviceFromSink(AuthorizingTranProxy auth_tran, Iso8583Post rcvd_from_sink)
	{
	}


	/*
	 * Builds the message to return for the response to an injected message.
	 */
	protected Iso8583Post processResponseToInjectedMessage(AuthorizingTranProxy auth_tran, Iso8583Post injected_tran_response) throws XBelvidor
	{
		log("MockCheckProcessorAuthorizer.processResponseToInjectedMessage");
		// The content of the injected response is not used; the returned message is built from the
		// transaction.
		return getMessageToReturn(auth_tran);
	}

	/*
	 * Signals to tranmgr what kind of transactions this AAuthorizer can handle.
	 */
	public int getAuthCapability()
	{
		return auth_capability;
	}

	
	/**
	 *  Does nothing.
	 */
	public void postRequestResponse(AuthorizingTranProxy auth_tran, Iso8583Post orig_tran_msg)
	{
	}

	/**
	 * Requests injection if the retention data contains "INJECT_TEST", and sets
	 * response code "00" for message types 800 and 801.
	 */
	public void postAdvice(AuthorizingTranProxy auth_tran, Iso8583Post orig_tran_msg)
	{
		String rdata = orig_tran_msg.getPrivField(8);
		if (rdata != null && rdata.indexOf("INJECT_TEST") != -1)
		{
			log("AuthorizerDummyCheckProcessor injecting "+Convert.fromIntToMsgType(orig_tran_msg.getMsgType())+" : "+auth_tran.getSinkNodeName());
			auth_tran.setShouldInjectMessage(true);
		}
		else
		{
			log("AuthorizerDummyCheckProcessor not injecting "+Convert.fromIntToMsgType(orig_tran_msg.getMsgType())+" : "+auth_tran.getSinkNodeName());
		}

		// Types 800 and 801 always get response code "00", regardless of the injection decision.
		if (orig_tran_msg.getMsgType() == 800 || orig_tran_msg.getMsgType() == 801)
		{
			auth_tran.setRspCodeReqRsp("00");
		}
	}

	/**
	 * Builds the message to return for the original transaction, or null if none
	 * should be returned. If the retention data contains "SEND_TO_SINK", the message
	 * keeps the original message type and carries no response code.
	 */
	protected Iso8583Post getMessageToReturn(AuthorizingTranProxy auth_tran) throws XBelvidor
	{
		AuthorizingTranProxy original_tran = auth_tran.getOriginalTransaction();

		// get the retention data to see whether or not a response should be sent to the source node, or
		// whether it should be sent to the sink node instead.
		String rdata = auth_tran.getSinkNodeRetentionData();
		// Null retention data means the message goes back to the source node.
		boolean send_to_sink = rdata != null && rdata.indexOf("SEND_TO_SINK") != -1;



		// request advices only get a message if it is sent to the sink.
		if (! Iso8583.MsgType.isRequestAdvice(original_tran.getMsgType()) || send_to_sink)
		{
			// nothing is returned once the original tran has an in cmp timestamp
			if (original_tran.getInCmpTimeStamp() == null)
			{
				Iso8583Post msg = new Iso8583Post();

				if (send_to_sink)
				{
					msg.putMsgType(original_tran.getMsgType());
				}
				else
				{
					// Without SEND_TO_SINK the message is turned into the response type of the
					// original.
					msg.putMsgType(Iso8583.MsgType.getResponse(original_tran.getMsgType()));
				}

				/* pan */				msg.putField(2, auth_tran.getPan());
				/* processing_code */	ProcessingCode pc = auth_tran.getProcessingCode();
				if (pc == null) pc = new ProcessingCode("000000");
				// Tran type "37" is forced here too.
				pc.putTranType("37");
				msg.putProcessingCode(pc);
				/* transmission_date_time */	msg.putField(7, "1014200000");
				/* systrace */			msg.putField(11, convertLongToString(systrace++, 6));
				/* time_local */		msg.putField(12, auth_tran.getTimeLocal());
				/* date_local */		msg.putField(13, auth_tran.getDateLocal());
				/* date_expiry */		msg.putField(14, auth_tran.getExpiryDate());
				/* date_settlement */	msg.putField(15, auth_tran.getSinkNodeDateSettlement());
				/* merchant_type */		msg.putField(18, auth_tran.getMerchantType());
				/* pos_entry_mode */	msg.putPosEntryMode(original_tran.getPosEntryMode());
				/* pan_seq */			msg.putField(23, auth_tran.getCardSeqNr());
				/* pos_cond_code */		msg.putField(25, auth_tran.getPosConditionCode());
				/* pos_pin_capture */	msg.putField(26, auth_tran.getPosPinCaptureCode());
				/* auth_id_rsp_len	*/	msg.putField(27, auth_tran.getAuthIdRspLength());
				/* track2 */  			msg.putField(35, auth_tran.getTrack2AsString());
				/* retrieval_ref_nr */	msg.putField(37, auth_tran.getRetrievalRefNr());
				/* rsp_code */		if (!send_to_sink) msg.putField(39, auth_tran.getRspCodeReqRsp());
				/* service_restr_code*/	msg.putField(40, auth_tran.getServiceRestrictionCodeAsString());
				/* card_acceptor_term_id*/ msg.putField(41, auth_tran.getCardAcceptorTermId());
				/* card_acceptor_id_code*/ msg.putField(42, auth_tran.getCardAcceptorIdCode());
				/* card_acceptor_name_loc*/ msg.putField(43, auth_tran.getCardAcceptorNameLocation());
				/* track1 */			msg.putField(45, auth_tran.getTrack1());

				/* currency_code_tran */	msg.putField(49, auth_tran.getCurrencyCodeTran());

				/* pin_data */ 		msg.putField(52, auth_tran.getSourceNodePinData());

				/* msg_reason_code_reqout*/ msg.putField(56, auth_tran.getMsgReasonCodeReqOut());

				/* auth_life_cycle */msg.putField(57, auth_tran.getAuthLifeCycle());

				/* pe_67 */		msg.putField(67, auth_tran.getExtendedPaymentCode());

				/* recipient_name */	msg.putField(98, auth_tran.getPayee());

				/* acct_id_1 */		msg.putField(102, auth_tran.getAccountId1());

				/* acct_id_2 */			msg.putField(103, auth_tran.getAccountId2());

				/* pos_data_code */		msg.putPosDataCode(auth_tran.getPosDataCode());

				/* tran_nr */			msg.putPrivField(2, convertLongToString(original_tran.getTranNr(), 10));

				/* original_pos_data */		msg.putPrivField(4, auth_tran.getPosData());
				/* servicestationdata */	msg.putPrivField(5, auth_tran.getServiceStationData());
				/* check data */			msg.putPrivField(7, auth_tran.getCheckData());
				/* additional_data */		msg.putPrivField(9, auth_tran.getSourceNodeAdditionalData());
				/* cvv2 */					msg.putPrivField(10, auth_tran.getCVV2());
				/* source_node_key */		msg.putPrivField(11, auth_tran.getSourceNodeKey());
				/* source_node_name */		msg.putPrivField(26, auth_tran.getSourceNodeName());
				/* terminal owner */		msg.putPrivField(12, auth_tran.getTerminalOwner());
				/* terminal_geodata */		msg.putPrivField(13, auth_tran.getPosGeographicDataAsString());
				/* sponsor_bank */			msg.putPrivField(14, auth_tran.getSponsorBank());
				/* address_verification_data */	msg.putPrivField(15, auth_tran.getAddressVerificationData());
				/* address_verification_result */	msg.putPrivField(16, auth_tran.getAddressVerificationResult());

				return msg;
			}
		}
		// Null tells tranmgr that no message is to be sent on.
		return null;
	}

	/**
	 * Left-pads with '0' up to places and never truncates: (42, 6) -> "000042", (1234567, 6) ->
	 * "1234567", (-1, 6) -> "0000-1".
	 */
	String convertLongToString(long nr, int places) 
	{
	    String work_str;
	    // make string of the number (zero filled)
	    for (work_str = String.valueOf(nr); work_str.length() < places; work_str = "0" + work_str);
	    return (work_str); 
	}

		/**
		 * Init authorizer.
		 * <it>auth_capability</it> : authorization capability returned by getAuthCapability(). <br>
		 * 
		 * @param parameters	custom class parameters configured for this Authorizer
		 * 
		 * @see belvidor.core.tranmgr.AAuthorizer
		 */
	public void init(String parameters) throws Exception {
			CustomClassParameters cc_parameters = new CustomClassParameters(parameters);
			// auth_capability is the only parameter read; if it is absent the static value is kept
			// (2 unless set before).
			String parameter_value = cc_parameters.getParameterValue("auth_capability");
			// A non-numeric value throws NumberFormatException out of init.
			if (parameter_value != null) auth_capability = Integer.parseInt(parameter_value);
		}
}
