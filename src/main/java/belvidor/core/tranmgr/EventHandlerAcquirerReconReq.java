/*
 * Answers a reconciliation request locally with the totals of a batch selected by settlement date,
 * and never forwards it, since buildOnlineMsg always throws. createTran builds a bare transaction
 * that holds only the message. initTran stores the node and message in fields, initSourceNodeInfo
 * resolves the reconciliation entity, and respond looks up the batch and builds a response that
 * echoes the request's identification fields. When no batch is found, the response carries code 25
 * and no totals.
 */
package belvidor.core.tranmgr;

import java.sql.Date;

import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.XSoftwareFailure;

/**
 * Processes reconciliation requests (0500 messages) and responds with the batch totals.
 */
class EventHandlerAcquirerReconReq extends EventHandlerReqReqMessage
{

	protected TranmgrMsg buildOnlineMsg(Tran a_tran) throws Exception {
		// no request messages can be sent online for 0500's
		throw new XSoftwareFailure ("An 0500 can not be sent 'online'");
	}


	/**
	 * respond and initSourceNodeInfo read node and msg, which are assigned only here, so this must
	 * precede processTran.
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
	 * Only the type, class, acquirer and card acceptor fields are stored; the response reads every
	 * other field directly from a_tran.msg.
	 */
	protected void copyFieldsFromMsgToTran (TranmgrMsg a_msg, Tran a_tran)
	   throws Exception
	{

		// Msg type and class
		a_tran.db.msg_type                       = a_msg.getMsgType ();
		a_tran.db.msg_class                      = a_msg.getMsgClass ();

		// Generic transaction fields
		a_tran.db.acquiring_inst                 = a_msg.getField (TranmgrMsg.Bit._032_ACQUIRING_INST_ID_CODE);
		a_tran.db.card_acceptor_term_id          = a_msg.getField (TranmgrMsg.Bit._041_CARD_ACCEPTOR_TERM_ID);
		a_tran.db.card_acceptor_id_code          = a_msg.getField (TranmgrMsg.Bit._042_CARD_ACCEPTOR_ID_CODE);

		// Provide default values for sink node.
		a_tran.db.sink_node_acquiring_inst       = a_tran.db.acquiring_inst;
		a_tran.db.sink_node_card_acceptor_id     = a_tran.db.card_acceptor_id_code;
	}


	protected void validateNode (Node a_node)
	{
		// nothing to do
	}

	// Strategy methods: ......................................................

	protected void processTran (TranmgrMsg a_msg, Tran a_tran)
	throws Exception
	{
		// initSourceNodeInfo must come before respond, which reads recon_entity for the batch
		// lookup.
		initTraceFlags (a_msg, a_tran);
		copyFieldsFromMsgToTran (a_msg, a_tran);
		initSourceNodeInfo (a_msg, a_tran);
		respond (a_tran);
	}

	/**
	 * Builds and sends the response with totals from batch; a null batch selects code 25, and
	 * date_settlement replaces field 15 only when a batch exists.
	 */
	protected void respond (Tran a_tran, Node node, Batch batch, String date_settlement) throws Exception {
		TranmgrMsg send_msg = new TranmgrMsg ();

		// 0502 / 0503 are answered with 0512, everything else with 0510
		if (a_tran.msg.getMsgType () == 1282 ||
		    a_tran.msg.getMsgType () == 1283)
			send_msg.putMsgType (1298);
		else
			send_msg.putMsgType (1296);
		send_msg.copyFieldFrom (TranmgrMsg.Bit._007_TRANSMISSION_DATE_TIME, a_tran.msg);
		send_msg.copyFieldFrom (TranmgrMsg.Bit._011_SYSTEM_TRACE_AUDIT_NR, a_tran.msg);
		send_msg.copyFieldFrom (TranmgrMsg.Bit._012_TIME_LOCAL, a_tran.msg);
		send_msg.copyFieldFrom (TranmgrMsg.Bit._013_DATE_LOCAL, a_tran.msg);
		send_msg.copyFieldFrom (TranmgrMsg.Bit._015_DATE_SETTLEMENT, a_tran.msg);
		send_msg.copyFieldFrom (TranmgrMsg.Bit._032_ACQUIRING_INST_ID_CODE, a_tran.msg);
		send_msg.copyFieldFrom (TranmgrMsg.Bit._041_CARD_ACCEPTOR_TERM_ID, a_tran.msg);
		send_msg.copyFieldFrom (TranmgrMsg.Bit._042_CARD_ACCEPTOR_ID_CODE, a_tran.msg);
		// When the request has no field 50, the node's currency is supplied instead of being left
		// absent.
		if (a_tran.msg.getField (TranmgrMsg.Bit._050_CURRENCY_CODE_SETTLEMENT) == null)
			send_msg.putField  (TranmgrMsg.Bit._050_CURRENCY_CODE_SETTLEMENT, node.getCurrencyCode (a_tran));
		else
			send_msg.copyFieldFrom (TranmgrMsg.Bit._050_CURRENCY_CODE_SETTLEMENT, a_tran.msg);
		send_msg.copyFieldFrom (TranmgrMsg.Bit._059_ECHO_DATA, a_tran.msg);
		send_msg.copyFieldFrom (TranmgrMsg.Bit._127_BELVIDOR_DATA, a_tran.msg);

		// Without a batch, field 15 stays as copied from the request, which may be absent.
		if (batch == null) {
			//could not find batch by the date specified/obtained
			send_msg.putField  (TranmgrMsg.Bit._039_RSP_CODE, "25"); //unable to locate record on file
		} else {
			//obtain totals and send the response
			BatchTotals totals = batch.getTotals ();

			send_msg.putField  (TranmgrMsg.Bit._039_RSP_CODE, "00");
			// With a date in the request this is the same value; otherwise it is the settlement
			// date of the batch that was found.
			send_msg.putField  (TranmgrMsg.Bit._015_DATE_SETTLEMENT, date_settlement);
			//put settlement code
			if (batch.getSettlementCode () != null)
				send_msg.putField  (TranmgrMsg.Bit._066_SETTLEMENT_CODE, batch.getSettlementCode ());
			else
				send_msg.putField  (TranmgrMsg.Bit._066_SETTLEMENT_CODE, "0");
			
			send_msg.putAmount (TranmgrMsg.Bit._074_CREDITS_NR, totals.getNrCredits ());
			send_msg.putAmount (TranmgrMsg.Bit._075_CREDITS_REVERSAL_NR, totals.getNrCreditsDueToReversals ());
			send_msg.putAmount (TranmgrMsg.Bit._076_DEBITS_NR, totals.getNrDebits ());
			send_msg.putAmount (TranmgrMsg.Bit._077_DEBITS_REVERSAL_NR, totals.getNrDebitsDueToReversals ());
			send_msg.putAmount (TranmgrMsg.Bit._078_TRANSFER_NR, totals.getNrTransfers ());
			send_msg.putAmount (TranmgrMsg.Bit._079_TRANSFER_REVERSAL_NR, totals.getNrTransfersReversals ());
			send_msg.putAmount (TranmgrMsg.Bit._080_INQUIRIES_NR, totals.getNrInquiries ());
			send_msg.putAmount (TranmgrMsg.Bit._081_AUTHORIZATIONS_NR, totals.getNrAuthorizations  ());
			send_msg.putAmount (TranmgrMsg.Bit._082_CREDITS_PROCESSING_FEE_AMOUNT, totals.getAmountOfCreditProcessingFees ());
			send_msg.putAmount (TranmgrMsg.Bit._083_CREDITS_TRANSACTION_FEE_AMOUNT, totals.getAmountOfCreditTransactionFees ());
			send_msg.putAmount (TranmgrMsg.Bit._084_DEBITS_PROCESSING_FEE_AMOUNT, totals.getAmountOfDebitProcessingFees ());
			send_msg.putAmount (TranmgrMsg.Bit._085_DEBITS_TRANSACTION_FEE_AMOUNT, totals.getAmountOfDebitTransactionFees ());
			send_msg.putSettleAmount (TranmgrMsg.Bit._086_CREDITS_AMOUNT, totals.getAmountOfCredits ());
			send_msg.putSettleAmount (TranmgrMsg.Bit._087_CREDITS_REVERSAL_AMOUNT, totals.getAmountOfCreditsDueToReversals ());
			send_msg.putSettleAmount (TranmgrMsg.Bit._088_DEBITS_AMOUNT, totals.getAmountOfDebits ());
			send_msg.putSettleAmount (TranmgrMsg.Bit._089_DEBITS_REVERSAL_AMOUNT, totals.getAmountOfDebitsDueToReversals ());
			// Payment counts are written as text through Convert rather than through putAmount
			// like the other counts.
			send_msg.putField  (TranmgrMsg.Bit._118_NR_PAYMENT, Convert.fromDoubleToString (totals.getNrPayments (), 10));
			send_msg.putField  (TranmgrMsg.Bit._119_NR_PAYMENT_REV, Convert.fromDoubleToString (totals.getNrPaymentsDueToReversals (), 10));
			// The net amount uses the signed form, unlike the unsigned settlement amounts above.
			send_msg.putSignedSettleAmount (TranmgrMsg.Bit._097_AMOUNT_NET_SETTLEMENT, totals.getNetReconciliationAmount ());
		}

		node.send (a_tran, send_msg);
	}

	/*
	Creates a bare transaction that only holds the message.
	*/
	protected Tran createTran (Node a_node, TranmgrMsg a_msg)
	   throws Exception
	{
		// The transaction holds only the message; any other state comes from
		// copyFieldsFromMsgToTran.
		Tran tran = new Tran ();
		tran.msg = a_msg;
		return tran;
	}

	protected void respond (Tran a_tran)
		throws Exception
	{
		Batch batch = null;
		String date_settlement = null;

		try {
			//findout the settlement date
			date_settlement = msg.getField (TranmgrMsg.Bit._015_DATE_SETTLEMENT);
			// Field 15 holds MMDD; DateTime derives a four-digit year from its first two
			// characters and prefixes it, so 0315 becomes that year followed by 0315, parsed as
			// yyyyMMdd.
			if (date_settlement != null) {

				//the date_settlement is in MMDD format; prefix the year
				String yyyy_mm_dd = new StringBuffer ()
						.append (DateTime.getYYYY (DateTime.getYY (date_settlement.substring (0, 2))))
						.append (date_settlement).toString ();

				DateTime d = new DateTime ("yyyyMMdd", yyyy_mm_dd);
				java.sql.Date date = d.toSqlDate ();
				batch = recon_entity.getBatchBySettlementDate (date);
			} else {
				// no settlement date given: use the settlement date of the current batch

				Batch current_batch = recon_entity.getCurrentBatch ();
				// Without a requested date, the current batch's settlement date is looked up
				// again, and date_settlement is filled from the batch found so that the response
				// reports it.
				java.sql.Date date = new DateTime (current_batch.getSettlementDate ()).toSqlDate ();
				batch = recon_entity.getBatchBySettlementDate (date);
				date_settlement = batch.getSettlementDateAsString ();
			}
		} catch (XBatchNotFound e) {
			// An XBatchNotFound from either lookup leaves batch null, and date_settlement keeps
			// the request's field 15 or null, which leads to the code 25 response.
			batch = null;
		} 

		respond (a_tran, node, batch, date_settlement);
	}

	
	protected void initSourceNodeInfo (TranmgrMsg a_msg, Tran a_tran)
		throws Exception
	{
		// Stored for respond, which picks the batch from this entity by settlement date.
		recon_entity = node.getReconEntity (a_tran, a_msg);
	}

	// Attributes: ............................................................

	private TranmgrMsg msg;
	private Node node;

	private ReconEntity recon_entity;
}
