package belvidor.core.tranmgr;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.bitmap.Iso8583;

class EventHandlerAdminReqTimeout extends EventHandlerTimeout
{
	// Protected ===============================================================

	protected void performTimeoutAuthorization(Tran tran) throws Exception
	{
		tran.mem.authorizer.authorizeRequestTimeout(tran.getAuthorizingTranProxy());
	}

	private boolean isAdviceRequired(Tran tran) throws Exception
	{
		/*
		 * An advice is only needed when stand-in authorization was done.
		 */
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
			if (tran.isPinFailure() && tran.mem.sink_node.shouldNotifyPinFailure())
			{
				return true;
			}
		}
		return false;
	}

	protected void initTran(Tran tran)
	{
		tran.db.stand_in = 3;
		tran.db.auth_reason = "3";
		tran.db.auth_type = "1";
	}

	protected void updateReconEntityInfo(Tran tran) throws Exception
	{
		// A null message is passed because a timeout has no response message to take
		// reconciliation data from.
		tran.mem.sink_node.updateReconEntityInfo(tran, null);
		tran.mem.source_node.updateReconEntityInfo(tran, null);
	}

	private boolean shouldAdviseDeclinedOrZeroValueTrans(Tran tran)
	{
		if (tran.mem.sink_node.shouldAdviseDeclinedOrZeroValueTrans())
		{
			// The same property as the response handler is read, defaulting to false, so declined
			// admin advices are off unless both this and the sink node setting are enabled.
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

	protected void processTran(Tran tran) throws Exception
	{
		initTraceFlags(tran);
		initTran(tran);
		updateReconEntityInfo(tran);
		performTimeoutAuthorization(tran);
		respond(tran);
	}

	protected void respond(Tran tran) throws Exception
	{
		tran.setTraceMsgTypeSource(1552);
		tran.initCardAndAddressVerificationResults();

		if (isAdviceRequired(tran))
		{
			if (tran.isControlNodeNotificationRequired())
			{
				tran.indicateControlNodeNotification();
			}
			tran.db.state = 5;

			tran.mem.sink_node.setAdvSysTrace(tran);
			// When the control node asks for early notification, it is sent before the advice is
			// queued rather than after the advice response.
			if (tran.isControlNodeNotificationIndicated() && tran.mem.control_node.shouldNotifyEarlyForAdvices())
			{
				tran.sendControlNodeNotification();
			}
			tran.mem.sfwd_queue.append(tran);
		}
		else
		{
			tran.db.state = 99;

			Config.tran_cache.update(tran);
		}

		sendToSourceNodeOrNotifyAuthorizer(tran, tran.getAdminReqRsp());
	}
}
