package belvidor.core.tranmgr;

/**
 * Processes acquirer file update request response messages received from the
 * authorizing node
 * 
 */
class EventHandlerAcquirerFileUpdateReqRsp extends EventHandlerReqRspMessage
{
	protected void performOfflineAuthorization( TranmgrMsg msg, Tran tran ) throws Exception
	{
		// no offline authorization is performed
	}

	protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) throws Exception
	{
		tran.db.rsp_code_req_rsp = msg.getField(39);
		
		// record_id private field (21) is conditional. Need to check if it is set
		if (msg.isPrivFieldSet(21))
		{
			tran.db.record_id = msg.getPrivField(21);
		}
		
		tran.db.structured_data_rsp = msg.getPrivField(22);
	}

	protected boolean isValidResponse(Node node, TranmgrMsg msg, Tran tran) throws Exception
	{
		return super.isValidResponse(node, msg, tran, 1, 768);
	}
	
	protected void processTran(TranmgrMsg msg, Tran tran) throws Exception
	{
		initTraceFlags(msg, tran);
		copyFieldsFromMsgToTran(msg, tran);
		completeTranInitialization(tran);
		updateReconEntityInfo(msg, tran);
		respond(msg, tran);
	}

	protected void respond(TranmgrMsg msg, Tran tran) throws Exception
	{
		// Marks the tran final and updates its cache entry before sending the response back to the
		// source node.
		tran.setTraceMsgTypeSource( 784 );
        tran.db.state=99;
        Config.tran_cache.update(tran);
        sendToSourceNodeOrNotifyAuthorizer(tran, tran.getAcquirerFileUpdateReqRsp() );
	}
}
