/*
 * On a network management request timeout, sets "91" and state 99, updates source-side recon info
 * with no message, updates the cache, and sends the network management response to the source.
 */
package belvidor.core.tranmgr;

/**
 * Process the timeout of a network management request.
 */
class EventHandlerNetworkManagementReqTimeout extends EventHandlerTimeout {
	protected void initTran(Tran tran) {
		tran.db.rsp_code_req_rsp = "91";
		tran.db.state = 99;
	}

	protected void updateReconEntityInfo(Tran tran) throws Exception {
		tran.mem.source_node.updateReconEntityInfo(tran, null);
	}

	public void processTran(Tran tran) throws Exception {
		initTraceFlags(tran);
		initTran(tran);
		updateReconEntityInfo(tran);
		respond(tran);
	}

	protected void respond(Tran tran) throws Exception {
		tran.setTraceMsgTypeSource(2064);

		Config.tran_cache.update(tran);

		sendToSourceNodeOrNotifyAuthorizer(tran, tran.getNwrkMngReqRsp());
	}
}
