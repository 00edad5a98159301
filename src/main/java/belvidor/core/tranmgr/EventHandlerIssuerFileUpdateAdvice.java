/*
 * Handles an issuer file update advice arriving from a sink node. initTran runs the superclass
 * setup, which rejects any node that is not a sink node, and stores the node in sink_node.
 * processTran copies the message into tran.db, optionally routes the advice toward the receiving
 * institution, and posts HOTCARDS and CARD_MANAGEMENT updates to the authorizer. Except after a
 * routing failure, processTran ends in respond. respond either queues the tran for store and
 * forward at state 5 or finishes it at state 99, then sends the advice response to the sink.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrDeclineRoutingErrorToSource;
import belvidor.core.eventrecorder.events.TranmgrIgnoreNodeMsg;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.XSoftwareFailure;

/**
 * Event handler for Issuer File Update Advice port messages.
 */
class EventHandlerIssuerFileUpdateAdvice extends EventHandlerAdvReqMessage {
	/**
	 * Set by initTran and read by processTran and respond. It is an instance field, so it holds
	 * the node from the latest initTran call, and those methods rely on initTran having run for
	 * the same message.
	 */
	private SinkNode sink_node;

	/**
	 * A repeat is answered from the original tran's response, echoing the repeat's field 59. Here
	 * the response is sent even when the node does not respond to duplicates; only the response
	 * code handling depends on that flag.
	 */
	protected void handleRepeatDuplicate(Node node, Tran orig_tran, TranmgrMsg repeat_msg, XTmDuplicateTran e) throws Exception {
		super.handleRepeatDuplicate(node, orig_tran, repeat_msg, e);
		
		TranmgrMsg response_msg = orig_tran.getIssuerFileUpdateAdvRsp();
		response_msg.putField(59, repeat_msg.getField(59));
		if (node.respondToDuplicateMessages()) {
			// The original response code is kept in private field 39 before field 39 is
			// overwritten with "94".
			response_msg.putPrivField(39, response_msg.getField(39));
			response_msg.putField(39, "94");
		}

		sendToSourceNodeOrNotifyAuthorizer(orig_tran, response_msg, node);
	}

	protected Tran initTran(Node node, TranmgrMsg msg) throws Exception {
		Tran tran = super.initTran(node, msg);
		sink_node = (SinkNode)node;

		return tran;
	}

	/**
	 * Copies bitmap fields and private fields into tran.db.
	 */
	protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) throws Exception {
		tran.db.msg_type                       = msg.getMsgType();
		tran.db.msg_class                      = msg.getMsgClass();
		tran.db.pan                            = msg.getField(2);
		tran.db.gmt_date_time                  = msg.getField(7);
		tran.db.source_node_sys_trace          = msg.getField(11);
		tran.db.time_local                     = msg.getField(12);
		tran.db.date_local                     = msg.getField(13);
		tran.db.expiry_date                    = msg.getField(14);
		tran.db.source_node_date_settlement    = msg.getField(15);
		tran.db.card_seq_nr                    = msg.getField(23);
		tran.db.acquiring_inst                 = msg.getField(32);
		tran.db.forwarding_inst                = msg.getField(33);
		tran.db.ret_ref_no                     = msg.getField(37);
		tran.db.rsp_code_rev                   = msg.getField(39);
		tran.db.card_acceptor_term_id          = msg.getField(41);
		tran.db.card_acceptor_id_code          = msg.getField(42);
		tran.db.card_acceptor_name_loc         = msg.getField(43);
		tran.db.msg_reason_code_adv            = msg.getField(56);
		tran.db.source_node_echo_data          = msg.getField(59);
		tran.db.file_update_code               = msg.getField(91);
		tran.db.receiving_inst                 = msg.getField(100);
		tran.db.file_update_name               = msg.getField(101);

		tran.db.source_node_key                = msg.getPrivField(2);
		tran.db.source_node_retention_data     = msg.getPrivField(8);
		tran.db.source_node_additional_data    = msg.getPrivField(9);
		tran.db.structured_data_req            = msg.getPrivField(22);

		// defaults
		tran.db.sink_node_acquiring_inst       = tran.db.acquiring_inst;
		tran.db.sink_node_card_acceptor_id     = tran.db.card_acceptor_id_code;

		// At this point rsp_code_rev is null, so getHoldResponseCode always falls through to
		// tran.db.getHoldResponseCode().
		if (tran.db.rsp_code_rev == null) {
			tran.db.rsp_code_rev = getHoldResponseCode(tran);
		}
	}

	protected void validateNode(Node node) {
		if (!(node instanceof SinkNode)) {
			throw new XSoftwareFailure("This message type can only be sent to a sink node.");
		}
	}

	/**
	 * Trace flags are set before the fields are copied. completeTranInitialization then fills
	 * ret_ref_no from tran_nr when field 37 is absent, and calls tran.mem.init().
	 */
	protected void processTran(TranmgrMsg msg, Tran tran) throws Exception {
		try {
			initTraceFlags(msg, tran);
			copyFieldsFromMsgToTran(msg, tran);
			completeTranInitialization(tran);

			sink_node.setReconEntityInfo(tran, msg);
			
			// forward advice message to acquirer
			if (tran.db.receiving_inst!=null && sink_node.shouldRouteToSource()) {
				// If routing by receiving institution fails, the event records the institution and
				// the sink gets "92" with trace type 803. The method then returns without calling
				// respond, so the tran is neither queued nor cached and its state is not set.
				if (Config.route_mgr.applyRoutePerSinkInstitution(tran)==false) {
					EventRecorder.recordEvent(new TranmgrDeclineRoutingErrorToSource(
						new AContext[] {sink_node.getAsContext(), new MessageContext(msg.getMsgType()), new TransactionContext(tran.db)},
						new String[] {tran.db.receiving_inst}
					));

					tran.db.rsp_code_req_rsp = "92";
					tran.setTraceMsgTypeSink(803);
					sink_node.send(tran, tran.getIssuerFileUpdateAdvRsp());
					return;
				}
				tran.mem.source_node.setReconEntityInfo(tran, msg);
			} else {
				// When the advice is not forwarded, the sink-side settlement entity, batch and
				// settlement date copy the source-side values.
				tran.db.sink_node_settlement_entity = tran.db.source_node_settlement_entity;
				tran.db.sink_node_batch = tran.db.source_node_batch;
				tran.db.sink_node_date_settlement = tran.db.source_node_date_settlement;
			}

			// file_update_name comes from field 101. If that field is missing, equals throws a
			// NullPointerException, which the generic catch turns into "29".
			if (tran.db.file_update_name.equals("HOTCARDS") ||
			    tran.db.file_update_name.equals("CARD_MANAGEMENT")) {
				sink_node.setAuthorizer(tran);
				tran.mem.authorizer.postAdviceFromSink(tran.getAuthorizingTranProxy(), msg);
			} else {
				// Any other file name gets "24" without contacting an authorizer.
				tran.db.rsp_code_req_rsp = "24";
			}
		} catch (XTmDeclineTran e) {
			// A decline is recorded twice: once as the exception and once as an ignore event keyed
			// by private field 2. The exception's response code then becomes the response; respond
			// still runs.
			EventRecorder.recordEvent(e);
			EventRecorder.recordEvent(new TranmgrIgnoreNodeMsg(
				new AContext[] {
					sink_node.getAsContext(),
					new MessageContext(msg.getMsgType()),
					new TransactionContext(tran.db),
					new ExceptionContext(e)
				},
				new String[] {msg.getPrivField(2)}
			));

			tran.db.rsp_code_req_rsp = e.getRspCode();
		} catch (Exception e) {
			EventRecorder.recordEvent(e);
			// Any other exception is recorded and answered with "29".
			tran.db.rsp_code_req_rsp = "29";
		}

		respond(tran);
	}

	protected void respond(Tran tran) throws Exception {
		tran.setTraceMsgTypeSource(818);

		// Only an approved advice that has a receiving institution, on a sink that routes to
		// source, is queued at state 5. EventHandlerIssuerFileUpdateAdviceRsp expects state 5 when
		// it validates the acquirer's response.
		if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp)
		    && tran.db.receiving_inst!=null
		    && sink_node.shouldRouteToSource()) {

			// queue the advice for store and forward to the acquirer
			tran.db.state = 5;
			tran.mem.sink_node.setAdvSysTrace(tran);
			tran.mem.sfwd_queue = tran.mem.source_node.getStoreAndForwardQueue();
			tran.mem.sfwd_queue.append(tran);
		} else {
			// Every other case is final and goes into the tran cache.
			tran.db.state = 99;
			Config.tran_cache.insert(tran);
		}

		// Perform hotcard notification
		if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp)
		    && tran.db.receiving_inst==null
		    && tran.isHotcardUpdate()){

			// The hotcard notification fires only for approved advices with no receiving
			// institution, that is, advices not forwarded to an acquirer.
			HotcardNotification notification = new HotcardNotification(tran);
			notification.performNotification(null);
		}

		// Both branches send the advice response to the sink.
		sink_node.send(tran, tran.getIssuerFileUpdateAdvRsp());
	}

	private String getHoldResponseCode(Tran tran) {
		if (tran.db.rsp_code_rev!=null) {
			return tran.db.rsp_code_rev;
		} else {
			return tran.db.getHoldResponseCode();
		}
	}

	// ------------------------------------------------------------------------
	class ProcessingExceptionHandler extends EventHandlerAdvReqMessage.ProcessingExceptionHandler {
		protected TranmgrMsg getRspMsg(Tran tran) throws Exception {
			return tran.getIssuerFileUpdateAdvRsp();
		}

		/**
		 * Tells the inherited exception handler that no sink-node advice follows a declined
		 * request.
		 */
		protected boolean isSinkNodeAdviceRequiredForDeclinedReq(Tran tran) throws Exception {
			return false;
		}
	}
}
