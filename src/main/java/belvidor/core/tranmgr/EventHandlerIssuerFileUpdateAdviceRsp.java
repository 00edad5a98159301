/*
 * Handles the acquirer's response to an issuer file update advice that was queued for store and
 * forward. isValidResponse passes state 5 and type 802 to the superclass check. Sink-unavailable
 * messages are diverted first. An approval completes initialization, updates recon info and moves
 * to state 99 before the approved handling; a decline goes to the declined handling. Both paths
 * then signal that the response was processed.
 */
package belvidor.core.tranmgr;

import belvidor.core.util.XSoftwareFailure;

/**
 * Event handler for Issuer File Update Advice Response port messages.
 */
class EventHandlerIssuerFileUpdateAdviceRsp extends EventHandlerAdvRspMessage {
	protected void moveTranIntoNextState(TranmgrMsg msg, Tran tran) throws Exception {
		tran.db.state = 99;
	}

	protected void validateNode(Node node) {
		if (!(node instanceof SourceNode)) {
			throw new XSoftwareFailure("This message type can only be sent to a source node.");
		}
	}

	protected boolean isValidResponse(Node node, TranmgrMsg msg, Tran tran) throws Exception {
		return super.isValidResponse(node, msg, tran, 5, 802);
	}

	protected void handleSinkNodeUnavailableMsg(TranmgrMsg msg, Tran tran) throws Exception {
		String rsp_code = msg.getField(39);

		// Logs field 39 with tran_nr before the default handling.
		TmTrace.log(tran.db.tran_nr+", "+"0332 --> rsp_code : "+rsp_code);

		super.handleSinkNodeUnavailableMsg(msg, tran);
	}

	protected void processTran(TranmgrMsg msg, Tran tran) throws Exception {
		initTraceFlags(msg, tran);

		if (isSinkNodeUnavailableMsg(msg, tran)) {
			handleSinkNodeUnavailableMsg(msg, tran);
			return;
		}

		// Handle approved and declined advices separately
		if (isApprovedTransaction(msg, tran)) {
			completeTranInitialization(tran);
			updateReconEntityInfo(msg, tran);
			moveTranIntoNextState(msg, tran);

			handleApprovedAdvice(msg, tran);
		} else {
			handleDeclinedAdvice(msg, tran);
		}

		notifyAdviceResponseProcessed(msg, tran);
	}
}
