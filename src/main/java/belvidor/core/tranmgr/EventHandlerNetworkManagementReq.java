/*
 * Handles a network management request from a source node. processTran copies fields and completes
 * initialization, then sets source info, routes by source institution, sets sink info and the
 * transmit counter, in that order. initSinkNodeInfo reads tran.mem.sink_node, so it runs after
 * selectRoute. attemptLocalAuthorization answers "91" when the sink is unavailable and "00" when
 * its auth capability is 2; otherwise the request goes online via buildOnlineMsg. respond finishes
 * the tran at state 99 and returns the network management response.
 */
package belvidor.core.tranmgr;

/**
 * Event handler for Network Management Request messages.
 */
class EventHandlerNetworkManagementReq extends EventHandlerReqReqMessage {

	protected TranmgrMsg buildOnlineMsg(Tran tran) throws Exception {
		return tran.getNwrkMngReq(true);
	}

	/**
	 * A duplicate is answered only when the node responds to duplicates. The original field 39
	 * moves to private field 39, field 39 becomes "94", and the repeat's field 59 is echoed.
	 */
	protected void handleRepeatDuplicate(Node node, Tran orig_tran, TranmgrMsg repeat_msg, XTmDuplicateTran e) throws Exception {
		super.handleRepeatDuplicate(node, orig_tran, repeat_msg, e);

		if (node.respondToDuplicateMessages()) {
			TranmgrMsg response_msg = orig_tran.getNwrkMngReqRsp();
			response_msg.putPrivField(39, response_msg.getField(39));
			response_msg.putField(39, "94");
			response_msg.putField(59, repeat_msg.getField(59));

			sendToSourceNodeOrNotifyAuthorizer(orig_tran, response_msg, node);
		}
	}

	protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) throws Exception {
		tran.db.msg_type                           = msg.getMsgType();
		tran.db.msg_class                          = msg.getMsgClass();
		tran.db.gmt_date_time                      = msg.getField(7);
		tran.db.source_node_sys_trace              = msg.getField(11);
		tran.db.time_local                         = msg.getField(12);
		tran.db.date_local                         = msg.getField(13);
		tran.db.acquiring_inst                     = msg.getField(32);
		tran.db.card_acceptor_term_id              = msg.getField(41);
		tran.db.card_acceptor_id_code              = msg.getField(42);
		// The security info goes into tran.mem, not tran.db.
		tran.mem.source_node_security_info         = msg.getField(53);
		tran.db.source_node_echo_data              = msg.getField(59);
		tran.db.network_mng_info_code              = msg.getField(70);
		tran.db.receiving_inst                      = msg.getField(100);

		tran.db.source_node_key                    = msg.getPrivField(2);
		tran.db.source_node_retention_data         = msg.getPrivField(8);
		tran.db.source_node_additional_data        = msg.getPrivField(9);
		tran.db.structured_data_req                = msg.getPrivField(22);
	}

	protected void selectRoute(Tran tran) throws Exception {
		Config.route_mgr.applyRoutePerSourceInstitution(tran);
	}

	protected void initSinkNodeInfo(TranmgrMsg msg, Tran tran) throws Exception {
		tran.mem.sink_node.setTranInstIdCodes(tran);
		tran.mem.sink_node.validateSinkFieldsForRecon(tran, msg);
		tran.mem.sink_node.setReconEntityInfo(tran, msg);
	}

	protected void initTransmitCounter(Tran tran) {
		tran.initTransmitCounterForRequest();
	}

	protected void processTran(TranmgrMsg msg, Tran tran) throws Exception {
		initTraceFlags(msg, tran);
		copyFieldsFromMsgToTran(msg, tran);
		completeTranInitialization(tran);

		initSourceNodeInfo(msg, tran);
		selectRoute(tran);
		initSinkNodeInfo(msg, tran);
		initTransmitCounter(tran);

		if (attemptLocalAuthorization(msg, tran) == true) {
			injectOrRespond(msg, tran);
		} else {
			injectOrSendOnline(msg, tran);
		}
	}

	protected void respond(Tran tran) throws Exception {
		tran.setTraceMsgTypeSource(2064);
		// This handler inserts the tran into the cache, while the response and timeout handlers
		// update it.
		tran.db.state = 99;
		Config.tran_cache.insert(tran);

		sendToSourceNodeOrNotifyAuthorizer(tran, tran.getNwrkMngReqRsp());
	}



	/**
	 * Declines locally if the sink is not available to process the request,
	 * and approves locally depending on the sink's auth capability.
	*/
	protected boolean attemptLocalAuthorization(TranmgrMsg msg, Tran tran) throws Exception {
		// Availability is checked first, so an unavailable sink gets "91" even when its auth
		// capability is 2.
		if (tran.mem.sink_node.isAvailable(tran) == false) {
			tran.db.rsp_code_req_rsp = "91";
			return true;
		}

		// approve locally for this auth capability
		if (tran.mem.sink_node.getAuthCapability() == 2) {
			tran.db.rsp_code_req_rsp = "00";
			return true;
		}

		return false;
	}
}
