package belvidor.core.tranmgr;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.bitmap.Iso8583;

class EventHandlerAdminReq extends EventHandlerReqReqMessage {

	//-------------------------------------------------------------------------
	protected TranmgrMsg buildOnlineMsg(Tran tran) throws Exception {
		return tran.getAdminReq(true);
	}

	//-------------------------------------------------------------------------
	/**
	 * Handle duplicate received from Source Node.
	 */
	protected void handleRepeatDuplicate(Node node, Tran orig_tran, TranmgrMsg repeat_msg,
			XTmDuplicateTran e) throws Exception {
		super.handleRepeatDuplicate(node, orig_tran, repeat_msg, e);
		// Unlike the admin advice handler, nothing is sent here when the node does not want
		// responses to duplicates.
		if (node.respondToDuplicateMessages()) {
			TranmgrMsg response_msg = orig_tran.getAdminReqRsp();

			// The original response code is saved before field 39 is overwritten with 94.
			response_msg.putPrivField(Iso8583.f039_REQ_RESPONSE_RSN, response_msg.
					getField(Iso8583.f039_RSP_CODE));
			response_msg.putField(Iso8583.f039_RSP_CODE, Iso8583.RspCode._94_DUPLICATE);
			response_msg.putField(Iso8583.f059_ECHO_DATA, repeat_msg.getField(Iso8583.f059_ECHO_DATA));

			response_msg.putField(Iso8583.f035_TRACK_2_DATA, repeat_msg.getField(Iso8583.f035_TRACK_2_DATA));
			response_msg.putField(Iso8583.f045_TRACK_1_DATA, repeat_msg.getField(Iso8583.f045_TRACK_1_DATA));
			sendToSourceNodeOrNotifyAuthorizer(orig_tran, response_msg, node);
		}
	}
	
	//-------------------------------------------------------------------------
	boolean isAdviceRequired(Tran tran, SinkNode sink_node) throws Exception {

		if ((sink_node != null) && (sink_node.getAuthCapability() == 2)
				&& !sink_node.shouldNotifyForFullAuth()) {
			return false;
		}
		if (sink_node != null) {
			if (tran.isPinFailure() && sink_node.shouldNotifyPinFailure()) {
				return true;
			}
		}
		//______________________________
		if ((sink_node != null)
			  && !Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp)
			  && shouldAdviseDeclinedOrZeroValueTrans(tran, sink_node)) {
			return true;
		}
		if (tran.db.stand_in != 0
			&& Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp)) {
			return true;
		}
		return false;
	}
	
	//-------------------------------------------------------------------------
	protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) throws Exception
	{
		tran.db.msg_type                    = msg.getMsgType();
		tran.db.msg_class                   = msg.getMsgClass();

		tran.db.pan                         = msg.getField(Iso8583.f002_PAN);
		tran.db.putTranProcessingCode(msg.getField(Iso8583.f003_PROC_CODE));
		tran.db.amount_tran_requested       = msg.getAmount(Iso8583.f004_AMOUNT_TRAN);
		
		tran.db.gmt_date_time               = msg.getField(Iso8583.f007_DATE_TIME_GMT);
		tran.db.source_node_sys_trace       = msg.getField(Iso8583.f011_SYS_TRACE);
		tran.db.time_local                  = msg.getField(Iso8583.f012_TIME_LOCAL);
		tran.db.date_local                  = msg.getField(Iso8583.f013_DATE_LOCAL);
		tran.db.expiry_date                 = msg.getField(Iso8583.f014_DATE_EXPIRED);
		tran.db.merchant_type               = msg.getField(Iso8583.f018_MERCHANT_TYPE);
		tran.db.pos_entry_mode              = msg.getField(Iso8583.f022_POS_ENTRY_MODE);
		tran.db.card_seq_nr                 = msg.getField(Iso8583.f023_CARD_SEQ_NR);
		tran.db.pos_condition_code          = msg.getField(Iso8583.f025_POS_COND_CODE);
		tran.db.pos_pin_capture_code        = msg.getField(Iso8583.f026_POS_PIN_CAPT_CODE);
		tran.db.fee_tran_original           = msg.getSignedFieldAsDouble(Iso8583.f028_FEE_TRAN);
		tran.db.acquiring_inst              = msg.getField(Iso8583.f032_ACQUIRING_INST);
		tran.db.forwarding_inst             = msg.getField(Iso8583.f033_FORWARDING_INST);
		tran.db.track2                      = msg.getField(Iso8583.f035_TRACK_2_DATA);
		tran.db.ret_ref_no                  = msg.getField(Iso8583.f037_RET_REF_NR);
		tran.db.service_restriction_code    = msg.getField(Iso8583.f040_SERV_RESTR_CODE);
		tran.db.card_acceptor_term_id       = msg.getField(Iso8583.f041_CARD_ACCEPTOR_TERM_ID);
		tran.db.card_acceptor_id_code       = msg.getField(Iso8583.f042_CARD_ACCEPTOR_ID_CODE);			
		tran.db.card_acceptor_name_loc      = msg.getField(Iso8583.f043_CARD_ACCEPTOR_NAME_LOC);
		tran.db.track1                      = msg.getField(Iso8583.f045_TRACK_1_DATA);
		tran.db.currency_code_tran          = msg.getField(Iso8583.f049_CURRENCY_CODE_TRAN);
		
		tran.mem.source_node_pin_data       = msg.getField(Iso8583.f052_PIN_DATA);
		tran.mem.source_node_security_info  = msg.getField(Iso8583.f053_SEC_INFO);
		tran.mem.additional_amounts					= msg.getAdditionalAmounts();
		tran.db.msg_reason_code_req_in      = msg.getField(Iso8583.f056_MESSAGE_REASON_CODE_REQ);
		tran.db.source_node_echo_data 		= msg.getField(Iso8583.f059_ECHO_DATA);
		
		tran.db.source_node_original_data = msg.getField(Iso8583.f090_ORIGINAL_DATA);
		
		tran.db.receiving_inst              = msg.getField(Iso8583.f100_RECEIVING_INST);
		
		tran.db.account_id_1                = msg.getField(Iso8583.f102_ACCOUNT_ID_1);
		tran.db.pos_data_code               = msg.getField(Iso8583.f123_POS_DATA_CODE);
		
		tran.db.source_node_key             = msg.getPrivField(Iso8583.p002_ENC_KEY);
		tran.db.pos_data                   	= msg.getPrivField(Iso8583.p004_POS_DATA);
		// The authorization profile is taken from private field 6 unconditionally, before the
		// original tran is looked up.
		tran.db.putAuthorizationProfile(msg.getPrivField(Iso8583.p006_AUTHORIZATION_PROFILE));
		tran.db.source_node_retention_data  = msg.getPrivField(Iso8583.p008_RETENTION_DATA);
		tran.db.source_node_additional_data = msg.getPrivField(Iso8583.p009_ADDL_DATA);		
		tran.mem.cvv2        				= msg.getPrivField(Iso8583.p010_CVV_DATA);
		tran.db.source_node_original_key    = msg.getPrivField(Iso8583.p011_ORIGINAL_ENC_KEY);
		tran.db.terminal_owner              = msg.getPrivField(Iso8583.p012_TERMINAL_OWNER);
		tran.db.pos_geographic_data         = msg.getPrivField(Iso8583.p013_POS_GEOGRAPHIC_DATA);
		tran.db.sponsor_bank                = msg.getPrivField(Iso8583.p014_SPONSOR_BANK);
		tran.db.address_verification_data	= msg.getPrivField(Iso8583.p015_ADDRESS_VERIFICATION_DATA);
		tran.db.address_verification_result	= msg.getPrivField(Iso8583.p016_ADDRESS_VERIFICATION_RESULT);
		tran.mem.validation_data			= msg.getPrivField(Iso8583.p018_VALIDATION_DATA);
		tran.db.structured_data_req			= msg.getPrivField(Iso8583.p022_STRUCTURED_DATA_REQ);
		tran.db.icc_data_req				= msg.getPrivField(Iso8583.p025_ICC_DATA_REQ);
		tran.db.source_node_original_node	= msg.getPrivField(Iso8583.p026_ORIGINAL_NODE_ID);
		tran.db.card_verification_result	= msg.getPrivField(Iso8583.p027_CARD_VERIFICATION_RESULT);
		tran.mem.american_express_cid		= msg.getPrivField(Iso8583.p028_American_Express_CID);
		tran.db.extended_tran_type			= msg.getPrivField(Iso8583.p033_EXTENDED_TRAN_TYPE);
		tran.db.putAccountTypeQualifiers(msg.getPrivField(Iso8583.p034_ACCOUNT_TYPE_QUALIFIERS));
		tran.db.acquirer_network_id = 		msg.getPrivField(Iso8583.p035_ACQUIRER_IND);
		
		// This reads additional_amounts and currency_code_tran, so it must stay after both are
		// copied.
		tran.db.amount_cash_requested       = tran.mem.getAdditionalAmount(
												null,
												Iso8583.AmountType._40_BALANCES_AFTER_TRAN, 
												tran.db.currency_code_tran);		
		// A Double.MIN_VALUE amount means "not set" and becomes 0.0 before it seeds the approved
		// and final amounts.
		tran.db.amount_tran_requested       = (tran.db.amount_tran_requested == Double.MIN_VALUE? 0.0 : tran.db.amount_tran_requested);
		tran.db.amount_cash_requested       = (tran.db.amount_cash_requested == Double.MIN_VALUE? 0.0 : tran.db.amount_cash_requested);
		// If an amount field is not set, the approved amounts default to 0.
		tran.db.amount_tran_approved        = tran.db.amount_tran_requested;
		tran.db.amount_tran_final           = tran.db.amount_tran_requested;
		tran.db.amount_cash_approved        = tran.db.amount_cash_requested;
		tran.db.amount_cash_final           = tran.db.amount_cash_requested;
		tran.db.fee_tran_net                = tran.db.fee_tran_original;		
	}
	//-------------------------------------------------------------------------
	private boolean shouldAdviseDeclinedOrZeroValueTrans(Tran tran, SinkNode sink_node) {
		// A declined admin request is advised only if the node allows declined or zero-value
		// advices and belvidor.tranmgr.advise_declined_admin_requests is true. That property
		// defaults to false.
		if(sink_node.shouldAdviseDeclinedOrZeroValueTrans()) {
			// get value from properties - default to false
			boolean is_advice_for_admin_req_required =
				SystemProperties.getAsBoolean("belvidor.tranmgr.advise_declined_admin_requests", false);
			if(is_advice_for_admin_req_required) {
				return true;
			}
		}
		return false;
	}

	//-------------------------------------------------------------------------
	protected void initTransmitCounter(Tran tran) {
		tran.initTransmitCounterForRequest();
	}
	
	//-------------------------------------------------------------------------
	protected EventHandlerRequestMessage.ProcessingExceptionHandler getProcessingExceptionHandler() {
		return new ProcessingExceptionHandler();
	}

	//-------------------------------------------------------------------------
	public void processTran(TranmgrMsg msg, Tran tran) throws Exception 
	{
		try {
			initTraceFlags(msg, tran);
			copyFieldsFromMsgToTran(msg, tran);
			initOtherDbFields(tran);

			retrieveOriginalTranInfo(tran);
			validateTranInfo(tran, msg);
			completeTranInitialization(tran);
			initSourceNodeInfo(msg, tran);

			selectRoute(tran);

			initOriginalTranInfo(msg, tran);
			initSinkNodeInfo(msg, tran);
			initCardAndAccountInfo(tran);
			initTransmitCounter(tran);
			// A local authorization answers through injectOrRespond. Otherwise the request goes
			// through injectOrSendOnline.
			if (attemptLocalAuthorization(msg, tran)) {
				injectOrRespond(msg, tran); 
			}
			else {
				injectOrSendOnline(msg, tran); 
			}
			
		} catch (XTmCryptoVerifyPinInvalid e) {
			// A PIN verification failure skips the remaining steps and responds directly. Any
			// other exception leaves this method.
			respond(tran);
		}
	}
	//-------------------------------------------------------------------------
	protected void respond(Tran tran) throws Exception {

		tran.setTraceMsgTypeSource(1552);
		tran.initCardAndAddressVerificationResults();
		if(tran.isControlNodeNotificationRequired()) {
			tran.indicateControlNodeNotification();
		}
		//----------------------------------------
		if (isAdviceRequired(tran, tran.mem.sink_node)) { 
			// The advice system trace is set before queueing. The control node is notified now
			// only if it asks for early notice on advices.
			tran.db.state = 5;
			tran.mem.sink_node.setAdvSysTrace(tran);
			if (tran.isControlNodeNotificationIndicated() && tran.mem.control_node.shouldNotifyEarlyForAdvices()) {
				tran.sendControlNodeNotification();
			}
			tran.mem.sfwd_queue.append(tran);
		} else if (tran.isControlNodeNotificationIndicated()) {
				tran.db.state = 97;
				tran.sendControlNodeNotification();
			}else {
			// Only this branch inserts into tran_cache. The source node gets the admin request
			// response on every branch.
			tran.db.state = 99;
			Config.tran_cache.insert(tran);
		}
		sendToSourceNodeOrNotifyAuthorizer(tran, tran.getAdminReqRsp());
	}

	//-------------------------------------------------------------------------
	class ProcessingExceptionHandler extends EventHandlerReqReqMessage.ProcessingExceptionHandler {

		protected boolean isControlNodeNotificationRequiredForDeclinedReq(Tran tran) throws Exception {
			// The same advice rules decide whether the control node is notified of a declined
			// request.
			return super.isControlNodeNotificationRequiredForDeclinedReq(tran) || 
				EventHandlerAdminReq.this.isAdviceRequired(tran, tran.getControlNode());
		}

		protected boolean isSinkNodeAdviceRequiredForDeclinedReq(Tran tran) throws Exception {
			return  super.isSinkNodeAdviceRequiredForDeclinedReq(tran) ||
					EventHandlerAdminReq.this.isAdviceRequired(tran, tran.mem.sink_node);
		}

		protected void appendSinkNodeAdviceForDeclinedReq(Tran tran) throws Exception {
			
			tran.db.stand_in = 1;
			tran.db.state = 5;
			tran.mem.sink_node.setAdvSysTrace(tran);

			if (tran.db.msg_reason_code_adv == null) {
				// This falls back to the incoming field 56 reason code, which may itself be null.
				tran.db.msg_reason_code_adv = tran.db.msg_reason_code_req_in; 
			}

			tran.mem.sfwd_queue.append(tran);
		}
	}	
	
	
}
