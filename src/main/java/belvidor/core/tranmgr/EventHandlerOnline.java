/*
 * Decides the follow-up work an online transaction needs before its source is answered, and fills
 * currency fields. processBeforeResponding either defers to source completion handling and saves,
 * or copies approved amounts to final amounts and picks one follow-up. The order is sink
 * completion, then sink reversal, sink advice and control node notification; if none applies it
 * sets the final state and saves. The reversal and advice paths set states 4 and 5 and append to
 * the online store-and-forward queue, while the notification path sets 97 and sends.
 * convertCurrencyFromSink fills sink node amounts from configuration or the sink response, and
 * convertCurrencyToSource then derives source node amounts. Subclasses supply the completion
 * checks and original data elements.
 */
package belvidor.core.tranmgr;

import belvidor.core.currency.Currency;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;

/**
*  Abstract event handler class used to handle online transactions.
*  <p>
*/
abstract class EventHandlerOnline
{
    /**
     * Default no-op; EventHandlerOnlineTran overrides it to queue a completion.
     */
    protected void appendSinkNodeCompletion (Tran tran) throws Exception
    {
        // assert: tran.isSinkNodeCompletionRequiredForTranReq () == true

        // does nothing by default - overridden by subclass
    }
    
    /**
     * Sets state 5, the advice trace and a reason code, then queues the transaction for an advice
     * to the sink node.
     */
    protected void appendSinkNodeAdvice (Tran tran) throws Exception
    {
        // set final state values
        tran.db.state = 5;

        tran.mem.sink_node.setAdvSysTrace (tran);
        // An existing advice reason is kept. Otherwise sink capability 2 with full-auth
        // notification gives "1003", and anything else gives "4001".
        if (tran.db.msg_reason_code_adv == null)
        {
            if (tran.mem.sink_node.getAuthCapability () == 2
                && tran.mem.sink_node.shouldNotifyForFullAuth ())
            {
                tran.db.msg_reason_code_adv = "1003";                
            }
            else
            {
                tran.db.msg_reason_code_adv = "4001";
            }
        }

        // Original data elements are built only when a request response was stored.
        if (tran.db.in_req_rsp != null) // is a/c or tran response outstanding?
        {
            setSinkNodeOriginalDataElements (tran);
        }
        
        // When early notification applies, the control node is notified before the advice is
        // queued rather than afterwards.
        if (tran.isControlNodeNotificationIndicated ()
            && tran.mem.control_node.shouldNotifyEarlyForAdvices ())
        {
            tran.sendControlNodeNotification ();
        }

        // append the transaction to the on-line store and forward queue
        tran.mem.sfwd_queue.append (tran);
    }

    /**
     * Expects the sink node fields to be filled already, for example by convertCurrencyFromSink.
     */
    protected void convertCurrencyToSource (Tran tran) throws Exception
    {
        if (tran.db.source_node_currency_code == null) // we have no source node
            return;

        // With equal currency codes the sink values, including the rate, are copied unchanged.
        // Otherwise the transaction amounts are converted with the source node's own rate.
        if (tran.db.source_node_currency_code.equals (tran.db.sink_node_currency_code))
        {
            tran.db.source_node_conversion_rate = tran.db.sink_node_conversion_rate;
            tran.db.source_node_amount_approved = tran.db.sink_node_amount_approved;
            tran.db.source_node_cash_approved = tran.db.sink_node_cash_approved;
            tran.db.source_node_fee_net = tran.db.sink_node_fee_net;            
            tran.db.source_node_fee_proc = tran.db.sink_node_fee_proc;            
        }
        else
        {
            // Computed fields
            double rate = Currency.getRate (tran.db.source_node_conversion_rate);
            tran.db.source_node_amount_approved 
                = Currency.convert (tran.db.amount_tran_approved, rate);
            tran.db.source_node_cash_approved 
                = Currency.convert (tran.db.amount_cash_approved, rate);
            tran.db.source_node_fee_net = Currency.convert (tran.db.fee_tran_net, rate);
            tran.db.source_node_fee_proc = Currency.convert (tran.db.fee_tran_proc, rate);
        }
    }
    
    protected boolean isControlNodeNotificationRequired (Tran tran) throws Exception
    {
        return tran.isControlNodeNotificationRequired ();
    }

    protected abstract boolean isSinkNodeCompletionRequired (Tran tran) throws Exception;

    protected boolean isSinkNodeAdviceRequired (Tran tran) throws Exception
    {
        return tran.isSinkNodeAdviceRequiredForAuthOrTranReq ();
    }
    
    /**
     * Only INSERT inserts; UPDATE or any other value updates.
     */
    private void updateTranInDatabase (Tran tran, int db_action) throws Exception
    {
        if (db_action == DatabaseAction.INSERT)
        {
            Config.tran_cache.insert (tran);
        }
        else
        {
            Config.tran_cache.update (tran);
        }
    }

    protected void handleSourceNodeCompletionRequired (Tran tran) throws Exception
    {
        // assert: tran.isSourceNodeCompletionRequiredForTranReq () == true

        // does nothing by default - overridden by subclass
    }

    /**
     * Approved amounts become final for the source node, the sink node and the transaction alike.
     */
    protected void updateFinalAmounts (Tran tran) throws Exception
    {
        tran.db.source_node_amount_final = tran.db.source_node_amount_approved;
        tran.db.source_node_cash_final = tran.db.source_node_cash_approved;
        tran.db.sink_node_amount_final = tran.db.sink_node_amount_approved;
        tran.db.sink_node_cash_final = tran.db.sink_node_cash_approved;
        tran.db.amount_tran_final = tran.db.amount_tran_approved;
        tran.db.amount_cash_final = tran.db.amount_cash_approved;
    }

    protected abstract void setSinkNodeOriginalDataElements (Tran tran) 
        throws XFieldUnableToConstruct;
    
    /**
     * Overridden in EventHandlerOnlineTran to give 98 for draft_capture 2.
     */
    protected void moveTranToFinalState (Tran tran) throws Exception
    {
        tran.db.state = 99;
    }
    
    protected abstract boolean isSourceNodeCompletionRequired (Tran tran) throws Exception;
    
    protected boolean isSinkNodeReversalRequired (Tran tran) throws Exception
    {
        return tran.isSinkNodeReversalRequiredForAuthOrTranReq ();
    }

    /**
     * Only null codes are defaulted, to response code 68 and reason 4021. State 4, the sink node's
     * reversal trace number and the original data elements are set before queueing, so the queued
     * reversal carries them.
     */
    protected void appendSinkNodeReversal (Tran tran) throws Exception
    {
        // set final state values
        if (tran.db.rsp_code_rev == null)
        {
            tran.db.rsp_code_rev = "68";
        }

        if (tran.db.msg_reason_code_rev == null)
        {
            tran.db.msg_reason_code_rev = "4021";
        }

        tran.db.state = 4;
        tran.mem.sink_node.setRevSysTrace (tran);

        setSinkNodeOriginalDataElements (tran);

        if (tran.isControlNodeNotificationIndicated ()
            && tran.mem.control_node.shouldNotifyEarlyForAdvices ())
        {
            tran.sendControlNodeNotification ();
        }
        
        // append the transaction to the on-line store and forward queue
        tran.mem.sfwd_queue.append (tran);
    }    

    /**
     * The cache is written only in the source completion and final-state branches. Paths that
     * append or send leave the write to that follow-up.
     */
    protected void processBeforeResponding (Tran tran, int db_action) throws Exception
    {
        if (isSourceNodeCompletionRequired (tran))
        {
            handleSourceNodeCompletionRequired (tran);
            updateTranInDatabase (tran, db_action);
        }
        else
        {
            // Final amounts are fixed before the follow-up is chosen, so every follow-up below
            // sees them.
            updateFinalAmounts (tran);
            
            if (isControlNodeNotificationRequired (tran))
            {
                tran.indicateControlNodeNotification ();
            }

            if (isSinkNodeCompletionRequired (tran))
            {
                appendSinkNodeCompletion (tran);
            }
            else
            {
                if (isSinkNodeReversalRequired (tran))
                {
                    tran.indicateSinkNodeReversal ();
                }

                // check if advice is required
                boolean conceptual_advice_required = tran.isConceptualSinkNodeAdvRequired ();
                if (conceptual_advice_required || isSinkNodeAdviceRequired (tran))
                {
                    tran.indicateSinkNodeAdvice ();
                }
                
                // This tests the stored indication, so a reversal indicated earlier also wins over
                // an advice here.
                if (tran.isSinkNodeReversalIndicated ())
                {
                    appendSinkNodeReversal (tran);
                }                
                else if (tran.isSinkNodeAdviceIndicated () && ! conceptual_advice_required)
                {
                    appendSinkNodeAdvice (tran);
                }
                else if (tran.isControlNodeNotificationIndicated ())
                {
                    appendControlNodeNotification (tran);
                }
                else // no additional actions - write the entry to the database and respond
                {
                    // The final state is set before the save so the stored entry carries it.
                    moveTranToFinalState (tran);
                    updateTranInDatabase (tran, db_action);
                }
            }
        }
    }

    /**
     * Field 50 is read only for message types 272 and 528 and a non-null msg. Case 2.2 can
     * therefore only run with a message present.
     */
    protected void convertCurrencyFromSink (TranmgrMsg msg, Tran tran) throws Exception
    {
        // Settlement (conversion) rates and settlement amounts could be applicable
        // in the case of acquisitions

        String currency_code_settle_received = null;        
        if (msg != null
            && (msg.getMsgType () == 272
            || msg.getMsgType () == 528))
        {
            currency_code_settle_received = msg.getField (50);
        }

        /*
            CASE 1:  Configured to always convert
         */
        if (tran.mem.sink_node.shouldConvertCurrency ())
        {
            // Computed sink node fields
            double rate = Currency.getRate (tran.db.sink_node_conversion_rate);

            // fully approved - reuse the requested sink node amounts
            if (tran.db.amount_tran_requested == tran.db.amount_tran_approved) 
            {
                tran.db.sink_node_amount_approved = tran.db.sink_node_amount_requested;
                tran.db.sink_node_cash_approved = tran.db.sink_node_cash_requested;
            }
            else // amounts have been partially approved, so we need to recalculate the approved
            {
                tran.db.sink_node_amount_approved = Currency.convert (tran.db.amount_tran_approved, rate);
                tran.db.sink_node_cash_approved = Currency.convert (tran.db.amount_cash_approved, rate);
            }

            // reuse the original sink node fee when the net fee is unchanged
            if (tran.db.fee_tran_original == tran.db.fee_tran_net)
            {
                tran.db.sink_node_fee_net = tran.db.sink_node_fee_original;
            }
            else
            {
                tran.db.sink_node_fee_net = Currency.convert (tran.db.fee_tran_net, rate);
            }
            // The processing fee is always reconverted, unlike the net fee.
            tran.db.sink_node_fee_proc = Currency.convert (tran.db.fee_tran_proc, rate);
        }

        /*
            CASE 2:  Not configured to convert
         */
        else
        {
            /*
                CASE 2.1:  No mid-flight settlement currency
             */
            if (currency_code_settle_received == null)
            {
                // Computed sink node fields
                tran.db.sink_node_currency_code = tran.db.currency_code_tran;
                tran.db.sink_node_conversion_rate = "61000000"; // rate of 1
                // Without conversion the sink node mirrors the transaction currency, its amounts
                // and fees, and the local date.
                tran.db.sink_node_date_conversion = tran.db.date_local;
                
                tran.db.sink_node_amount_requested = tran.db.amount_tran_requested;
                tran.db.sink_node_cash_requested = tran.db.amount_cash_requested;

                tran.db.sink_node_fee_original = tran.db.fee_tran_original;
                tran.db.sink_node_fee_proc = tran.db.fee_tran_proc;


                tran.db.sink_node_amount_approved = tran.db.amount_tran_approved;
                tran.db.sink_node_cash_approved = tran.db.amount_cash_approved;
                tran.db.sink_node_fee_net = tran.db.fee_tran_net;
            }
            /*
                CASE 2.2:  Must set conversion details based on mid-flight settlement
             */
            else
           {
                // CASE A: declined outright
                if (tran.db.rsp_code_req_rsp != null
                    && ! Iso8583.RspCode.isApprove (tran.db.rsp_code_req_rsp))
               {
                   // just set approved amounts to zero
                   tran.db.sink_node_amount_approved = 0;
                   // A declined response only zeroes the approved sink values and returns, leaving
                   // requested amounts and fees as they were.
                   tran.db.sink_node_cash_approved = 0;
                   tran.db.sink_node_fee_net = 0;
                   return;
               }

                // CASE B: f050 settlement currency given, check the settlement fields are present
                msg.checkFieldPresence (tran.mem.sink_node, 50);
                // Presence checks run before any field is read. Field 29 is required only when 28
                // is set, and 31 only when 30 is set.
                msg.checkFieldPresence (tran.mem.sink_node, 9);
                msg.checkFieldPresence (tran.mem.sink_node, 16);
                msg.checkFieldPresence (tran.mem.sink_node, 5);
                if (msg.isFieldSet (28))
                {
                    msg.checkFieldPresence (tran.mem.sink_node, 29);
                }
                if (msg.isFieldSet (30))
                {
                    msg.checkFieldPresence (tran.mem.sink_node, 31);
                }

                // Computed sink node fields
                tran.db.sink_node_amount_approved = msg.getAmount (5); // f005
                tran.db.sink_node_conversion_rate = msg.getField (9);      // f009
                tran.db.sink_node_date_conversion = msg.getField (16); // f016

                // Absent fee fields leave the earlier sink fee values in place.
                if (msg.isFieldSet (29))
                {
                    tran.db.sink_node_fee_net = msg.getSignedAmount (29); 
                }

                if (msg.isFieldSet (31))
                {
                    tran.db.sink_node_fee_proc = msg.getSignedAmount (31);
                }
            
                // settlement currency from f050

                tran.db.sink_node_currency_code = currency_code_settle_received; 

                // Defaulted values
                if (tran.db.tran_type.equals ("01"))
                {
                    // the whole settlement amount is cash
                    tran.db.sink_node_cash_approved = tran.db.sink_node_amount_approved;
                }
                else if (tran.isGoodsAndServicesWithCashBack ())
                {
                    // get the cash back amount from the additional amounts
                    tran.db.sink_node_cash_approved = tran.mem.getAdditionalAmount 
                        (null, "40", tran.db.sink_node_currency_code);
                }

                // Requested and original sink values are overwritten with the settled ones, so
                // requested equals approved afterwards.
                tran.db.sink_node_amount_requested = tran.db.sink_node_amount_approved;
                tran.db.sink_node_cash_requested = tran.db.sink_node_cash_approved;
                tran.db.sink_node_fee_original = tran.db.sink_node_fee_net;
           }
        }
    }

    /**
     * Sets state 97 for a notification to the control node. A missing advice reason is taken from
     * the outgoing request reason.
     */
    protected void appendControlNodeNotification (Tran tran) throws Exception
    {
        // set final status values
        tran.db.state = 97;
        if (tran.db.msg_reason_code_adv == null)
        {
            tran.db.msg_reason_code_adv = tran.db.msg_reason_code_req_out;
        }
        tran.sendControlNodeNotification ();
    }

    /**
     * Passed to updateTranInDatabase to choose between insert and update.
     */
    protected static class DatabaseAction
    {
        public static final int INSERT = 1;
        public static final int UPDATE = 2;

        DatabaseAction ()
        {
        }
    }
}
