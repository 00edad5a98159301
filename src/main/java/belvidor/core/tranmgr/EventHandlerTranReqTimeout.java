/*
 * Handles a sink node timeout on a transaction request. processTran presets the timeout reason and
 * response codes, updates reconciliation info, lets the authorizer decide on the timeout, converts
 * currencies from sink to source and responds to the source node, using a private
 * EventHandlerOnlineTran for currency and pre-response work.
 */
package belvidor.core.tranmgr;

/**
 * This class handles a sink node timeout on a transaction request
 * sent to it by the Transaction Manager.
 */

class EventHandlerTranReqTimeout extends EventHandlerTimeout
{
	// PRIVATE
	private EventHandlerOnline	event_handler_online	= new EventHandlerOnlineTran();

	// PROTECTED
	protected void convertCurrencyToSource ( Tran tran )
	  throws Exception
	{
		event_handler_online.convertCurrencyToSource (tran);
	}
	
	protected void performTimeoutAuthorization ( Tran tran )
	  throws Exception
	{
		tran.mem.authorizer.authorizeRequestTimeout (tran.getAuthorizingTranProxy());
	}
	
	protected void initTran ( Tran tran ) 
	{	
		tran.db.msg_reason_code_adv = "1003"; 
		tran.db.msg_reason_code_rev = "4021";
		tran.db.rsp_code_req_rsp 	= "91";
		tran.db.rsp_code_rev 		= "68";
		tran.db.rsp_code_cmp		= "68";
	}

	protected void updateReconEntityInfo ( Tran tran )
	  throws Exception
	{
		tran.mem.source_node.updateReconEntityInfo (tran, tran.msg);
		// No sink response exists, so the sink's reconciliation info is updated with a null
		// message while the source side uses the original request message.
		tran.mem.sink_node.updateReconEntityInfo (tran, null);
	}

	protected void processTran ( Tran tran ) 
	  throws Exception
	{
		// initTran runs first so the preset codes are in the transaction before authorization and
		// the response.
		initTran (tran);
		updateReconEntityInfo (tran);
		performTimeoutAuthorization (tran);
		convertCurrencyFromSink (tran);
		convertCurrencyToSource (tran);
		respond (tran);
	}

	// PROTECTED 

	protected void respond ( Tran tran )
	  throws Exception
	{
		tran.setTraceMsgTypeSource (528);
		tran.initCardAndAddressVerificationResults();
		
		event_handler_online.processBeforeResponding (tran, 2);
		sendToSourceNodeOrNotifyAuthorizer (tran, tran.getTranReqRsp());		
	}
	
	protected void convertCurrencyFromSink ( Tran tran )
	  throws Exception
	{
		event_handler_online.convertCurrencyFromSink (null, tran);
	}
}
