/*
 * Handles a sink node's reply to a completion advice. processTran records trace flags, copies the
 * response-only private fields and field 59 onto the transaction, then sends a sink-unavailable
 * reply to handleSinkNodeUnavailableMsg and stops. Otherwise it splits on the response code. An
 * approved reply (field 39 of 00 or 25) has its sink amounts filled by the nested handler from
 * newConvertCurrencyFromSinkAmountsHandler and its signed amount impact set. Recon/entity data is
 * refreshed, the authorizer is told, and the next state is chosen before handleApprovedAdvice
 * runs. Any other code goes to handleDeclinedAdvice, and both outcomes end in
 * notifyAdviceResponseProcessed.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.Iso8583;

/**
 *  Processes a response or stand-in message received from a sink node in 
 *  reply to a completion advice message that was sent to it.
 * 
 **/
//----------------------------------------------------------------------------------------------
class EventHandlerTranCmpRsp extends EventHandlerAdvRspMessage
{
    //------------------------------------------------------------------------------------------

    protected Tran initTran (Node node, TranmgrMsg msg) throws Exception
    {
        // Node validation sits outside the try, so its exceptions reach the caller. Any Throwable
        // from building the transaction is recorded instead and turned into a null result.
        validateNode (node);

        try
        {
            return createTran (node, msg);
        }
        catch (Throwable e)
        {
            EventRecorder.recordEvent (e);
            return null;
        }
    }


    //------------------------------------------------------------------------------------------

    protected void copyFieldsFromMsgToTran (TranmgrMsg msg, Tran tran) throws Exception
    {
        // Each value is copied only when its field is present, so a reply that omits a field
        // leaves the transaction's existing value untouched.
        if (msg.isPrivFieldSet (20))
            tran.db.orig_auth_date_settle_rsp = msg.getPrivField (20);

        if (msg.isPrivFieldSet (22))
            tran.db.structured_data_rsp = msg.getPrivField (22);

        if (msg.isFieldSet (59))
            tran.db.sink_node_echo_data = msg.getField (59);
    }


    //------------------------------------------------------------------------------------------

    protected boolean isValidResponse (Node node, TranmgrMsg msg, Tran tran) throws Exception
    {
        // Delegates to the inherited five-argument check, passing the fixed values 3 and 514 for
        // this message kind.
        return super.isValidResponse (node, msg, tran, 3, 514);
    }


    //------------------------------------------------------------------------------------------

    protected void moveTranIntoNextState (TranmgrMsg msg, Tran tran) throws Exception
    {
        // The order decides precedence: a required sink-node advice wins over a control-node
        // notification, which wins over the default state 99. Only the advice branch stores the
        // original transaction info, and it does so before the state changes.
        if (tran.isSinkNodeAdviceIndicated())
        {
            // if we are required to send an advice to the sink node, first store the original 
            // transaction information 
            tran.initSinkNodeOriginalTranInfo (tran);
            tran.db.state = 5;
        }
        else if (tran.isControlNodeNotificationIndicated ())
        {
            tran.db.state = 97;
        }
        else
        {
            tran.db.state = 99;
        }
    }


    //------------------------------------------------------------------------------------------

    protected void processTran (TranmgrMsg msg, Tran tran) throws Exception
    {
        // Trace flags and field copying run before completeTranInitialization. A sink-unavailable
        // reply returns early and so skips the approval split and notifyAdviceResponseProcessed.
        initTraceFlags (msg, tran);

        copyFieldsFromMsgToTran (msg, tran);

        completeTranInitialization (tran);

        if (isSinkNodeUnavailableMsg (msg, tran))
        {
            handleSinkNodeUnavailableMsg (msg, tran);
            return;
        }

            if (isApprovedTransaction (msg, tran))
            {
                completeTranInitialization (tran);

                // Conversion runs before moveTranIntoNextState and handleApprovedAdvice, so both
                // see the final sink amounts and the amount impact set by the override below.
                convertCurrencyFromSink (msg, tran);

                updateReconEntityInfo (msg, tran);

                // inform the authorizer that a completion response has been received
                authorizerPostAdviceResponse (msg, tran);

                moveTranIntoNextState (msg, tran);

                handleApprovedAdvice (msg, tran);
            }
            else
                handleDeclinedAdvice (msg, tran);

            // Reached after either the approved or the declined branch, but never after a
            // sink-unavailable reply.
            notifyAdviceResponseProcessed (msg, tran);
    }


    /**
     *  Checks if the completion response was approved by the sink node.
     **/
    //------------------------------------------------------------------------------------------

    protected boolean isApprovedTransaction (TranmgrMsg msg, Tran tran) throws Exception
    {
        // Only the exact strings 00 and 25 count as approved; any other value is treated as a
        // decline.
        String rsp_code = msg.getField (39);
        
        if (   !rsp_code.equals ("00")
            && !rsp_code.equals ("25")
           )
        {
            return false;            
        }
        else
        {
            return true;
        }
    }


    /**
     *  Determines the currently correct values for some of the sink recon/entity 
     *  columns based on information that may have been received in the response 
     *  field. 
     **/
    //------------------------------------------------------------------------------------------

    protected void updateReconEntityInfo (TranmgrMsg msg, Tran tran) throws Exception
    {
        // The sink node object decides which recon/entity columns change, using the response
        // message.
        tran.mem.sink_node.updateReconEntityInfo (tran, msg);
    }


    /**
     *  Converts the amounts received from the sink node and determines the 
     *  amount impact on the account.
     **/
    //------------------------------------------------------------------------------------------

    protected void convertCurrencyFromSink (TranmgrMsg msg, Tran tran) throws Exception
    {
        // The inherited conversion fills sink_node_amount_final first, and the sign of the impact
        // is then taken from it. Credits and tran types 51 and 53 add it, debits and type 50
        // subtract it, and type 04 and every other type give 0. With a final amount of 2500, a
        // credit gives +2500 and a debit gives -2500. The credit test runs first, so a type
        // passing both tests is counted as a credit.
        super.convertCurrencyFromSink (msg, tran);

        // adjust the amount impact on the account
        if (   Iso8583.TranType.isCredit (tran.db.tran_type)
            || "51".equals (tran.db.tran_type)
            || "53".equals (tran.db.tran_type)
           )
        {
            tran.db.sink_node_amount_impact = +tran.db.sink_node_amount_final;
        }
        else if (   Iso8583.TranType.isDebit (tran.db.tran_type)
                 || "50".equals (tran.db.tran_type)
                )
        {
            if (tran.db.tran_type.equals ("04"))
                tran.db.sink_node_amount_impact = 0;
            else
                tran.db.sink_node_amount_impact = -tran.db.sink_node_amount_final;
        }
        else
            tran.db.sink_node_amount_impact = 0;
    }


    //------------------------------------------------------------------------------------------

    class ConvertCurrencyFromSinkAmountsHandler extends EventHandlerResponseMessage.ConvertCurrencyFromSinkAmountsHandler
    {
        protected void copyFromTranAmounts (Tran tran) throws Exception
        {
            // No conversion in this path: the final amount, cash and both fees are copied
            // one-to-one from the transaction amounts.
            tran.db.sink_node_amount_final  = tran.db.amount_tran_final;
            tran.db.sink_node_cash_final    = tran.db.amount_cash_final;
            tran.db.sink_node_fee_net       = tran.db.fee_tran_net;
            tran.db.sink_node_fee_proc      = tran.db.fee_tran_proc;
        }

        protected void copyFromMessage (TranmgrMsg msg, Tran tran) throws Exception
        {
            // Fields 5, 9 and 16 are always required. Fee fields 29 and 31 are required only when
            // fields 28 and 30 are set.
            msg.checkFieldPresence (tran.mem.sink_node, 5);
            msg.checkFieldPresence (tran.mem.sink_node, 9);
            msg.checkFieldPresence (tran.mem.sink_node, 16);                // date conversion

            if (msg.isFieldSet (28))
                msg.checkFieldPresence (tran.mem.sink_node, 29);            // net tran fee
            
            if (msg.isFieldSet (30))
                msg.checkFieldPresence (tran.mem.sink_node, 31);            // proc fee

            // The final amount is read with getAmount, while both fees are read signed.
            tran.db.sink_node_amount_final           = msg.getAmount (5);
            tran.db.sink_node_date_conversion        = msg.getField  (16);
            tran.db.sink_node_fee_net                = msg.getSignedAmount (29);
            tran.db.sink_node_fee_proc               = msg.getSignedAmount  (31);
        }
    }

    /**
     * Overrides the factory so that the inherited conversion step uses the nested handler above.
     */
    protected EventHandlerResponseMessage.ConvertCurrencyFromSinkAmountsHandler newConvertCurrencyFromSinkAmountsHandler () { return new ConvertCurrencyFromSinkAmountsHandler (); }
}
