/*
 * Answers the source when an authorization request got no response from the sink. processTran sets
 * fixed advice and reversal reason codes and response codes, updates reconciliation info, lets the
 * authorizer handle the timeout, converts currency from the sink with no message and then to the
 * source, and sends the authorization response.
 */
package belvidor.core.tranmgr;

/**
 * Handle time out of authorization message.
 */
class EventHandlerAuthReqTimeout extends EventHandlerTimeout
{
    private EventHandlerOnline	    event_handler_online    = new EventHandlerOnlineAuth();
    
    protected void convertCurrencyToSource(Tran tran) throws Exception
    {
	event_handler_online.convertCurrencyToSource(tran);
    }

    protected void performTimeoutAuthorization(Tran tran) throws Exception
    {
	tran.mem.authorizer.authorizeRequestTimeout(tran.getAuthorizingTranProxy());
    }
    
    protected void initTran(Tran tran) 
    {
	tran.db.msg_reason_code_adv = "1003";
	tran.db.msg_reason_code_rev = "4021";
	tran.db.rsp_code_req_rsp = "91";
	tran.db.rsp_code_rev = "68";
    }
    
    protected void updateReconEntityInfo(Tran tran) throws Exception
    {
        tran.mem.source_node.updateReconEntityInfo(tran, tran.msg);
	// The sink side is passed null because no sink response exists, while the source side gets the
	// message held on the transaction.
	tran.mem.sink_node.updateReconEntityInfo(tran, null);
    }
    
    protected void processTran(Tran tran) throws Exception
    {
	initTraceFlags(tran);

	initTran(tran);
	
	updateReconEntityInfo(tran);
	
	performTimeoutAuthorization(tran);
	
	convertCurrencyFromSink(tran);
	convertCurrencyToSource(tran);
	respond(tran);
    }
    
    /**
     * Does the same as the authorization response handler's respond, except that it does not check
     * the message class.
     */
    protected void respond(Tran tran) throws Exception
    {
        tran.setTraceMsgTypeSource(272);
	
	tran.initCardAndAddressVerificationResults();
	
        event_handler_online.processBeforeResponding(tran, 2);

        sendToSourceNodeOrNotifyAuthorizer(tran, tran.getAuthReqRsp());
    }
    
    protected void convertCurrencyFromSink(Tran tran) throws Exception
    {
        event_handler_online.convertCurrencyFromSink(null, tran);
    }

}
