/*
 * Handles the response to an outgoing reconciliation advice. processTran first checks whether the
 * sink was unavailable, which returns early. For an approved response it copies retention and
 * structured data, stores the remote totals from the response on the matching batch and sets state
 * 99 before the approved-advice handling. A declined response goes straight to the declined
 * handling.
 */
package belvidor.core.tranmgr;

/**
 * Handles reconciliation advice responses and updates the remote batch totals.
 */
class EventHandlerAcquirerReconAdvRsp extends EventHandlerAdvRspMessage
{
	protected void moveTranIntoNextState (TranmgrMsg a_msg, Tran a_tran)
		 throws Exception
	{
		a_tran.db.state = 99;
	}

	protected void copyFieldsFromMsgToTran (TranmgrMsg a_msg, Tran a_tran)
	   throws Exception
	{
		a_tran.db.sink_node_retention_data  = a_msg.getPrivField (TranmgrMsg.PrivBit._008_RETENTION_DATA);
		a_tran.db.structured_data_rsp       = a_msg.getPrivField (TranmgrMsg.PrivBit._022_STRUCT_DATA);
	}

	protected void notifyResponseReceived (Tran a_tran)
		throws Exception
	{
		// Nothing to do.
	}

	protected void handleTranNotFound (String a_switch_key, Node a_node, TranmgrMsg a_msg)
		throws Exception
	{
		// Nothing to do.
	}

	protected void updateBatchTotals (TranmgrMsg a_msg, Tran a_tran)
		throws Exception
	{
		try {
			// The node comes from the transaction's store-and-forward queue, and the batch is
			// found by the transaction's source batch number.
			ReconEntity re = a_tran.mem.sfwd_queue.getNode().getReconEntity (a_tran, a_msg);

			Batch bt = re.getBatchFromDatabase (a_tran.db.source_node_batch);

			// update remote  totals
			String cur = a_msg.getField (TranmgrMsg.Bit._066_SETTLEMENT_CODE);
			BatchTotals remote_totals = BatchTotals.extractBatchTotals (a_msg);

			// Field 66 serves as the key under which the remote totals are stored.
			bt.updateRemoteTotals (cur, remote_totals);

		} catch (XBatchNotFound e) {
			// no batch to update; not treated as an error
		}
	}

	protected void validateNode (Node a_node)
	{
		// nothing to do
	}

	// Strategy methods: ......................................................

	protected boolean isValidResponse (Node a_node, TranmgrMsg a_tran_mgr_msg, Tran a_tran)
		throws Exception
	{
		// The expected original type depends on the node kind: 1314 (0522) for source nodes and
		// 1312 (0520) otherwise.
		int original_request_msg_type;
		
		// source nodes sent a 0522, sink nodes a 0520
		if (a_node instanceof SourceNode)
			original_request_msg_type = 1314;
		else
			original_request_msg_type = 1312;
		return super.isValidResponse (a_node, a_tran_mgr_msg, a_tran,
		                              6, original_request_msg_type);
	}

	protected void processTran (TranmgrMsg a_msg, Tran a_tran)
		 throws Exception
	{
		initTraceFlags (a_msg, a_tran);

		// The early return also skips notifyAdviceResponseProcessed, which runs only for approved
		// or declined responses.
		if (isSinkNodeUnavailableMsg (a_msg, a_tran)) {
			handleSinkNodeUnavailableMsg (a_msg, a_tran);
			return;

		} else {
			if (isApprovedTransaction (a_msg, a_tran)) {
				copyFieldsFromMsgToTran (a_msg, a_tran);
				completeTranInitialization (a_tran);

				// update batch totals at sink
				updateBatchTotals (a_msg, a_tran);
				moveTranIntoNextState (a_msg, a_tran);

				handleApprovedAdvice (a_msg, a_tran);

			} else {
				handleDeclinedAdvice (a_msg, a_tran);
			}
		}
		notifyAdviceResponseProcessed (a_msg, a_tran);
	}
}
