/*
 * Handles the sink's response to a network management request. isValidResponse checks for state 1
 * and type 2048. processTran copies the response code, security info and private fields, completes
 * initialization, updates recon info, and replies to the source at state 99.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.EventRecorder;

/**
 * Event handler for Network Management Request Response messages.
 */
class EventHandlerNetworkManagementReqRsp extends EventHandlerReqRspMessage {

	protected void performOfflineAuthorization(TranmgrMsg msg, Tran tran) throws Exception {
		// ignore
	}

	protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) throws Exception {
		tran.db.msg_type                       = msg.getMsgType();
		tran.db.msg_class                      = msg.getMsgClass();
		tran.db.rsp_code_req_rsp               = msg.getField(39);
		tran.mem.sink_node_security_info       = msg.getField(53);
		// The sink's security info is copied to the source side so the reply carries it.
		tran.mem.source_node_security_info     = tran.mem.sink_node_security_info;
		tran.db.sink_node_retention_data       = msg.getPrivField(8);
		tran.mem.sink_node_additional_data     = msg.getPrivField(9);
		tran.db.structured_data_rsp            = msg.getPrivField(22);
	}

	protected boolean isValidResponse(Node node, TranmgrMsg msg, Tran tran) throws Exception {
		return super.isValidResponse(node, msg, tran, 1, 2048);
	}

	protected void processTran(TranmgrMsg msg, Tran tran) throws Exception {
		try {
			initTraceFlags(msg, tran);
			copyFieldsFromMsgToTran(msg, tran);
			completeTranInitialization(tran);
			updateReconEntityInfo(msg, tran);
			respond(msg, tran);
		} catch (Throwable e) {
			// Every Throwable is recorded and swallowed here, so no exception reaches the caller.
			EventRecorder.recordEvent(e);
		}
	}

	protected void respond(TranmgrMsg msg, Tran tran) throws Exception {
		tran.setTraceMsgTypeSource(2064);
		tran.db.state = 99;
		Config.tran_cache.update(tran);

		sendToSourceNodeOrNotifyAuthorizer(tran, tran.getNwrkMngReqRsp());
	}
}
