/*
 * Handles an incoming admin request from a source node. processTran builds the tran from the
 * message and routes it. It then either authorizes locally and goes to injectOrRespond, or goes to
 * injectOrSendOnline; an XTmCryptoVerifyPinInvalid skips straight to respond. respond uses
 * isAdviceRequired to choose between queueing a sink advice, sending a control node notification,
 * or closing the tran in tran_cache, and always answers with the admin request response. The
 * nested ProcessingExceptionHandler reuses isAdviceRequired for declined requests, passing either
 * the control node or the sink node.
 */
package belvidor.core.tranmgr;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;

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
		// Unlike the admin advice handler, nothing is sent back unless the node asks for responses
		// to duplicates.
		if (node.respondToDuplicateMessages()) {
			TranmgrMsg response_msg = orig_tran.getAdminReqRsp();

			// The original response code is saved in a private field before field 39 is set to 94.
			// Echo and track data come from the repeat, not the stored response.
			response_msg.putPrivField(Iso8583Post.Bit._039_RSP_CODE, response_msg.
					getField(Iso8583Post.Bit._039_RSP_CODE));
			response_msg.putField(Iso8583Post.Bit._039_RSP_CODE, Iso8583.RspCode._94_DUPLICATE);
			response_msg.putField(Iso8583Post.Bit._059_ECHO_DATA, repeat_msg.getField(Iso8583Post.Bit._059_ECHO_DATA));

			response_msg.putField(Iso8583Post.Bit._035_TRACK2_DATA, repeat_msg.getField(Iso8583Post.Bit._035_TRACK2_DATA));
			response_msg.putField(Iso8583Post.Bit._045_TRACK1_DATA, repeat_msg.getField(Iso8583Post.Bit._045_TRACK1_DATA));
			sendToSourceNodeOrNotifyAuthorizer(orig_tran, response_msg, node);
		}
	}
	
	//-------------------------------------------------------------------------
	boolean isAdviceRequired(Tran tran, SinkNode sink_node) throws Exception {

		// Checks run in order, and the first match decides. A sink with auth capability 2 that
		// does not want full-auth notification never gets an advice, even for a PIN failure,
		// because this test comes first.
		if ((sink_node != null) && (sink_node.getAuthCapability() == 2)
				&& !sink_node.shouldNotifyForFullAuth()) {
			return false;
		}
		if (sink_node != null) {
			// A PIN failure is advised when the sink asks for it, whatever the response code.
			if (tran.isPinFailure() && sink_node.shouldNotifyPinFailure()) {
				return true;
			}
		}
		//______________________________
		if ((sink_node != null)
			  && !Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp)
			  && shouldAdviseDeclinedOrZeroValueTrans(tran, sink_node)) {
			// Reached for a declined tran only when the sink node and the system property both
			// allow declined advices.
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
		// Unlike the advice handler, this copy keeps PIN data, CVV2, validation data and address
		// verification data, and takes the authorization profile directly from private field 6. It
		// does not read fields 5, 29, 38, 39 or 44.
		tran.db.msg_type                    = msg.getMsgType();
		tran.db.msg_class                   = msg.getMsgClass();

		tran.db.pan                         = msg.getField(Iso8583Post.Bit._002_PAN);
		tran.db.putTranProcessingCode(msg.getField(Iso8583Post.Bit._003_PROCESSING_CODE));
		tran.db.amount_tran_requested       = msg.getAmount(Iso8583Post.Bit._004_AMOUNT_TRAN);
		
		tran.db.gmt_date_time               = msg.getField(Iso8583Post.Bit._007_DATE_TIME_TRANSMISSION);
		tran.db.source_node_sys_trace       = msg.getField(Iso8583Post.Bit._011_SYSTEMS_TRACE_AUDIT_NR);
		tran.db.time_local                  = msg.getField(Iso8583Post.Bit._012_DATE_TIME_LOCAL_TRAN);
		tran.db.date_local                  = msg.getField(Iso8583Post.Bit._013_DATE_LOCAL);
		tran.db.expiry_date                 = msg.getField(Iso8583Post.Bit._014_CARD_EXPIRY_DATE);
		tran.db.merchant_type               = msg.getField(Iso8583Post.Bit._018_MERCHANT_TYPE);
		tran.db.pos_entry_mode              = msg.getField(Iso8583Post.Bit._022_POS_ENTRY_MODE);
		tran.db.card_seq_nr                 = msg.getField(Iso8583Post.Bit._023_CARD_SEQUENCE_NR);
		tran.db.pos_condition_code          = msg.getField(Iso8583Post.Bit._025_POS_CONDITION_CODE);
		tran.db.pos_pin_capture_code        = msg.getField(Iso8583Post.Bit._026_CARD_ACCEPTOR_PIN_CAPTURE_CODE);
		tran.db.fee_tran_original           = msg.getSignedFieldAsDouble(Iso8583Post.Bit._028_AMOUNT_TRANSACTION_FEE);
		tran.db.acquiring_inst              = msg.getField(Iso8583Post.Bit._032_ACQUIRER_INST_CODE);
		tran.db.forwarding_inst             = msg.getField(Iso8583Post.Bit._033_FORWARDING_INST_CODE);
		tran.db.track2                      = msg.getField(Iso8583Post.Bit._035_TRACK2_DATA);
		tran.db.ret_ref_no                  = msg.getField(Iso8583Post.Bit._037_RETRIEVAL_REFERENCE_NR);
		tran.db.service_restriction_code    = msg.getField(Iso8583Post.Bit._040_SERVICE_RESTRICTION_CODE);
		tran.db.card_acceptor_term_id       = msg.getField(Iso8583Post.Bit._041_CARD_ACCEPTOR_TERMINAL_ID);
		tran.db.card_acceptor_id_code       = msg.getField(Iso8583Post.Bit._042_CARD_ACCEPTOR_ID_CODE);			
		tran.db.card_acceptor_name_loc      = msg.getField(Iso8583Post.Bit._043_CARD_ACCEPTOR_NAME_LOC);
		tran.db.track1                      = msg.getField(Iso8583Post.Bit._045_TRACK1_DATA);
		tran.db.currency_code_tran          = msg.getField(Iso8583Post.Bit._049_AMOUNT_TRANSATION_CURRENCY_CODE);
		
		tran.mem.source_node_pin_data       = msg.getField(Iso8583Post.Bit._052_PIN_DATA);
		tran.mem.source_node_security_info  = msg.getField(Iso8583Post.Bit._053_SECURITY_RELATED_CONTROL_INFO);
		tran.mem.additional_amounts					= msg.getAdditionalAmounts();
		// The incoming reason code is stored as msg_reason_code_req_in;
		// appendSinkNodeAdviceForDeclinedReq later copies it into the advice reason code.
		tran.db.msg_reason_code_req_in      = msg.getField(Iso8583Post.Bit._056_MSG_REASON_CODE);
		tran.db.source_node_echo_data 		= msg.getField(Iso8583Post.Bit._059_ECHO_DATA);
		
		tran.db.source_node_original_data = msg.getField(Iso8583Post.Bit._090_ORIGINAL_DATA_ELEMENTS);
		
		tran.db.receiving_inst              = msg.getField(Iso8583Post.Bit._100_RCV_INST_ID_CODE);
		
		tran.db.account_id_1                = msg.getField(Iso8583Post.Bit._102_ACCOUNT_ID_1);
		tran.db.pos_data_code               = msg.getField(Iso8583Post.Bit._123_POS_DATA_CODE);
		
		tran.db.source_node_key             = msg.getPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY);
		tran.db.pos_data                   	= msg.getPrivField(Iso8583Post.PrivBit._004_POS_DATA);
		tran.db.putAuthorizationProfile(msg.getPrivField(Iso8583Post.PrivBit._006_AUTH_PROFILE));
		tran.db.source_node_retention_data  = msg.getPrivField(Iso8583Post.PrivBit._008_RETENTION_DATA);
		tran.db.source_node_additional_data = msg.getPrivField(Iso8583Post.PrivBit._009_ADDITIONAL_NODE_DATA);		
		tran.mem.cvv2        				= msg.getPrivField(Iso8583Post.PrivBit._010_CVV_2);
		tran.db.source_node_original_key    = msg.getPrivField(Iso8583Post.PrivBit._011_ORIGINAL_KEY);
		tran.db.terminal_owner              = msg.getPrivField(Iso8583Post.PrivBit._012_TERMINAL_OWNER);
		tran.db.pos_geographic_data         = msg.getPrivField(Iso8583Post.PrivBit._013_POS_GEOGRAPHIC_DATA);
		tran.db.sponsor_bank                = msg.getPrivField(Iso8583Post.PrivBit._014_SPONSOR_BANK);
		tran.db.address_verification_data	= msg.getPrivField(Iso8583Post.PrivBit._015_ADDRESS_VERIFICATION_DATA);
		tran.db.address_verification_result	= msg.getPrivField(Iso8583Post.PrivBit._016_ADDRESS_VERIFICATION_RESULT);
		tran.mem.validation_data			= msg.getPrivField(Iso8583Post.PrivBit._018_VALIDATION_DATA);
		tran.db.structured_data_req			= msg.getPrivField(Iso8583Post.PrivBit._022_STRUCT_DATA);
		tran.db.icc_data_req				= msg.getPrivField(Iso8583Post.PrivBit._025_ICC_DATA);
		tran.db.source_node_original_node	= msg.getPrivField(Iso8583Post.PrivBit._026_ORIGINAL_NODE);
		tran.db.card_verification_result	= msg.getPrivField(Iso8583Post.PrivBit._027_CARD_VERIFICATION_RESULT);
		tran.mem.american_express_cid		= msg.getPrivField(Iso8583Post.PrivBit._028_AMERICAN_EXPRESS_CID);
		tran.db.extended_tran_type			= msg.getPrivField(Iso8583Post.PrivBit._033_EXTENDED_TRAN_TYPE);
		tran.db.putAccountTypeQualifiers(msg.getPrivField(Iso8583Post.PrivBit._034_ACCOUNT_TYPE_QUALIFIERS));
		tran.db.acquirer_network_id = 		msg.getPrivField(Iso8583Post.PrivBit._035_ACQUIRER_NETWORK_ID);
		
		tran.db.amount_cash_requested       = tran.mem.getAdditionalAmount(
												null,
												Iso8583.AmountType._40_BALANCES_AFTER_TRAN, 
												tran.db.currency_code_tran);		
		// Double.MIN_VALUE becomes 0.0 before the approved and final copies are taken. No
		// source-node settlement amounts are derived here.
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
		// Also false when the node disallows declined or zero-value advices; in that case the
		// property is never read.
		return false;
	}

	//-------------------------------------------------------------------------
	protected void initTransmitCounter(Tran tran) {
		// Requests use the request form of the transmit counter; the advice handler keeps the
		// inherited one.
		tran.initTransmitCounterForRequest();
	}
	
	//-------------------------------------------------------------------------
	protected EventHandlerRequestMessage.ProcessingExceptionHandler getProcessingExceptionHandler() {
		// The nested handler's overrides widen the base class's declined-request checks with
		// isAdviceRequired.
		return new ProcessingExceptionHandler();
	}

	//-------------------------------------------------------------------------
	public void processTran(TranmgrMsg msg, Tran tran) throws Exception 
	{
		// Only XTmCryptoVerifyPinInvalid is caught. It abandons the remaining steps and goes
		// straight to respond, where isAdviceRequired decides on an advice as usual.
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
			// A successful local authorization leads to injectOrRespond; otherwise the tran goes
			// to injectOrSendOnline.
			if (attemptLocalAuthorization(msg, tran)) {
				injectOrRespond(msg, tran); 
			}
			else {
				injectOrSendOnline(msg, tran); 
			}
			
		} catch (XTmCryptoVerifyPinInvalid e) {
			respond(tran);
		}
	}
	//-------------------------------------------------------------------------
	protected void respond(Tran tran) throws Exception {

		tran.setTraceMsgTypeSource(1552);
		// Card and address verification results are set before isAdviceRequired examines the tran.
		tran.initCardAndAddressVerificationResults();
		if(tran.isControlNodeNotificationRequired()) {
			tran.indicateControlNodeNotification();
		}
		//----------------------------------------
		if (isAdviceRequired(tran, tran.mem.sink_node)) { 
			// Advice branch: state 5, an advice system trace and sfwd_queue, with the control node
			// told early if it wants that. The tran is not cached here.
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
			// Unlike the advice handler, draft capture is not consulted: a closed request always
			// gets state 99 and goes into tran_cache.
			tran.db.state = 99;
			Config.tran_cache.insert(tran);
		}
		// Every branch answers the source with the admin request response.
		sendToSourceNodeOrNotifyAuthorizer(tran, tran.getAdminReqRsp());
	}

	//-------------------------------------------------------------------------
	class ProcessingExceptionHandler extends EventHandlerReqReqMessage.ProcessingExceptionHandler {

		protected boolean isControlNodeNotificationRequiredForDeclinedReq(Tran tran) throws Exception {
			// The outer handler's isAdviceRequired is reused with the control node in place of the
			// sink node. A declined request that would be advised to the control node therefore
			// also triggers a notification.
			return super.isControlNodeNotificationRequiredForDeclinedReq(tran) || 
				EventHandlerAdminReq.this.isAdviceRequired(tran, tran.getControlNode());
		}

		protected boolean isSinkNodeAdviceRequiredForDeclinedReq(Tran tran) throws Exception {
			// Same rule with the sink node: either the base check or isAdviceRequired is enough to
			// queue an advice.
			return  super.isSinkNodeAdviceRequiredForDeclinedReq(tran) ||
					EventHandlerAdminReq.this.isAdviceRequired(tran, tran.mem.sink_node);
		}

		protected void appendSinkNodeAdviceForDeclinedReq(Tran tran) throws Exception {
			
			tran.db.stand_in = 1;
			tran.db.state = 5;
			tran.mem.sink_node.setAdvSysTrace(tran);

			if (tran.db.msg_reason_code_adv == null) {
				// With no advice reason set yet, the request's own field 56 reason is reused; that
				// value may be null.
				tran.db.msg_reason_code_adv = tran.db.msg_reason_code_req_in; 
			}

			tran.mem.sfwd_queue.append(tran);
		}
	}	
	
	
}
