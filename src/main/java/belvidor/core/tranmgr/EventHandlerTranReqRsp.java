/*
 * Handles the sink node's reply to a transaction request. processTran copies the response fields
 * into the transaction, completes initialization and reconciliation info, converts amounts from
 * the sink currency and then to the source currency, posts the response to the authorizer, and
 * responds to the source node. Currency conversion and pre-response work go through a private
 * EventHandlerOnlineTran instance. A sink-node-unavailable reply follows the same path but is
 * handled separately and is not posted to the authorizer. A decline raised during processing is
 * recorded and still answered toward the source node.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.XSoftwareFailure;

/**
 * This class handles responses sent back by the sink node to 
 * messages sent to it by the Transaction Manager.
 */

class EventHandlerTranReqRsp extends EventHandlerReqRspMessage
{
	// PRIVATE
	private EventHandlerOnline	event_handler_online	= new EventHandlerOnlineTran();

	// PROTECTED
	protected void convertCurrencyToSource ( Tran tran )
	  throws Exception
	{
		event_handler_online.convertCurrencyToSource (tran);
	}
	
	protected void performOfflineAuthorization ( TranmgrMsg msg, Tran tran )
	  throws Exception
	{
		tran.mem.authorizer.authorizeRequestOffline (tran.getAuthorizingTranProxy(), msg, true);
	}
	
	protected void copyFieldsFromMsgToTran ( TranmgrMsg msg, Tran tran )
	  throws Exception
	{
		tran.db.updateProcessingCodeReceivedInResponse (msg.getField (3));

		tran.db.amount_tran_approved = msg.getAmount (4);
		
		// When field 28 is absent the net fee falls back to the original fee; when present, its
		// signed value replaces the net fee. Field 30 has no such fallback, so an absent field
		// leaves the processing fee as it was.
		if (msg.isFieldSet (28))
		{
			double fee_tran = msg.getSignedAmount (28);
			if (fee_tran != tran.db.fee_tran_net)
			{
				tran.db.fee_tran_net = fee_tran;
			}
		}
		else
		{
			tran.db.fee_tran_net = tran.db.fee_tran_original;
		}

		if (msg.isFieldSet (30))
		{
			double proc_fee = msg.getSignedAmount (30);
			
			if (proc_fee != tran.db.fee_tran_proc)
			{
				tran.db.fee_tran_proc = proc_fee;
			}
		}

		// These fields are overwritten with whatever getField returns, even when the response
		// omits them, whereas the isFieldSet-guarded fields keep their earlier values when absent.
		tran.db.auth_id_rsp = msg.getField (38);
		tran.db.rsp_code_req_rsp = msg.getField (39);
		tran.db.additional_rsp_data = msg.getField (44);
		tran.db.authorizing_inst = msg.getField (58);

		if (msg.isFieldSet (59))
			tran.db.sink_node_echo_data = msg.getField (59);
		
		if (msg.isFieldSet (102))
			tran.db.account_id_1 = msg.getField (102);
		
		if (msg.isFieldSet (103))
			tran.db.account_id_2 = msg.getField (103);
			
		tran.mem.additional_amounts = msg.getAdditionalAmounts();
		tran.db.updateAuthProfileReceivedInResponse (msg.getPrivField (6));
		tran.db.sink_node_retention_data = msg.getPrivField (8);
		tran.mem.sink_node_additional_data = msg.getPrivField (9);

		if (msg.isPrivFieldSet (16))
			tran.db.address_verification_result = msg.getPrivField (16);
		
		tran.mem.cardholder_info = msg.getPrivField (17);
		
		if (msg.isPrivFieldSet (20))
			tran.db.orig_auth_date_settle_rsp = msg.getPrivField (20);
		
		tran.db.structured_data_rsp = msg.getPrivField (22);
		tran.db.secure_3d_result = msg.getPrivField (30);
		tran.db.issuer_network_id = msg.getPrivField (31);
		tran.mem.ucaf_data_rsp = msg.getPrivField (32);
		
		if (msg.isPrivFieldSet (27))
			tran.db.card_verification_result = msg.getPrivField (27);
		
		if (msg.isPrivFieldSet (33))
			tran.db.extended_tran_type = msg.getPrivField (33);
			
		if (msg.isPrivFieldSet (25))
			tran.setResponseIccData (msg.getPrivField (25));

		tran.mem.additional_data = msg.getField (48);
		
		/*
		** set the cash approved amount depending on the tran type:
		** 		* cash  -> the tran approved amount
		** 		* goods and services with cash back -> the additional amount of type 40
		** for approves, amounts not set in the response default to the requested amounts;
		** for declines all approved amounts and the net fee are zeroed.
		*/
		
		if (tran.db.tran_type.equals ("01"))
			tran.db.amount_cash_approved = tran.db.amount_tran_approved;
			
		else if (tran.isGoodsAndServicesWithCashBack())
			tran.db.amount_cash_approved = tran.mem.getAdditionalAmount (null, "40", tran.db.currency_code_tran);

		// Double.MIN_VALUE acts here as the marker for an amount the response did not supply. For
		// example, an approve with 100.00 requested and no field 4 sets the approved amount to
		// 100.00.
		if (Iso8583.RspCode.isApprove (tran.db.rsp_code_req_rsp))
		{
			if (tran.db.amount_tran_approved == Double.MIN_VALUE)
				tran.db.amount_tran_approved = tran.db.amount_tran_requested;

			// If no cash approved amount was derived above, requested and approved must match.
			// With 100.00 requested and 80.00 approved this throws XSoftwareFailure; with 100.00
			// and 100.00 the cash requested amount is copied.
			if (tran.db.amount_cash_approved == Double.MIN_VALUE)
			{
				// without a cash approved amount, requested and approved amounts must match

				if (tran.db.amount_tran_requested != tran.db.amount_tran_approved)
					throw new XSoftwareFailure ();

				tran.db.amount_cash_approved = tran.db.amount_cash_requested;
			}
		}
		else			// decline, default values
		{
			// For declines these zeros override any amounts and fee copied above.
			tran.db.amount_tran_approved = 0.0;
			tran.db.amount_cash_approved = 0.0;
			tran.db.fee_tran_net = 0.0;
		}		
	}

	protected void postRequestResponse ( TranmgrMsg msg, Tran tran )
	  throws Exception
	{
		tran.mem.authorizer.postRequestResponse (tran.getAuthorizingTranProxy(), msg);
	}

	protected boolean isValidResponse ( Node node, TranmgrMsg msg, Tran tran )
	  throws Exception
	{
		return super.isValidResponse (node, msg, tran, 1, 512);
	}

	// PUBLIC
	public void processTran ( TranmgrMsg msg, Tran tran ) 
	  throws Exception
	{
	    try
	    {
			initTraceFlags (msg, tran);
			// Response fields are copied first so that the initialization, reconciliation and
			// currency steps that follow work on the response values.
			copyFieldsFromMsgToTran (msg, tran);
			completeTranInitialization (tran);			
			updateReconEntityInfo (msg, tran);

			// a sink node unavailable message is not posted to the authorizer

			if (isSinkNodeUnavailableMsg (msg, tran))
			{
				handleSinkNodeUnavailableMsg (msg, tran);
				// Both branches convert from the sink currency before converting to the source
				// currency; only the posting to the authorizer differs.
				convertCurrencyFromSink (msg, tran);
				convertCurrencyToSource (tran);
			}
			else
			{
				convertCurrencyFromSink (msg, tran);
				convertCurrencyToSource (tran);				
				postRequestResponse (msg, tran);
			}

			respond (msg, tran);
		}
		catch (XTmDeclineTran e)
		{
			// A decline thrown by any step in the try still sends the transaction back. Its event
			// is recorded, then pre-response processing and sending run without the trace message
			// type and verification-result setup that respond adds.
			EventRecorder.recordEvent (e.getEventRecord());
			event_handler_online.processBeforeResponding (tran, 2);
			sendToSourceNodeOrNotifyAuthorizer (tran, tran.getTranReqRsp());
		}
	}

	// PROTECTED 

	protected void respond ( TranmgrMsg msg, Tran tran )
	  throws Exception
	{	  
		// The trace type and verification results are set before processBeforeResponding so they
		// are in place when the reply is built.
		tran.setTraceMsgTypeSource (528);
		tran.initCardAndAddressVerificationResults();
		
		event_handler_online.processBeforeResponding (tran, 2);
		sendToSourceNodeOrNotifyAuthorizer (tran, tran.getTranReqRsp());		
	}
	
	protected void convertCurrencyFromSink ( TranmgrMsg msg, Tran tran )
	  throws Exception
	{
		event_handler_online.convertCurrencyFromSink (msg, tran);
	}
}
