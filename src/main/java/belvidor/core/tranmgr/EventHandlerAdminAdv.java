/*
 * Handles an incoming administrative advice from a source node. processTran copies the message
 * into the tran, validates and enriches it, routes it, posts the advice to the authorizer and then
 * responds. Tran type "93" is answered at once, before any route is chosen. respond picks one of
 * three outcomes: queue a sink-node advice (state 5), send a control node notification (state 97),
 * or close the tran in tran_cache (state 98 or 99). Every outcome ends by sending the admin advice
 * response. Duplicates are answered from the original tran's response, and the nested
 * ProcessingExceptionHandler supplies the response message and advice queueing for declined
 * requests.
 */
package belvidor.core.tranmgr;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;

class EventHandlerAdminAdv extends EventHandlerAdvReqMessage {
	
	//-------------------------------------------------------------------------
	protected void respondToDeadEndMessage(Tran tran) throws Exception {		
		// Used only for tran type "93". The tran is closed at state 99 and cached before any route
		// or sink node is chosen, then the admin advice response goes straight back to the source.
		tran.setTraceMsgTypeSource(1584);	
		tran.db.state = 99;
		// Cached before the response is sent, in the same order as the final branch of respond.
		Config.tran_cache.insert(tran);
		sendToSourceNodeOrNotifyAuthorizer(tran, tran.getAdminAdvRsp());
	}
	
	/**
	 * Handle duplicate received from Source Node.
	 */
	protected void handleRepeatDuplicate(
		Node		node, 
		Tran		orig_tran, 
		TranmgrMsg	repeat_msg,
		XTmDuplicateTran e)
		throws Exception
	{
		// The base class handling runs first. The response is then taken from the original tran,
		// so the repeat gets the stored content except for the fields overwritten below.
		super.handleRepeatDuplicate(node, orig_tran, repeat_msg, e);
		TranmgrMsg response_msg = orig_tran.getAdminAdvRsp();
			// Track data always comes from the repeat rather than from the stored response.
			response_msg.putField(Iso8583Post.Bit._035_TRACK2_DATA, repeat_msg.getField(Iso8583Post.Bit._035_TRACK2_DATA));
			response_msg.putField(Iso8583Post.Bit._045_TRACK1_DATA, repeat_msg.getField(Iso8583Post.Bit._045_TRACK1_DATA));
			// Only when the node asks for duplicate responses is the original response code kept
			// in a private field, field 39 replaced by 94 and the repeat's echo data added.
			// Otherwise the stored response is resent with only the track data changed.
			if (node.respondToDuplicateMessages()) {
				response_msg.putPrivField(Iso8583Post.Bit._039_RSP_CODE, response_msg.getField(Iso8583Post.Bit._039_RSP_CODE));
				response_msg.putField(Iso8583Post.Bit._039_RSP_CODE, Iso8583.RspCode._94_DUPLICATE);
				response_msg.putField(Iso8583Post.Bit._059_ECHO_DATA, repeat_msg.getField(Iso8583Post.Bit._059_ECHO_DATA));
			}		
		// Unlike the admin request handler, this sends a response whether or not the node responds
		// to duplicates.
		sendToSourceNodeOrNotifyAuthorizer(orig_tran, response_msg, node);		
	}

	//-------------------------------------------------------------------------
	private boolean isAdviceRequired(Tran tran) 
		throws Exception
	{
		// Two rules, checked in order, suppress the advice. Draft capture 2 suppresses it unless
		// online PDC admin advices apply: for example, draft_capture 2 with the property off
		// returns false here.
		if (!isOnlinePdcAdminAdviceRequired(tran) && (tran.db.draft_capture == 2)) 
		{
			return false;
		}
		// A sink with auth capability 2 gets no advice unless it wants full-auth notification.
		// This is the same condition that selects reason code 1003 in
		// appendSinkNodeAdviceForDeclinedReq.
		if (   tran.mem.sink_node.getAuthCapability() == 2 
			   && !tran.mem.sink_node.shouldNotifyForFullAuth())
		{
			return false;
		}
		return true;
	}
	
	/**
	 * When TranMgrOnlinePdcAdminAdvices is enabled, admin advices (and their repeats)
	 * are forwarded even when draft capture is on.
	 */
	private boolean isOnlinePdcAdminAdviceRequired(Tran tran) {
		// Both the system property and a message type of 1568 or 1569 are required, so a repeat
		// (1569) is treated like the first advice.
		return SystemProperties.getTranMgrOnlinePdcAdminAdvices()
				&& (tran.db.msg_type == 1568
						|| tran.db.msg_type == 1569);
	}
	
	/**
	 * Overwrites the tran's db and mem fields from the standard and private fields this handler
	 * uses, then derives the approved, final and net values from the requested ones. Later steps
	 * in processTran read these values.
	 */
	protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) throws Exception {

		tran.db.msg_type                    = msg.getMsgType();
		tran.db.msg_class                   = msg.getMsgClass();

		tran.db.pan                         = msg.getField(Iso8583Post.Bit._002_PAN);
		tran.db.putTranProcessingCode(msg.getField(Iso8583Post.Bit._003_PROCESSING_CODE));
		tran.db.amount_tran_requested       = msg.getAmount(Iso8583Post.Bit._004_AMOUNT_TRAN);
		// Fields 5 and 29 are read only when present. Without them, source_node_amount_requested
		// and source_node_fee_original keep what the tran already held, and the approved, final
		// and net copies below follow those values.
		if (msg.isFieldSet(Iso8583Post.Bit._005_AMOUNT_SETTLEMENT)) {
			tran.db.source_node_amount_requested = msg.getAmount(Iso8583Post.Bit._005_AMOUNT_SETTLEMENT);
		}
		tran.db.gmt_date_time               = msg.getField(Iso8583Post.Bit._007_DATE_TIME_TRANSMISSION);
		tran.db.source_node_conversion_rate = msg.getField(Iso8583Post.Bit._009_CONVERSION_RATE_SETTLEMENT);
		tran.db.source_node_sys_trace       = msg.getField(Iso8583Post.Bit._011_SYSTEMS_TRACE_AUDIT_NR);
		tran.db.time_local                  = msg.getField(Iso8583Post.Bit._012_DATE_TIME_LOCAL_TRAN);
		tran.db.date_local                  = msg.getField(Iso8583Post.Bit._013_DATE_LOCAL);
		tran.db.expiry_date                 = msg.getField(Iso8583Post.Bit._014_CARD_EXPIRY_DATE);
		tran.db.merchant_type               = msg.getField(Iso8583Post.Bit._018_MERCHANT_TYPE);
		tran.db.pos_entry_mode              = msg.getField(Iso8583Post.Bit._022_POS_ENTRY_MODE);
		tran.db.card_seq_nr                 = msg.getField(Iso8583Post.Bit._023_CARD_SEQUENCE_NR);
		tran.db.pos_condition_code          = msg.getField(Iso8583Post.Bit._025_POS_CONDITION_CODE);
		tran.db.fee_tran_original           = msg.getSignedFieldAsDouble(Iso8583Post.Bit._028_AMOUNT_TRANSACTION_FEE);
		if (msg.isFieldSet(Iso8583Post.Bit._029_AMOUNT_SETTLE_FEE)) {
			tran.db.source_node_fee_original = msg.getSignedAmount(Iso8583Post.Bit._029_AMOUNT_SETTLE_FEE);
		}		
		tran.db.acquiring_inst              = msg.getField(Iso8583Post.Bit._032_ACQUIRER_INST_CODE);
		tran.db.forwarding_inst             = msg.getField(Iso8583Post.Bit._033_FORWARDING_INST_CODE);
		tran.db.track2                      = msg.getField(Iso8583Post.Bit._035_TRACK2_DATA);
		tran.db.ret_ref_no                  = msg.getField(Iso8583Post.Bit._037_RETRIEVAL_REFERENCE_NR);
		tran.db.auth_id_rsp                 = msg.getField(Iso8583Post.Bit._038_AUTH_ID_RSP);
		tran.db.rsp_code_req_rsp            = msg.getField(Iso8583Post.Bit._039_RSP_CODE);
		// An advice with no field 39 is recorded as successful, so postAdvice's isApprove test,
		// which gates the hotcard notification, passes for it.
		if (tran.db.rsp_code_req_rsp == null) {
			tran.db.rsp_code_req_rsp = Iso8583.RspCode._00_SUCCESSFUL;
		}
		tran.db.service_restriction_code    = msg.getField(Iso8583Post.Bit._040_SERVICE_RESTRICTION_CODE);
		tran.db.card_acceptor_term_id       = msg.getField(Iso8583Post.Bit._041_CARD_ACCEPTOR_TERMINAL_ID);
		tran.db.card_acceptor_id_code       = msg.getField(Iso8583Post.Bit._042_CARD_ACCEPTOR_ID_CODE);
		tran.db.card_acceptor_name_loc      = msg.getField(Iso8583Post.Bit._043_CARD_ACCEPTOR_NAME_LOC);
		tran.db.additional_rsp_data         = msg.getField(Iso8583Post.Bit._044_ADDITIONAL_RESPONSE_DATA);
		tran.db.track1                      = msg.getField(Iso8583Post.Bit._045_TRACK1_DATA);		
		tran.db.currency_code_tran          = msg.getField(Iso8583Post.Bit._049_AMOUNT_TRANSATION_CURRENCY_CODE);
		tran.db.source_node_currency_code   = msg.getField(Iso8583Post.Bit._050_CURRENCY_CODE_RECON);
		tran.mem.additional_amounts			= msg.getAdditionalAmounts();
		tran.db.msg_reason_code_adv = msg.getField(Iso8583Post.Bit._056_MSG_REASON_CODE);
		tran.db.source_node_echo_data 		= msg.getField(Iso8583Post.Bit._059_ECHO_DATA);
		tran.db.source_node_original_data	= msg.getField(Iso8583Post.Bit._090_ORIGINAL_DATA_ELEMENTS);
		tran.mem.source_node_security_info = msg.getField(Iso8583Post.Bit._053_SECURITY_RELATED_CONTROL_INFO);
		tran.db.receiving_inst              = msg.getField(Iso8583Post.Bit._100_RCV_INST_ID_CODE);
		tran.db.account_id_1                = msg.getField(Iso8583Post.Bit._102_ACCOUNT_ID_1);
		tran.db.pos_data_code               = msg.getField(Iso8583Post.Bit._123_POS_DATA_CODE);
		
		tran.db.source_node_key             = msg.getPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY);
		tran.db.pos_data                    = msg.getPrivField(Iso8583Post.PrivBit._004_POS_DATA);
		tran.db.source_node_retention_data  = msg.getPrivField(Iso8583Post.PrivBit._008_RETENTION_DATA);
		tran.db.source_node_additional_data = msg.getPrivField(Iso8583Post.PrivBit._009_ADDITIONAL_NODE_DATA);
		tran.db.source_node_original_key    = msg.getPrivField(Iso8583Post.PrivBit._011_ORIGINAL_KEY);
		tran.db.source_node_original_node   = msg.getPrivField(Iso8583Post.PrivBit._026_ORIGINAL_NODE);		
		tran.db.terminal_owner              = msg.getPrivField(Iso8583Post.PrivBit._012_TERMINAL_OWNER);
		tran.db.pos_geographic_data         = msg.getPrivField(Iso8583Post.PrivBit._013_POS_GEOGRAPHIC_DATA);
		tran.db.sponsor_bank                = msg.getPrivField(Iso8583Post.PrivBit._014_SPONSOR_BANK);
		
		tran.db.structured_data_req			= msg.getPrivField(Iso8583Post.PrivBit._022_STRUCT_DATA);
		tran.db.icc_data_req				= msg.getPrivField(Iso8583Post.PrivBit._025_ICC_DATA);
		tran.db.card_verification_result	= msg.getPrivField(Iso8583Post.PrivBit._027_CARD_VERIFICATION_RESULT);
		tran.db.extended_tran_type			= msg.getPrivField(Iso8583Post.PrivBit._033_EXTENDED_TRAN_TYPE); 
		tran.db.putAccountTypeQualifiers(msg.getPrivField(Iso8583Post.PrivBit._034_ACCOUNT_TYPE_QUALIFIERS));
		tran.db.acquirer_network_id 		= msg.getPrivField(Iso8583Post.PrivBit._035_ACQUIRER_NETWORK_ID);
	
		//-------------------------------
		// set defaults
		//-------------------------------
		tran.db.amount_cash_requested       = tran.mem.getAdditionalAmount(
												null,
												Iso8583.AmountType._40_BALANCES_AFTER_TRAN, 
												tran.db.currency_code_tran);
		
		// A Double.MIN_VALUE result from getAmount or getAdditionalAmount is turned into 0.0
		// before being copied, so the approved and final values never carry it.
		tran.db.amount_tran_requested       = (tran.db.amount_tran_requested == Double.MIN_VALUE? 0.0 : tran.db.amount_tran_requested);
		tran.db.amount_cash_requested       = (tran.db.amount_cash_requested == Double.MIN_VALUE? 0.0 : tran.db.amount_cash_requested);
		// If an amount field is not set, the approved amounts default to 0.
		tran.db.amount_tran_approved        = tran.db.amount_tran_requested;
		tran.db.amount_tran_final           = tran.db.amount_tran_requested;
		tran.db.amount_cash_approved        = tran.db.amount_cash_requested;
		tran.db.amount_cash_final           = tran.db.amount_cash_requested;
		
		// The net fee and the source-node approved and final amounts start equal to the values as
		// received, with no adjustment here.
		tran.db.fee_tran_net                = tran.db.fee_tran_original;
		tran.db.source_node_amount_approved = tran.db.source_node_amount_requested;
		tran.db.source_node_amount_final = tran.db.source_node_amount_requested;
		tran.db.source_node_fee_net         = tran.db.source_node_fee_original;	
	}
	
	private boolean isDeadEndMessage(Tran tran) {
		// Only tran type "93" is a dead end. tran_type must be non-null by this point, because
		// equals is called on it.
		if (tran.db.tran_type.equals("93")) {
			return true;
		} else {
			return false;
		}
	}

	//-------------------------------------------------------------------------
	// Take the authorization profile from the message for a new tran, or when
	// the original tran has auth reason 3 and auth type 1
	protected void initOriginalTranInfo(TranmgrMsg msg, Tran tran) throws Exception
	{
		// The base class sets up the original tran first; this override only replaces the
		// authorization profile.
		super.initOriginalTranInfo(msg, tran);
		
		Tran original_tran = tran.mem.getOriginalTran();
		// Without braces, the inner if/else belongs to this if. For an original tran with any
		// other auth_reason and auth_type pair, the base class values are left alone. The null
		// test comes first, so equals is never called on a missing original.
		if ((original_tran != null && original_tran.db.auth_reason.equals("3")
				&& original_tran.db.auth_type.equals("1"))  
		|| original_tran == null)
			// private field 6 set - it contains the correct flags
			if (msg.isPrivFieldSet(Iso8583Post.PrivBit._006_AUTH_PROFILE)) {					
				tran.db.putAuthorizationProfile(msg.getPrivField(Iso8583Post.PrivBit._006_AUTH_PROFILE));
			}
			// private field 6 not set - assume not processed
			else {
				// With no private field 6, both flags are reset to "0".
				tran.db.auth_reason = "0";
				tran.db.auth_type = "0";
			}
	}
	
	//-------------------------------------------------------------------------
	protected EventHandlerRequestMessage.ProcessingExceptionHandler getProcessingExceptionHandler() {
		// Declined requests therefore use the admin advice response and the advice queueing of the
		// nested handler.
		return new ProcessingExceptionHandler();
	}
	
	//-------------------------------------------------------------------------
	protected void processTran(TranmgrMsg msg, Tran tran) throws Exception
	{
		// Order matters. Original tran info is retrieved before validation, and the source node is
		// set up before the dead-end check. Route, sink node, card and transmit counter are set
		// only for trans that go on.
		initTraceFlags(msg, tran);
		copyFieldsFromMsgToTran(msg, tran);
		initOtherDbFields(tran);
		retrieveOriginalTranInfo(tran);
		validateTranInfo(tran, msg);
		completeTranInitialization(tran);
		initSourceNodeInfo(msg, tran);

		// A dead-end tran returns here, so selectRoute, postAdvice, respond and injectIfNecessary
		// never run for it.
		if (isDeadEndMessage(tran)) {
			respondToDeadEndMessage(tran);
			return;
		}
		selectRoute(tran);
		initOriginalTranInfo(msg, tran);
		initSinkNodeInfo(msg, tran);
		initCardAndAccountInfo(tran);
		initTransmitCounter(tran);
		// postAdvice runs before respond, so a tran type it rejects throws XTmTranTypeInvalid
		// before any response is sent or advice queued.
		postAdvice(msg, tran);
		respond(tran);
		injectIfNecessary(msg, tran);
	}
	
	
	//-------------------------------------------------------------------------
	protected void respond(Tran tran) throws Exception {
		
		// Recon entity info is updated through the source node from tran.msg before the outcome is
		// chosen.
		tran.mem.source_node.updateReconEntityInfo(tran, tran.msg);
		tran.setTraceMsgTypeSource(1584);
		
		//------------------
		if (tran.isControlNodeNotificationRequired()) {
			// The notification is only marked here. It is sent in one of the two branches below:
			// early alongside a queued advice if the control node wants that, or at once when no
			// advice is queued.
			tran.indicateControlNodeNotification();
		}
		//------------------
		if (isAdviceRequired(tran)) {
			// Advice branch: state 5, an advice system trace from the sink node, and a place on
			// sfwd_queue. The tran is not inserted into tran_cache in this branch.
			tran.db.state = 5;
			tran.mem.sink_node.setAdvSysTrace(tran);
			//------------------
			if (tran.isControlNodeNotificationIndicated() && tran.mem.control_node.shouldNotifyEarlyForAdvices()) {
				tran.sendControlNodeNotification();
			}
			//------------------			
			tran.mem.sfwd_queue.append(tran);
		}
		//------------------
		else if (tran.isControlNodeNotificationIndicated()) {
			// No advice but a pending notification: state 97, and the notification is sent now.
			tran.db.state = 97;
			tran.sendControlNodeNotification();
		}
		//------------------
		else {
			// Only this branch inserts into tran_cache. Draft capture 2 gives state 98; any other
			// value gives 99.
			if(tran.db.draft_capture == 2){
				tran.db.state = 98;
			}else{
				tran.db.state = 99;
			}
			Config.tran_cache.insert(tran);
		}
		// Every branch ends here, so the source is answered even while the sink advice is still
		// queued.
		sendToSourceNodeOrNotifyAuthorizer(tran, tran.getAdminAdvRsp());
	}
	//-------------------------------------------------------------------------
	protected void postAdvice(TranmgrMsg msg, Tran tran) throws Exception {					
		// Only hold, general admin and change PIN trans are posted to the authorizer. Tran type
		// "93" never gets here, because processTran returns first.
		if (
			tran.db.tran_type.equals(Iso8583Post.TranType._90_HOLD)              ||
			tran.db.tran_type.equals(Iso8583Post.TranType._91_GENERAL_ADMIN)       ||
			tran.db.tran_type.equals(Iso8583Post.TranType._92_CHANGE_PIN)
		) {
			tran.mem.authorizer.postAdvice(tran.getAuthorizingTranProxy(), msg);
	
			// A hotcard notification follows only when the response code approves and the tran is
			// a hotcard update.
			if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp) && (tran.isHotcardUpdate())) 
			{// approved hotcard update: notify the hotcard manager
				HotcardNotification notification = new HotcardNotification(tran);
				notification.performNotification(tran.db.source_node);  // sn issuing 9xx
			}
		}
		else {
			throw new XTmTranTypeInvalid(tran);
		}
	}
	
	//-------------------------------------------------------------------------
	class ProcessingExceptionHandler extends EventHandlerAdvReqMessage.ProcessingExceptionHandler {
		
		protected TranmgrMsg getRspMsg(Tran tran) throws Exception {
			// Declined requests are answered with the admin advice response, the same message
			// respond sends.
			return tran.getAdminAdvRsp();
		}
		
		protected void appendSinkNodeAdviceForDeclinedReq(Tran tran) throws Exception {
			tran.db.stand_in = 1;
			tran.db.state = 5;
			tran.mem.sink_node.setAdvSysTrace(tran);
			// A reason code already taken from field 56 is kept. Otherwise a sink with auth
			// capability 2 that wants full-auth notification gets "1003"; any other sink, for
			// example one with capability 1, gets "4001".
			if (tran.db.msg_reason_code_adv == null) {				
				if (   tran.mem.sink_node.getAuthCapability() == 2 
					&& tran.mem.sink_node.shouldNotifyForFullAuth())
				{				
					tran.db.msg_reason_code_adv = "1003";
				} else {
					tran.db.msg_reason_code_adv = "4001";
				}
			}
			tran.mem.sfwd_queue.append(tran);
		}
	}

}
