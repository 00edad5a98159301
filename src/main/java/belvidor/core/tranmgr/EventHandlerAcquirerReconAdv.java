/*
 * Handles an incoming reconciliation advice by copying its fields onto a new transaction,
 * resolving the node's reconciliation entity and answering the node with a reconciliation advice
 * response. initTran stores the node and message in instance fields, and initSourceNodeInfo stores
 * the reconciliation entity. respond, the catch block in processTran and the recorded events all
 * read those fields, so initTran must run before processTran. When the node permits a cutover,
 * respond cuts over the entity's batch and writes the batch number and settlement dates onto both
 * the source and sink columns; otherwise it answers with code 96 and records that the advice was
 * not allowed.
 */
package belvidor.core.tranmgr;

import java.util.Date;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrIgnoreNodeMsg;
import belvidor.core.eventrecorder.events.TranmgrReconciliationAdvNotAllowed;
import belvidor.core.eventrecorder.events.TranmgrSettlementAdviceNotAllowed;

/**
 * Processes reconciliation advices (0520 messages) received from nodes
 * and cuts over the reconciliation entity's batch.
 */
class EventHandlerAcquirerReconAdv extends EventHandlerAdvReqMessage
{
	/**
	 * After the base duplicate handling, the response is rebuilt from the original transaction and
	 * sent again, carrying the echo data from the repeat rather than from the first advice.
	 */
	protected void handleRepeatDuplicate (Node a_node, Tran a_orig_tran, TranmgrMsg a_repeat_msg,
	                                      XTmDuplicateTran a_ex)
		throws Exception
	{
		super.handleRepeatDuplicate (a_node, a_orig_tran, a_repeat_msg, a_ex);

		// The original transaction now holds the repeat message, so later work on a_orig_tran sees
		// the repeat rather than the first advice.
		a_orig_tran.msg = a_repeat_msg;

		TranmgrMsg response_msg = a_orig_tran.getAcquirerReconAdvRsp ();

		// echo the echo data
		response_msg.putField (TranmgrMsg.Bit._059_ECHO_DATA, a_repeat_msg.getField (TranmgrMsg.Bit._059_ECHO_DATA));

		// indicate a duplicate if the node wants duplicates to be responded to
		if (a_node.respondToDuplicateMessages ()) {
			//backup the Iso response code
			response_msg.putPrivField (TranmgrMsg.PrivBit._039_ORIGINAL_RSP_CODE, response_msg.getField (TranmgrMsg.Bit._039_RSP_CODE));
			// The real response code is first saved in private field 39, so it is not lost when
			// field 39 is overwritten with 94.
			response_msg.putField (TranmgrMsg.Bit._039_RSP_CODE, "94"); //set the respcode to duplicate tran
		}
		// The node that sent the repeat is passed explicitly instead of relying on the node field,
		// which is set only by initTran.
		sendToSourceNodeOrNotifyAuthorizer (a_orig_tran, response_msg, a_node);
	}

	/**
	 * respond, initSourceNodeInfo, convertCurrencyFromSource and the catch in processTran all
	 * dereference node and msg, which are assigned only here, so this must run before processTran.
	 */
	protected Tran initTran (Node a_node, TranmgrMsg a_msg)
		throws Exception
	{
		// save references for later processing
		this.node = a_node;
		this.msg = a_msg;
		return super.initTran (a_node, a_msg);
	}

	/**
	 * The sink acquiring institution, card acceptor and currency start equal to the source values;
	 * convertCurrencyFromSource may later replace both currency codes together.
	 */
	protected void copyFieldsFromMsgToTran (TranmgrMsg a_msg, Tran a_tran)
	   throws Exception
	{

		// Msg type and class
		a_tran.db.msg_type                       = a_msg.getMsgType ();
		a_tran.db.msg_class                      = a_msg.getMsgClass ();

		// Generic transaction fields
		a_tran.db.gmt_date_time                  = a_msg.getField (TranmgrMsg.Bit._007_TRANSMISSION_DATE_TIME);
		a_tran.db.source_node_sys_trace          = a_msg.getField (TranmgrMsg.Bit._011_SYSTEM_TRACE_AUDIT_NR);
		a_tran.db.time_local                     = a_msg.getField (TranmgrMsg.Bit._012_TIME_LOCAL);
		a_tran.db.date_local                     = a_msg.getField (TranmgrMsg.Bit._013_DATE_LOCAL);
		a_tran.db.acquiring_inst                 = a_msg.getField (TranmgrMsg.Bit._032_ACQUIRING_INST_ID_CODE);
		a_tran.db.card_acceptor_term_id          = a_msg.getField (TranmgrMsg.Bit._041_CARD_ACCEPTOR_TERM_ID);
		a_tran.db.card_acceptor_id_code          = a_msg.getField (TranmgrMsg.Bit._042_CARD_ACCEPTOR_ID_CODE);
		a_tran.db.source_node_currency_code      = a_msg.getField (TranmgrMsg.Bit._050_CURRENCY_CODE_SETTLEMENT);

		a_tran.db.source_node_echo_data          = a_msg.getField (TranmgrMsg.Bit._059_ECHO_DATA);

		a_tran.db.source_node_key                = a_msg.getPrivField (TranmgrMsg.PrivBit._002_SWITCH_KEY);
		a_tran.db.source_node_retention_data     = a_msg.getPrivField (TranmgrMsg.PrivBit._008_RETENTION_DATA);
		a_tran.db.source_node_additional_data    = a_msg.getPrivField (TranmgrMsg.PrivBit._009_ADDITIONAL_NODE_DATA);
		a_tran.db.structured_data_req            = a_msg.getPrivField (TranmgrMsg.PrivBit._022_STRUCT_DATA);

		// Provide default values for sink node.
		a_tran.db.sink_node_acquiring_inst       = a_tran.db.acquiring_inst;
		a_tran.db.sink_node_card_acceptor_id     = a_tran.db.card_acceptor_id_code;
		a_tran.db.sink_node_currency_code        = a_tran.db.source_node_currency_code;
	}

	protected void validateNode (Node a_node)
	{
		// nothing to do
	}

	/**
	 * This mirrors the source settlement entity, which initSourceNodeInfo sets from the
	 * reconciliation entity, so it must run after initSourceNodeInfo, as processTran orders it.
	 */
	protected void initSinkNodeInfo (TranmgrMsg a_msg, Tran a_tran)
	   throws Exception
	{
		a_tran.db.sink_node_settlement_entity   = a_tran.db.source_node_settlement_entity;
	}

	// Strategy methods: ......................................................

	protected void processTran (TranmgrMsg a_msg, Tran a_tran)
	   throws Exception
	{
		// The order matters: currency conversion tests the field 50 value copied earlier, and
		// initSinkNodeInfo and respond need the recon_entity set by initSourceNodeInfo.
		try {
			initTraceFlags (a_msg, a_tran);
			copyFieldsFromMsgToTran (a_msg, a_tran);       // includes setting tran's msg type and class
			initOtherDbFields (a_tran);
			completeTranInitialization (a_tran);
			initSourceNodeInfo (a_msg, a_tran);
			convertCurrencyFromSource (a_msg, a_tran);
			initSinkNodeInfo (a_msg, a_tran);

			respond (a_tran);

		} catch (XTmDeclineTran e) {
			// No response is sent from this block; the exception is recorded first, followed by an
			// ignore event naming the node, message type and switch key.
			EventRecorder.recordEvent (e);
			EventRecorder.recordEvent (new TranmgrIgnoreNodeMsg (
			                              new AContext[] { node.getAsContext (),
			                                               new MessageContext (msg.getMsgType ()),
			                                               new ExceptionContext (e) },
			                              new String[] { msg.getPrivField (TranmgrMsg.PrivBit._002_SWITCH_KEY) } ));
		}
	}

	protected void respond (Tran a_tran)
		throws Exception
	{
		// For a sink node with batch upload draft capture, the advice is stored with response code
		// 12, answered as 0530 and recorded as not allowed, and no cutover happens.
		if (node instanceof SinkNode && ((SinkNode)node).hasBatchUploadDraftCapture ()) {
			a_tran.db.rsp_code_req_rsp      = "12";

			a_tran.setTraceMsgTypeSource (1328); // 0530
			Config.tran_cache.insert (a_tran);

			// simply send the reconciliation advice response.
			node.send (a_tran, a_tran.getAcquirerReconAdvRsp ());

			EventRecorder.recordEvent (new TranmgrReconciliationAdvNotAllowed (
			                              new AContext[] { node.getAsContext (),
			                                               new MessageContext (msg.getMsgType ()),
			                                               new TransactionContext (a_tran.db) },
			                              new String[] { msg.getPrivField (TranmgrMsg.PrivBit._002_SWITCH_KEY) } ));
			return;
		}

		// 0522 / 0523 are answered with 0532, everything else with 0530
		if (msg.getMsgType () == 1314 || msg.getMsgType () == 1315)
			a_tran.setTraceMsgTypeSource (1330);
		else
			a_tran.setTraceMsgTypeSource (1328);

		// default to approved
		if (a_tran.db.rsp_code_req_rsp == null)
			a_tran.db.rsp_code_req_rsp = "00";

		// The state is set before the branch, so the transaction inserted on either path carries
		// 99.
		a_tran.db.state                    = 99;

		// Cutover.

		// only allow cutover if node permits it.
		if (node.canCutoverBatch()) {
			// The cutover receives the response code, which is 00 unless set earlier, the current
			// time and the totals extracted from the advice. The returned batch's number and
			// settlement date are then copied to both the source and sink columns before the
			// insert.
			Batch batch = Config.cutover_manager.processReconEntityCutoverEvent (a_tran, a_tran.msg,
				4, node, recon_entity, a_tran.db.rsp_code_req_rsp, null, null, new Date(), BatchTotals.extractBatchTotals(msg));

			// Update tran data.
			a_tran.db.source_node_batch                     = batch.getNr ();
			a_tran.db.sink_node_batch                       = a_tran.db.source_node_batch;

			a_tran.db.source_node_date_settlement           = batch.getSettlementDateAsString ();
			a_tran.db.sink_node_date_settlement             = a_tran.db.source_node_date_settlement;

			a_tran.db.source_node_batch_settlement_date     = batch.getSettlementDateAsTimestamp ();
			a_tran.db.sink_node_batch_settlement_date       = a_tran.db.source_node_batch_settlement_date;

			// save the tran, now that it contains valid batch data
			Config.tran_cache.insert (a_tran);

			// send the reconciliation advice response.
			node.send (a_tran, a_tran.getAcquirerReconAdvRsp ());

		} else {

			// A refused cutover overrides the response code with 96, even when it had just
			// defaulted to 00, and the transaction is saved before the event is recorded and the
			// response is sent.
			a_tran.db.rsp_code_req_rsp = "96";

			Config.tran_cache.insert (a_tran);

			EventRecorder.recordEvent (new TranmgrSettlementAdviceNotAllowed (
			                              new AContext[] { node.getAsContext (),
			                                               new MessageContext (msg.getMsgType ()),
			                                               new TransactionContext (a_tran.db) },
			                              new String[] { msg.getPrivField (TranmgrMsg.PrivBit._002_SWITCH_KEY) } ));

			// send the reconciliation advice response.
			node.send (a_tran, a_tran.getAcquirerReconAdvRsp ());
		}
	}

	protected void initSourceNodeInfo (TranmgrMsg a_msg, Tran a_tran)
		throws Exception
	{
		// The entity is kept in a field because respond needs it for the cutover; its id becomes
		// the source settlement entity.
		recon_entity = node.getReconEntity (a_tran, a_msg);

		a_tran.db.source_node_settlement_entity = recon_entity.getId();
	}

	protected void convertCurrencyFromSource (TranmgrMsg a_msg, Tran a_tran)
		throws Exception
	{
		// The node's currency is used when the advice lacks field 50 or when the node asks for
		// conversion. For example, an advice that carries a currency still gets the node's code
		// for both sides if shouldConvertCurrency returns true.
		if (a_tran.db.source_node_currency_code == null || node.shouldConvertCurrency ()) {

			// use the node's currency ...
			a_tran.db.source_node_currency_code = node.getCurrencyCode (a_tran);

			// ... for both source and sink
			a_tran.db.sink_node_currency_code = a_tran.db.source_node_currency_code;
		}
	}

	// Attributes: ............................................................


	private TranmgrMsg msg;
	private Node node;

	/**
	 * Set by initSourceNodeInfo and read by respond for the cutover; it is null until then.
	 */
	private ReconEntity recon_entity;
}
