/*
 * Handles an authorization response that comes back from a sink node and turns it into the reply
 * to the source. processTran hands class-2 transactions to the financial request response handler
 * supplied at construction. For other transactions it copies the response fields into the
 * transaction, settles the approved amounts and fees, converts currency from the sink and then to
 * the source, lets the authorizer post the response unless the sink is reported unavailable, and
 * responds. A decline raised along the way is recorded and still answered through the same send
 * call, and its own EventHandlerOnlineAuth does the currency and pre-response work.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.XSoftwareFailure;

/**
 * Handle responses to authorization requests.
 */
class EventHandlerAuthReqRsp extends EventHandlerReqRspMessage
{
    /**
     * Created per handler instance and used for currency conversion in both directions and for the
     * processing run just before the response is sent.
     */
    private EventHandlerOnline	    event_handler_online	    = new EventHandlerOnlineAuth();
    /**
     * Set only by the constructor, and EventHandlerCache passes in its own financial request
     * response handler, so class-2 responses reach the same object that type 528 is routed to.
     */
    private EventHandlerTranReqRsp  event_handler_tran_req_rsp;

    protected void convertCurrencyToSource(Tran tran) throws Exception
    {
	event_handler_online.convertCurrencyToSource(tran);
    }

    protected void performOfflineAuthorization(TranmgrMsg msg, Tran tran) throws Exception
    {
	tran.mem.authorizer.authorizeRequestOffline(tran.getAuthorizingTranProxy(), msg, true);
    }
    
    /*package*/ EventHandlerAuthReqRsp(EventHandlerTranReqRsp event_handler_tran_req_rsp)
    {
        this.event_handler_tran_req_rsp = event_handler_tran_req_rsp;
    }

    protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) throws Exception
    {
	tran.db.updateProcessingCodeReceivedInResponse(msg.getField(3));
	tran.db.amount_tran_approved = msg.getAmount(4);
	// When field 28 is present its signed amount replaces the net fee; when it is absent the
	// original fee is restored, so a net fee changed earlier does not survive a response without
	// the field.
	if (msg.isFieldSet(28))
	{
	    double fee_tran = msg.getSignedAmount(28);
	    if (fee_tran != tran.db.fee_tran_net)
	        tran.db.fee_tran_net = fee_tran;
	}
	else
	{
	    // No fee in the response: fall back to the original fee.
	    tran.db.fee_tran_net = tran.db.fee_tran_original;
	}
	// Unlike field 28, an absent field 30 leaves the processing fee as it was, and the decline
	// branch below does not zero it either.
	if (msg.isFieldSet(30))
	{
	    double proc_fee = msg.getSignedAmount(30);
	    if (proc_fee != tran.db.fee_tran_proc)
	        tran.db.fee_tran_proc = proc_fee;
	}
	tran.db.auth_id_rsp = msg.getField(38);
	tran.db.rsp_code_req_rsp = msg.getField(39);
	tran.db.additional_rsp_data = msg.getField(44);
	tran.db.authorizing_inst = msg.getField(58);
	// Fields guarded by isFieldSet or isPrivFieldSet keep their existing transaction values when
	// missing, while the unguarded ones are overwritten with whatever the getter gives for an
	// absent field.
	if (msg.isFieldSet(59))
	    tran.db.sink_node_echo_data = msg.getField(59);
	if (msg.isFieldSet(102))
	    tran.db.account_id_1 = msg.getField(102);
	if (msg.isFieldSet(103))
	    tran.db.account_id_2 = msg.getField(103);
	tran.mem.additional_amounts = msg.getAdditionalAmounts();
	tran.db.updateAuthProfileReceivedInResponse(msg.getPrivField(6));
        tran.db.sink_node_retention_data = msg.getPrivField(8);
        tran.mem.sink_node_additional_data = msg.getPrivField(9);
	if (msg.isPrivFieldSet(16))
	    tran.db.address_verification_result = msg.getPrivField(16);
	tran.mem.cardholder_info = msg.getPrivField(17);
        if (msg.isPrivFieldSet(20))
            tran.db.orig_auth_date_settle_rsp = msg.getPrivField(20);
	tran.db.structured_data_rsp = msg.getPrivField(22);
	tran.db.secure_3d_result = msg.getPrivField(30);
	tran.db.issuer_network_id = msg.getPrivField(31);
	tran.mem.ucaf_data_rsp = msg.getPrivField(32);
	if (msg.isPrivFieldSet(27))
	    tran.db.card_verification_result = msg.getPrivField(27);
	if (msg.isPrivFieldSet(33))
	    tran.db.extended_tran_type = msg.getPrivField(33);
	// Response version of ICC data.
	if (msg.isPrivFieldSet(25))
	    tran.setResponseIccData(msg.getPrivField(25));
	tran.mem.additional_data = msg.getField(48);
	
	// Cash approved depends on the transaction type: for "01" it is the whole approved amount, for
	// goods and services with cash back it is the "40" additional amount in the transaction
	// currency, and any other type leaves it unchanged.
	if (tran.db.tran_type.equals("01"))
	    tran.db.amount_cash_approved = tran.db.amount_tran_approved;
	else if (tran.isGoodsAndServicesWithCashBack())
	    tran.db.amount_cash_approved = tran.mem.getAdditionalAmount(null, "40", tran.db.currency_code_tran);
	
	if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
	{
	    // Double.MIN_VALUE is treated as no approved amount, so the requested amount is used
	    // instead; for example requested 100.00 with no approved amount gives approved 100.00.
	    if (tran.db.amount_tran_approved == Double.MIN_VALUE)
	        tran.db.amount_tran_approved = tran.db.amount_tran_requested;
	    // Example: for a type "01" transaction whose approved amount was still Double.MIN_VALUE
	    // when copied above, cash stays at Double.MIN_VALUE; approved was just set to requested,
	    // the two match, and cash requested is copied. If approved were 80 against requested 100
	    // here, XSoftwareFailure would be thrown.
	    if (tran.db.amount_cash_approved == Double.MIN_VALUE)
	    {
		// Only set the cash approved if the amount requested is the same as the amount approved
		if (tran.db.amount_tran_requested != tran.db.amount_tran_approved)
		    throw new XSoftwareFailure();
	        tran.db.amount_cash_approved = tran.db.amount_cash_requested;
	    }
	}
	else
	{
	    // Any response code that is not an approval zeroes the approved transaction and cash
	    // amounts and the net fee, overriding what the response fields set.
	    tran.db.amount_tran_approved = 0;
	    tran.db.amount_cash_approved = 0;
	    tran.db.fee_tran_net = 0;
	}
    }

    protected void postRequestResponse(TranmgrMsg msg, Tran tran) throws Exception
    {
	// Runs only when the sink is not reported unavailable, and it reads the response code that
	// copyFieldsFromMsgToTran stored.
	tran.mem.authorizer.postRequestResponse(tran.getAuthorizingTranProxy(), msg);
	
	// Check if it is an approved draft capture.
	if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp) && tran.db.draft_capture != 0)
	    tran.db.msg_reason_code_adv = "4001";
    }

    protected boolean isValidResponse(Node node, TranmgrMsg msg, Tran tran) throws Exception
    {
	return super.isValidResponse(node, msg, tran, 1, 256);
    }
    
    protected void processTran(TranmgrMsg msg, Tran tran) throws Exception
    {
	// Financial-class transactions are handled by the tran response handler.
	if (tran.db.msg_class == 2)
	{
	    event_handler_tran_req_rsp.processTran(msg, tran);
	    // The early return bypasses the try block, so neither the field copying nor the decline
	    // handling runs for class 2.
	    return;
	}
        try
        {
            initTraceFlags(msg, tran);

	    // Must come before postRequestResponse and respond, which read the response code and
	    // amounts stored here.
	    copyFieldsFromMsgToTran(msg, tran);
	    
	    completeTranInitialization(tran);
	    
	    updateReconEntityInfo(msg, tran);
	    
	    // Both branches convert from the sink before converting to the source; only the
	    // unavailable branch skips postRequestResponse, so the authorizer is not given this
	    // response.
	    if (isSinkNodeUnavailableMsg(msg, tran))
	    {
		handleSinkNodeUnavailableMsg(msg, tran);
		convertCurrencyFromSink(msg, tran);
		convertCurrencyToSource(tran);
	    }
	    else
	    {
		convertCurrencyFromSink(msg, tran);
		convertCurrencyToSource(tran);
		postRequestResponse(msg, tran);
	    }
	    respond(msg, tran);
        }
	catch (XTmDeclineTran e)
	{
	     // A decline thrown by any step in the try block is recorded and answered through
	     // processBeforeResponding and the same send call as respond, but without its class check,
	     // trace type or verification-result setup.
	     EventRecorder.recordEvent(e.getEventRecord());
             event_handler_online.processBeforeResponding(tran, 2);
             sendToSourceNodeOrNotifyAuthorizer(tran, tran.getAuthReqRsp());
	}
    }
    
    protected void respond(TranmgrMsg msg, Tran tran) throws Exception
    {
        // Any class other than 1 reaching here fails with XSoftwareFailure, which the
        // XTmDeclineTran catch in processTran does not intercept.
        if (tran.db.msg_class != 1)
            throw new XSoftwareFailure();

        // 272 is also the type that EventHandlerCache routes back to this handler.
        tran.setTraceMsgTypeSource(272);
        
	tran.initCardAndAddressVerificationResults();
	
        event_handler_online.processBeforeResponding(tran, 2);

        sendToSourceNodeOrNotifyAuthorizer(tran, tran.getAuthReqRsp());
    }
    
    protected void convertCurrencyFromSink(TranmgrMsg msg, Tran tran) throws Exception
    {
        event_handler_online.convertCurrencyFromSink(msg, tran);
    }

}
