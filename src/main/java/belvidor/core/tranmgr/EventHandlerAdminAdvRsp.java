/*
 * Processes the sink node's response to an admin advice sent earlier. processTran first diverts
 * sink-node-unavailable messages. An approved response copies echo and retention data, updates
 * recon info, posts the response to the authorizer and sets state 97 or 99, then
 * handleApprovedAdvice runs; a declined response goes to handleDeclinedAdvice. Both paths end with
 * notifyAdviceResponseProcessed.
 */
package belvidor.core.tranmgr;

import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;

class EventHandlerAdminAdvRsp extends EventHandlerAdvRspMessage {
	
	//-------------------------------------------------------------------------
	/**
	 * Move tran into the next state.
	 */
	protected void moveTranIntoNextState(TranmgrMsg msg, Tran tran) 
		throws Exception
	{
		//------------------
		if (tran.isControlNodeNotificationIndicated() && 
			!tran.isControlNodeNotificationCompleted()) {
			// State 97 holds while a control node notification is indicated but not yet completed;
			// otherwise the tran ends at 99.
			tran.db.state = 97;
		}
		//------------------
		else {
			tran.db.state = 99;
		}
		//------------------
	}
	
	//-------------------------------------------------------------------------
	protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) 
		throws Exception 
	{
		// Echo data is overwritten only when field 59 is present, whereas retention data is always
		// replaced.
		if (msg.isFieldSet(Iso8583Post.Bit._059_ECHO_DATA)) {
			tran.db.sink_node_echo_data = msg.getField(Iso8583Post.Bit._059_ECHO_DATA);
		}	
		tran.db.sink_node_retention_data = msg.getPrivField(Iso8583Post.PrivBit._008_RETENTION_DATA);
	}
	
	//-------------------------------------------------------------------------
	protected void handleTranNotFound(
		String		switch_key, 
		Node		node,
		TranmgrMsg	msg) 
		throws Exception
	{
	//nothing we can do here, is an unsolicited message
	}

	//-------------------------------------------------------------------------
	protected void updateReconEntityInfo(TranmgrMsg msg, Tran tran) 
		throws Exception
	{
		tran.mem.sink_node.updateReconEntityInfo(tran, msg);
	}
	
	//-------------------------------------------------------------------------
	protected boolean isValidResponse(Node node, TranmgrMsg msg, Tran tran) 
		throws Exception
	{
		// The base check is given state 5, the state an advice is queued in, and message type
		// 1568.
		return super.isValidResponse(node, msg, tran, 5, 1568);
	}
	
	//-------------------------------------------------------------------------	
	protected void processTran(TranmgrMsg msg, Tran tran) throws Exception
	{
		initTraceFlags(msg, tran);
		
		if (isSinkNodeUnavailableMsg(msg, tran)) {			
			handleSinkNodeUnavailableMsg(msg, tran);
			// An unavailable sink ends processing here, so notifyAdviceResponseProcessed is
			// skipped.
			return;
		}

		if (isApprovedTransaction(msg, tran)) {
			copyFieldsFromMsgToTran(msg, tran);
			completeTranInitialization(tran);
			updateReconEntityInfo(msg, tran);
			authorizerPostAdviceResponse(msg, tran);
			// The state is set after the authorizer has seen the response and before
			// handleApprovedAdvice runs.
			moveTranIntoNextState(msg, tran);
			handleApprovedAdvice(msg, tran);
		} else {
			handleDeclinedAdvice(msg, tran);
		}

		notifyAdviceResponseProcessed(msg, tran);
	}

}
