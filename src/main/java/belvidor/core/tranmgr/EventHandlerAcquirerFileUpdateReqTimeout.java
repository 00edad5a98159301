package belvidor.core.tranmgr;

/**
 * Handles a timed-out acquirer file update request and responds as if the Issuer timed-out.
 */
class EventHandlerAcquirerFileUpdateReqTimeout extends EventHandlerTimeout
{
	/**
	 * Leaves the adviser reason code unchanged. Both the reversal and completion response codes
	 * are "68", the same as the issuer time-out.
	 */
	protected void initTran (Tran a_tran)
	{
		// set reason codes and response codes
		a_tran.db.msg_reason_code_adv    = "1003";
		a_tran.db.msg_reason_code_rev    = "4021";
		a_tran.db.rsp_code_req_rsp       = "91"; // "Authorization System or Sender not available"
		a_tran.db.rsp_code_rev           = "68"; // "Issuer time-out"
		a_tran.db.rsp_code_cmp           = "68"; // "Issuer time-out"
	}

	// Strategy methods: ......................................................

	protected void processTran (Tran a_tran)
	   throws Exception
	{
		initTraceFlags (a_tran);
		initTran (a_tran);
		respond (a_tran);
	}

	/**
	 * 784 is 0x310. The tran is updated in the cache before the 0310 goes out, so the stored tran
	 * already holds the time-out codes.
	 */
	protected void respond (Tran a_tran)
		throws Exception
	{
		a_tran.setTraceMsgTypeSource (784); // 0310
		Config.tran_cache.update (a_tran);
		sendToSourceNodeOrNotifyAuthorizer (a_tran, a_tran.getAcquirerFileUpdateReqRsp ());
	}
}
