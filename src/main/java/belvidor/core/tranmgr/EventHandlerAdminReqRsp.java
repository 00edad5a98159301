/*
 * Handles the response to an administrative request, after the sink node has answered. processTran
 * copies the response fields into the transaction, completes its setup and updates reconciliation
 * info. It then either handles a sink-node-unavailable message or posts the response to the
 * authorizer. Last, respond picks one outcome: queue the transaction for a store-and-forward
 * advice (state 5), send a control node notification (state 97), or close it in the cache (state
 * 99). In every case the response then goes to the source node or the authorizer is notified.
 */
package belvidor.core.tranmgr;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.ProcessingCode;

class EventHandlerAdminReqRsp extends EventHandlerReqRspMessage
{
	// Protected ===============================================================

	protected void performOfflineAuthorization(TranmgrMsg msg, Tran tran) throws Exception
	{
		// Offline authorization is delegated to the transaction's authorizer, which is handed the
		// authorizing transaction proxy rather than the transaction itself.
		tran.mem.authorizer.authorizeRequestOffline(tran.getAuthorizingTranProxy(), msg, true);
	}

	private boolean isAdviceRequired(Tran tran) throws Exception
	{
		if (tran.wasStandinDone())
		{
			if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
			{
				return true;
			}
			if (shouldAdviseDeclinedOrZeroValueTrans(tran))
			{
				return true;
			}
			// A PIN failure only triggers an advice when the sink node is configured to be
			// notified of PIN failures.
			if (tran.isPinFailure() && tran.mem.sink_node.shouldNotifyPinFailure())
			{
				return true;
			}
		}
		return false;
	}

	protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) throws Exception
	{
		ProcessingCode proc_code = msg.getProcessingCode();

		// With no processing code, the from and to accounts keep whatever values the transaction
		// already had.
		if (proc_code != null)
		{
			tran.db.from_account = proc_code.getFromAccount();
			tran.db.to_account = proc_code.getToAccount();
		}

		// Fields 38, 39 and 48 are assigned unconditionally, whereas fields 44, 59, 102 and 103
		// overwrite the stored value only when the message carries them.
		tran.db.auth_id_rsp = msg.getField(38);
		// isAdviceRequired later reads this stored response code, so it must be copied before
		// respond runs.
		tran.db.rsp_code_req_rsp = msg.getField(39);

		String additional_rsp_data = msg.getField(44);

		if (additional_rsp_data != null)
		{
			tran.db.additional_rsp_data = additional_rsp_data;
		}

		tran.mem.additional_data = msg.getField(48);

		if (msg.isFieldSet(59))
		{
			tran.db.sink_node_echo_data = msg.getField(59);
		}

		// -----------------------------------------------------------------------
		//     Private fields
		// -----------------------------------------------------------------------

		tran.db.updateAuthProfileReceivedInResponse(msg.getPrivField(6));

		tran.db.sink_node_retention_data = msg.getPrivField(8);

		tran.mem.sink_node_additional_data = msg.getPrivField(9);

		if (msg.isPrivFieldSet(16))
		{
			tran.db.address_verification_result = msg.getPrivField(16);	
		}

		tran.mem.cardholder_info = msg.getPrivField(17);

		tran.db.structured_data_rsp = msg.getPrivField(22);

		if (msg.isFieldSet(102))
		{
			tran.db.account_id_1 = msg.getField(102);
		}

		if (msg.isFieldSet(103))
		{
			tran.db.account_id_2 = msg.getField(103);
		}

		if (msg.isPrivFieldSet(25))
		{
			tran.setResponseIccData(msg.getPrivField(25));
		}

		if (msg.isPrivFieldSet(27))
		{
			tran.db.card_verification_result = msg.getPrivField(27);
		}

		tran.db.issuer_network_id = msg.getPrivField(31);
		
		if (msg.isPrivFieldSet(33))
		{
			tran.db.extended_tran_type = msg.getPrivField(33);
		}
	}

	protected void postRequestResponse(TranmgrMsg msg, Tran tran) throws Exception
	{
		tran.mem.authorizer.postRequestResponse(tran.getAuthorizingTranProxy(), msg);
	}

	/**
	 * Both switches must be on: the sink node's setting and the system property, which defaults to
	 * false. A sink node that wants declined advices, with the property unset, still gives false.
	 */
	private boolean shouldAdviseDeclinedOrZeroValueTrans(Tran tran)
	{
		if (tran.mem.sink_node.shouldAdviseDeclinedOrZeroValueTrans())
		{
			boolean is_advice_for_admin_req_required = SystemProperties.getAsBoolean(
				"belvidor.tranmgr.advise_declined_admin_requests",
				false);

			if (is_advice_for_admin_req_required)
			{
				return true;
			}
		}
		return false;
	}

	protected boolean isValidResponse(Node node, TranmgrMsg msg, Tran tran) throws Exception
	{
		// The admin-specific values 1 and 1536 are passed to the shared response validation.
		return super.isValidResponse(node, msg, tran, 1, 1536);
	}

	protected void processTran(TranmgrMsg msg, Tran tran) throws Exception
	{
		initTraceFlags(msg, tran);
		// Fields are copied before initialization is completed and before any branch below,
		// because both the authorizer posting and the advice decision in respond read them.
		copyFieldsFromMsgToTran(msg, tran);
		completeTranInitialization(tran);
		updateReconEntityInfo(msg, tran);

		if (isSinkNodeUnavailableMsg(msg, tran))
		{
			handleSinkNodeUnavailableMsg(msg, tran);
		}
		else
		{
			postRequestResponse(msg, tran);
		}
		respond(msg, tran);
	}

	/**
	 * Responds to Source Node.
	 */
	protected void respond(TranmgrMsg msg, Tran tran) throws Exception
	{
		// Reconciliation info is refreshed from the transaction's own message, not from the
		// incoming response passed in as msg.
		tran.mem.sink_node.updateReconEntityInfo(tran, tran.msg);
		tran.mem.source_node.updateReconEntityInfo(tran, tran.msg);

		tran.setTraceMsgTypeSource(1552);
		tran.initCardAndAddressVerificationResults();

		// The indication is set before the branch so that the else-if below can see it when no
		// advice is needed.
		if (tran.isControlNodeNotificationRequired())
		{
			tran.indicateControlNodeNotification();
		}

		if (isAdviceRequired(tran))
		{
			tran.db.state = 5;

			// The advice system trace is assigned before the transaction joins the
			// store-and-forward queue.
			tran.mem.sink_node.setAdvSysTrace(tran);
			tran.mem.sfwd_queue.append(tran);
		}
		else if (tran.isControlNodeNotificationIndicated())
		{
			/*
			 * No advice is required, but the control node wants to know about the admin request.
			 */
			appendControlNodeNotification(tran);
		}
		else
		{
			tran.db.state = 99;

			Config.tran_cache.update(tran);
		}

		sendToSourceNodeOrNotifyAuthorizer(tran, tran.getAdminReqRsp());
	}

	private void appendControlNodeNotification(Tran tran) throws Exception
	{
		tran.db.state = 97;

		// An advice reason code that is already set is kept; otherwise the outgoing request's
		// reason code is reused.
		if (tran.db.msg_reason_code_adv == null)
		{
			tran.db.msg_reason_code_adv = tran.db.msg_reason_code_req_out;
		}
		tran.sendControlNodeNotification();
	}
}
