/*
 * Handles the sink node's response to a reversal advice. createTran accepts the transaction only
 * in state 4. A sink-unavailable response is handed off at once. For approved codes, processTran
 * copies response fields, sets the sink amounts, updates reconciliation, posts the advice response
 * and picks the next state; other codes take the decline path. The nested currency handler fills
 * the sink amount fields from the message or from the transaction-level amounts. The outer
 * convertCurrencyFromSink then recomputes the sink amount impact against the original transaction.
 */
package belvidor.core.tranmgr;

import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.util.XSoftwareFailure;

class EventHandlerRevAdvRsp extends EventHandlerAdvRspMessage
{
    /**
     * Case by case, with sink advice indicated: class 2 with draft_capture 2 gives 97 when control
     * notification is pending, else 98. Class 1, or class 2 without draft_capture 2, gives 5, and
     * any other class throws. Without sink advice: pending control notification gives 97.
     * draft_capture 2 gives 99 when the reversed transaction has class 1, otherwise 98. Any other
     * draft_capture gives 99.
     */
    protected void moveTranIntoNextState(TranmgrMsg msg, Tran tran) throws Exception
    {
        if (tran.isSinkNodeAdviceIndicated())
        {
            if (tran.db.msg_class == 1 ||
                tran.db.msg_class == 2)
            {
                if (tran.db.draft_capture == 2 &&
                        tran.db.msg_class == 2) 
                {
                    if (tran.isControlNodeNotificationIndicated() && 
                        !tran.isControlNodeNotificationCompleted())
                    {
                        tran.db.state = 97;
                    }
                    else
                    {
                        tran.db.state = 98;
                    }
                }
                else
                {
                    tran.db.state = 5;
                }
            }
            else  // oops!
            {
                throw new XSoftwareFailure(
                        "Only either a 0120 or a 0220 can be sent to the sink node!");
            }
        }
        else
        {
            if (tran.isControlNodeNotificationIndicated() && 
                !tran.isControlNodeNotificationCompleted())
            {
                tran.db.state = 97;
            }
            else if (tran.db.draft_capture == 2)
            {
                Tran tran_being_reversed = null;
                // For class 4 the original transaction's class decides. A missing original falls
                // through to state 98.
                if (tran.db.msg_class == 4) 
                {
                    tran_being_reversed = tran.mem.getOriginalTran();
                }
                else
                {
                    tran_being_reversed = tran;
                }

                if (tran_being_reversed != null && 
                    tran_being_reversed.db.msg_class == 1)
                {
                    tran.db.state = 99;
                }
                else
                {
                    tran.db.state = 98;
                }
            }
            else
            {
                tran.db.state = 99;
            }
        }

    }
    
    /**
     * Echo data and private field 20 overwrite the stored values only when present. Retention data
     * from private field 8 is copied unconditionally, whatever the message holds.
     */
    protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran)
            throws Exception
    {
        
        if (msg.isFieldSet(59))
        {
            tran.db.sink_node_echo_data = msg.getField(59);
        }
        
        tran.db.sink_node_retention_data = msg.getPrivField(8);

        if (msg.isPrivFieldSet(20))
        {
            tran.db.orig_auth_date_settle_rsp = 
                msg.getPrivField(20);    
        }        
    }

    /**
     * Only this three-argument overload is replaced. The four-argument overload inherited from the
     * base class keeps its behaviour.
     */
    protected void handleTranNotFound(String switch_key, Node node, TranmgrMsg msg)
            throws Exception
    {
        // responses for unknown transactions are ignored
    }
    
    /**
     * Returns the nested subclass below, so the cached base getter hands back this class's copy
     * logic.
     */
    protected EventHandlerResponseMessage.ConvertCurrencyFromSinkAmountsHandler newConvertCurrencyFromSinkAmountsHandler()
    {
        return new ConvertCurrencyFromSinkAmountsHandler();
    }
    
    /**
     * Only response codes 00 and 25 in field 39 count as approved. Every other code goes to the
     * decline path.
     */
    protected boolean isApprovedTransaction(TranmgrMsg msg, Tran tran)
        throws Exception
    {
        String rsp_code = msg.getField(39);

        if (!rsp_code.equals("00") && !rsp_code.equals("25"))
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Unlike the base version, only the sink node is updated, and sink_node is not checked for
     * null.
     */
    protected void updateReconEntityInfo(TranmgrMsg msg, Tran tran) throws Exception
    {
        tran.mem.sink_node.updateReconEntityInfo(tran, msg);
    }
    
    protected boolean isValidResponse(Node node, TranmgrMsg msg,
            Tran tran) throws Exception
    {
        // expected state 4, original request 0x420 (0420)
        return super.isValidResponse(node, msg, tran, 
                4, 
                1056);
    }


    protected void processTran(TranmgrMsg msg, Tran tran)
            throws Exception
    {

        initTraceFlags(msg, tran);
        
        // A sink-unavailable code skips everything below, including notifyAdviceResponseProcessed.
        if (isSinkNodeUnavailableMsg(msg, tran))
        {
            handleSinkNodeUnavailableMsg(msg, tran);
            return;
        }
        
        if (isApprovedTransaction(msg, tran))
        {
            // Fields are copied and initialization completed before any currency work. The next
            // state is chosen only after the advice response has been posted.
            copyFieldsFromMsgToTran(msg, tran);
            completeTranInitialization(tran);
            convertCurrencyFromSink(msg, tran);
            updateReconEntityInfo(msg, tran);
            
            authorizerPostAdviceResponse(msg, tran);
            
            moveTranIntoNextState(msg, tran);
            handleApprovedAdvice(msg, tran);
        }
        else
        {
            handleDeclinedAdvice(msg, tran);
        }
        
        // Runs for both approved and declined responses.
        notifyAdviceResponseProcessed(msg, tran);
    }
    
    protected void convertCurrencyFromSink(TranmgrMsg msg, Tran tran) 
        throws Exception
    {
        super.convertCurrencyFromSink(msg, tran);

        // fix up sink amount impact
        Tran original_tran = tran.mem.getOriginalTran();
        if (original_tran == null)
        {
            return;
        }

        // The impact is reset first, so types not matched below, and originals whose class is not
        // 2, leave it at zero.
        tran.db.sink_node_amount_impact = 0.0;

        if (original_tran.db.msg_class == 2)
        {
        	if (Iso8583.TranType.isCredit(tran.db.tran_type) ||
        	    "51".equals(tran.db.tran_type) || "53".equals(tran.db.tran_type))
        	{
        		// Example: a final of 80.00 against an original final of 100.00 gives -20.00 for a
        		// credit type.
        		tran.db.sink_node_amount_impact = 
        			tran.db.sink_node_amount_final - original_tran.db.sink_node_amount_final;
        	}
        	else if ((Iso8583.TranType.isDebit(tran.db.tran_type) ||
        			"50".equals(tran.db.tran_type)) && 
        			!tran.db.tran_type.equals("04"))
        	{
        		// The sign is reversed for debit types, so the same 80.00 against 100.00 gives
        		// +20.00. Type 04 is excluded even when it counts as debit.
        		tran.db.sink_node_amount_impact = 
        			-(tran.db.sink_node_amount_final - original_tran.db.sink_node_amount_final);
        	}
        }
    }
    
    /**
     * Overrides the two copy hooks. convertFromTranAmounts keeps the empty base behaviour.
     */
    class ConvertCurrencyFromSinkAmountsHandler extends
            EventHandlerResponseMessage.ConvertCurrencyFromSinkAmountsHandler
    {
        ConvertCurrencyFromSinkAmountsHandler()
        {
            // The qualified super call binds the base inner class to the same outer handler
            // instance.
            EventHandlerRevAdvRsp.this.super();
        }
        
        protected void copyFromMessage(TranmgrMsg msg, Tran tran) 
            throws Exception
        {
            ReplacementAmounts replacement_amounts = null;
            
            // Field 5 becomes the requested sink amount. For tran type 01 it is also the requested
            // cash.
            tran.db.sink_node_amount_requested = msg
                    .getFieldAsDouble(5);
            
            if (tran.db.tran_type.equals("01"))
            {
                tran.db.sink_node_cash_requested = tran.db.sink_node_amount_requested; 
            }
            
             
            tran.db.sink_node_conversion_rate = 
                    msg.getField(9);
            tran.db.sink_node_date_conversion =
                    msg.getField(16);
            tran.db.sink_node_fee_proc =
                    msg.getSignedAmount(31);
            tran.db.sink_node_currency_code =
                    msg.getField(50);

            tran.mem.additional_amounts = msg.getAdditionalAmounts();
                    
            // Cash final is taken from additional amount type 40 in the sink currency. This
            // happens only for goods-and-services with cash back, and only when a sink currency
            // code is set.
            if (tran.isGoodsAndServicesWithCashBack() && 
                   tran.db.sink_node_currency_code != null)
            {
                tran.db.sink_node_cash_final = tran.mem.getAdditionalAmount(null, 
                    "40", tran.db.sink_node_currency_code);
            }
            replacement_amounts = msg
                    .getReplacementAmounts();
            // With replacement amounts, the net fee is the settlement fee minus the original fee
            // already stored. Example: 1.50 minus 1.00 gives 0.50. Without them, both final
            // amounts are set to zero.
            if (replacement_amounts != null)
            {
                tran.db.sink_node_amount_final =
                        replacement_amounts.getSettlementAmountAsDouble();

                if (tran.db.tran_type.equals("01"))
                {
                    tran.db.sink_node_cash_final = tran.db.sink_node_amount_final;
                }
                
                double sink_fee_final = 
                    replacement_amounts.getSettlementFeeAsDouble();
                
                tran.db.sink_node_fee_net = sink_fee_final - 
                    tran.db.sink_node_fee_original;
            }
            else
            {
            	tran.db.sink_node_amount_final = 0.0;
            	tran.db.sink_node_cash_final = 0.0;
            }
        }
        
        /**
         * Every sink field mirrors its transaction-level counterpart, and the conversion rate is
         * set to a fixed string.
         */
        protected void copyFromTranAmounts(Tran tran) throws Exception
        {
            // set the sink amounts from the tran level amounts
            tran.db.sink_node_currency_code = tran.db.currency_code_tran;
            tran.db.sink_node_date_conversion = tran.db.date_local;
            tran.db.sink_node_conversion_rate = "61000000";
            
            tran.db.sink_node_amount_requested = tran.db.amount_tran_requested;
            tran.db.sink_node_amount_approved = tran.db.amount_tran_approved;
            tran.db.sink_node_amount_final = tran.db.amount_tran_final;
            
            tran.db.sink_node_cash_requested = tran.db.amount_cash_requested;
            tran.db.sink_node_cash_approved = tran.db.amount_cash_approved;
            tran.db.sink_node_cash_final = tran.db.amount_cash_final;
            
            tran.db.sink_node_fee_original = tran.db.fee_tran_original;
            tran.db.sink_node_fee_net = tran.db.fee_tran_net;
            tran.db.sink_node_fee_proc = tran.db.fee_tran_proc;
        }
    }

}
