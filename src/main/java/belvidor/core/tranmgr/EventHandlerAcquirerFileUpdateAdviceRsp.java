/*
 * Handles a sink node's reply to a queued file update advice. Replies that signal an unavailable
 * sink node are logged and passed on; approved replies update recon data, reach the authorizer and
 * close the tran; declined replies go to declined-advice handling.
 */
package belvidor.core.tranmgr;

/**
 * Authorizing node file update advice response message handler.
 * 
 */
class EventHandlerAcquirerFileUpdateAdviceRsp extends EventHandlerAdvRspMessage
{
	protected void moveTranIntoNextState(TranmgrMsg msg, Tran tran) throws Exception
	{
		tran.db.state = 99;
	}

	protected void updateReconEntityInfo(TranmgrMsg msg, Tran tran) throws Exception
	{
		tran.mem.sink_node.updateReconEntityInfo(tran, msg);
	}

	protected boolean isValidResponse(Node node, TranmgrMsg msg, Tran tran) throws Exception
	{
		// 5 is the state the advice handler gives a tran when it appends it to the
		// store-and-forward queue.
		return super.isValidResponse(node, msg, tran, 5, 800);
	}

	/*
	 * Traces the response code before handling the sink node unavailable
	 * message.
	 */
	
	protected void handleSinkNodeUnavailableMsg(TranmgrMsg msg, Tran tran) throws Exception
	{
		String rsp_code = msg.getField(39);
		TmTrace.log(tran.db.tran_nr + ", 0330 --> rsp_code : " + rsp_code);

		super.handleSinkNodeUnavailableMsg(msg, tran);
	}
	
	protected void processTran(TranmgrMsg msg, Tran tran) throws Exception
	{
		initTraceFlags(msg, tran);

		if (isSinkNodeUnavailableMsg(msg, tran))
		{
			handleSinkNodeUnavailableMsg(msg, tran);
		} 
		else
		{
			if (isApprovedTransaction(msg, tran))
			{
				completeTranInitialization(tran);
				updateReconEntityInfo(msg, tran);
				authorizerPostAdviceResponse(msg, tran);
				moveTranIntoNextState(msg, tran);
				handleApprovedAdvice(msg, tran);
			} else
			{
				handleDeclinedAdvice(msg, tran);
			}
			// Runs for approved and declined replies alike, but not for sink-node-unavailable
			// ones.
			notifyAdviceResponseProcessed(msg, tran);
		}
	}
}
