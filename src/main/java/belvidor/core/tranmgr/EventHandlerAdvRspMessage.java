/*
 * Base for handlers of advice responses coming back from the sink node. A declined advice is
 * recorded as an event, taken off the store-and-forward queues and aborted in the cache. An
 * approved one is only recorded, and subclasses decide the next state. After processing, the
 * store-and-forward queue is told the response arrived, and a deferred control node notification
 * may be sent. A sink-node-unavailable response keeps echo data, can reset the retransmit count,
 * and updates the cached transaction.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrAbortNodeDeclinedAdvice;
import belvidor.core.eventrecorder.events.TranmgrTransactionApproved;
import belvidor.core.message.bitmap.AuthProfile;
import belvidor.core.util.XBelvidor;

abstract class EventHandlerAdvRspMessage extends EventHandlerResponseMessage
{	
	// Protected ===============================================================

	protected void handleDeclinedAdvice(TranmgrMsg msg, Tran tran) throws Exception
	{
		String rsp_code = msg.getField(39);

		EventRecorder.recordEvent(
			new TranmgrAbortNodeDeclinedAdvice(
				new AContext[] {
					new NodeContext(tran.db.sink_node),
					new MessageContext(msg.getMsgType()),
					new TransactionContext(tran.db)},
				new String[] {rsp_code},
				msg.getBinaryData()));

		// The transaction is taken off the queues before the abort so it is not retransmitted
		// after being closed.
		tran.removeFromApplicableStoreAndForwardQueues(tran.mem.sfwd_queue);

		Config.tran_cache.abort(
			tran, 
			1, 
			rsp_code, 
			msg.getMsgType(), 
			0);
	}

	protected abstract void moveTranIntoNextState(TranmgrMsg msg, Tran tran) throws Exception;

	protected void notifyResponseReceived(Tran tran) throws Exception
	{
		// leave implementation up to subclasses
	}

	protected boolean isApprovedTransaction(TranmgrMsg msg, Tran tran) throws Exception
	{
		String rsp_code = msg.getField(39);
		// Only an exact "00" counts as approved; for example "05" or "01" is treated as not
		// approved.
		return rsp_code.equals("00");
	}

	protected void authorizerPostAdviceResponse(TranmgrMsg msg, Tran tran) throws Exception
	{
		tran.mem.authorizer.postAdviceResponse(tran.getAuthorizingTranProxy(), msg);	
	}

	protected void notifyAdviceResponseProcessed(TranmgrMsg msg, Tran tran) throws Exception
	{
		// The queue is told first, then any pending control node notification is sent.
		tran.mem.sfwd_queue.responseProcessed(tran);

		if (tran.db.state == 97)
		{
			// A control node that takes early notifications is not notified again here; otherwise
			// state 97 transactions are notified only now, after the advice response.
			if (!tran.mem.control_node.shouldNotifyEarlyForAdvices())
			{
				tran.sendControlNodeNotification();
			}
		}
	}

	protected void handleSinkNodeUnavailableMsg(TranmgrMsg msg, Tran tran) 
		throws Exception
	{
 		if (msg.isFieldSet(59))
		{
			tran.db.sink_node_echo_data = msg.getField(59);
		}

		AuthProfile auth_profile = msg.getAuthProfile();
		if (auth_profile != null)
		{
			String auth_reason = auth_profile.getReason();
			// Reason "A" resets the transmit count, so the advice gets its full retry budget
			// again; any other reason leaves the count as it is.
			if (auth_reason.equals("A"))
			{
				tran.mem.sfwd_queue.resetTransmitCount(tran);
			}
		}

		// The cache is updated even when no auth profile is present, which keeps any echo data
		// stored above.
		Config.tran_cache.update(tran);
	}

	protected void handleApprovedAdvice(TranmgrMsg msg, Tran tran) throws XBelvidor
	{
		String rsp_code = msg.getField(39);

		EventRecorder.recordEvent(
			new TranmgrTransactionApproved(
				new AContext[] {
					new NodeContext(tran.db.sink_node),
					new MessageContext(msg.getMsgType()),
					new TransactionContext(tran.db)},
				new String[] {rsp_code},
				msg.getBinaryData()));
	}
}
