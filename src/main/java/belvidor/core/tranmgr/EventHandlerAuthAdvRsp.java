/*
 * Applies an authorization advice response from the sink node to a stored transaction. processTran
 * first checks for a sink-unavailable message and hands it off without further work. On approval
 * it copies a few message fields, completes initialization and fills the sink-currency amounts
 * through the nested handler. It then updates recon info, posts to the authorizer, sets the next
 * state and runs the approved-advice step. A decline goes to handleDeclinedAdvice, and both of
 * these paths end with notifyAdviceResponseProcessed.
 */
package belvidor.core.tranmgr;

import belvidor.core.message.bitmap.ReplacementAmounts;

/**
 * Updates Tran in DB.
 * Handles authorization advice responses arriving from the sink node.
 **/
class EventHandlerAuthAdvRsp extends EventHandlerAdvRspMessage
{
    /**
     * Fills the sink_node_* amount, fee, rate and currency fields in one of two ways: from the
     * sink-currency fields of the response, or by copying the transaction-currency values
     * unchanged.
     */
    class ConvertCurrencyFromSinkAmountsHandler extends EventHandlerResponseMessage.ConvertCurrencyFromSinkAmountsHandler
    {
        /**
         * The final amount defaults to the requested amount unless replacement amounts are
         * present, in which case their settlement amount wins. The approved amount is always set
         * last from the final amount.
         */
        protected void copyFromMessage (TranmgrMsg msg, Tran tran) throws Exception
        {
            ReplacementAmounts replacement_amounts = null;

            replacement_amounts = msg.getReplacementAmounts ();

            tran.db.sink_node_amount_requested  = msg.getFieldAsDouble (5);
            // When replacement amounts exist, the final amount is left unset here and is assigned
            // in the replacement block below, so that block must stay after this one.
            if (replacement_amounts == null)
            {
                tran.db.sink_node_amount_final  = tran.db.sink_node_amount_requested;
            }
            // For tran_type "01" the whole amount is treated as cash, so the cash requested and
            // approved values mirror the requested amount.
            if (tran.db.tran_type.equals ("01"))
            {
                tran.db.sink_node_cash_requested  = tran.db.sink_node_amount_requested;
                tran.db.sink_node_cash_approved   = tran.db.sink_node_cash_requested;
                if (replacement_amounts == null)
                {
                    tran.db.sink_node_cash_final  = tran.db.sink_node_cash_requested;
                }
            }

            tran.db.sink_node_conversion_rate    = msg.getField       (9);
            tran.db.sink_node_date_conversion    = msg.getField       (16);
            // Fees are signed amounts, and the net fee is simply the original fee, with no
            // adjustment.
            tran.db.sink_node_fee_original       = msg.getSignedAmount (29);
            tran.db.sink_node_fee_net            = tran.db.sink_node_fee_original;
            tran.db.sink_node_fee_proc           = msg.getSignedAmount (31);

            tran.db.sink_node_currency_code = msg.getField (50);

            // getAdditionalAmount below reads tran.mem.additional_amounts, so they must be loaded
            // first.
            tran.mem.additional_amounts = msg.getAdditionalAmounts ();

            if (tran.isGoodsAndServicesWithCashBack ())
            {
                // With no sink currency code, the type "40" lookup is skipped and the cash fields
                // keep whatever values they already had.
                if (tran.db.sink_node_currency_code != null)
                {
                    tran.db.sink_node_cash_requested = tran.mem.getAdditionalAmount (null, "40", tran.db.sink_node_currency_code);
                    tran.db.sink_node_cash_approved  = tran.db.sink_node_cash_requested;
                }
                if (replacement_amounts == null)
                {
                    tran.db.sink_node_cash_final = tran.db.sink_node_cash_requested;
                }
            }

            //
            // replacement amounts, when present, override the final amounts
            //
            if (replacement_amounts != null)
            {
                // we expect the replacement amounts to be in sink currency
                tran.db.sink_node_amount_final = Double.valueOf (replacement_amounts.getSettlementAmount ());

                // For tran_type "01" the cash final follows the replaced final amount, just as it
                // followed the requested amount above.
                if (tran.db.tran_type.equals ("01"))
                {
                    tran.db.sink_node_cash_final = tran.db.sink_node_amount_final;
                }
            }
            // Example: requested 100.00 and replacement settlement 80.00 give final and approved
            // 80.00, while requested stays 100.00.
            tran.db.sink_node_amount_approved = tran.db.sink_node_amount_final;
        }

        /**
         * Used when sink amounts equal transaction amounts: the sink currency is the transaction
         * currency and the conversion date is the local date.
         */
        protected void copyFromTranAmounts (Tran tran) throws Exception
        {
            tran.db.sink_node_currency_code         = tran.db.currency_code_tran;
            tran.db.sink_node_date_conversion       = tran.db.date_local;
            // The same fixed rate string is used on the source side in EventHandlerAuthReq
            // whenever amounts are copied one to one.
            tran.db.sink_node_conversion_rate       = "61000000";
            tran.db.sink_node_amount_requested      = tran.db.amount_tran_requested;
            tran.db.sink_node_amount_approved       = tran.db.amount_tran_approved;
            tran.db.sink_node_amount_final          = tran.db.amount_tran_final;
            tran.db.sink_node_cash_requested        = tran.db.amount_cash_requested;
            tran.db.sink_node_cash_approved         = tran.db.amount_cash_approved;
            tran.db.sink_node_cash_final            = tran.db.amount_cash_final;
            tran.db.sink_node_fee_original          = tran.db.fee_tran_original;
            tran.db.sink_node_fee_net               = tran.db.fee_tran_net;
            tran.db.sink_node_fee_proc              = tran.db.fee_tran_proc;
        }
    }

    /**
     * Runs after authorizerPostAdviceResponse and before handleApprovedAdvice. The state is 97
     * while a control node notification is indicated but not yet completed, and 99 otherwise.
     */
    protected void moveTranIntoNextState (TranmgrMsg msg, Tran tran) throws Exception
    {
        if (tran.isControlNodeNotificationIndicated () && !tran.isControlNodeNotificationCompleted ())
        {
            tran.db.state = 97;
        }
        else
        {
            tran.db.state = 99;
        }
    }

    /**
     * Echo data and the private field 20 settle date are overwritten only when the response
     * carries them, so earlier values survive. Retention data is assigned in every case.
     */
    protected void copyFieldsFromMsgToTran (TranmgrMsg msg, Tran tran) throws Exception
    {
        if (msg.isFieldSet (59))
        {
            tran.db.sink_node_echo_data = msg.getField (59);
        }

        tran.db.sink_node_retention_data = msg.getPrivField (8);

        if (msg.isPrivFieldSet (20))
        {
            tran.db.orig_auth_date_settle_rsp = msg.getPrivField (20);
        }
    }

    /**
     * An advice response with no matching transaction is dropped without any action.
     */
    protected void handleTranNotFound (String switch_key, Node node, TranmgrMsg msg) throws Exception
    {
        // nothing to do when the transaction is not found
    }

    protected EventHandlerResponseMessage.ConvertCurrencyFromSinkAmountsHandler newConvertCurrencyFromSinkAmountsHandler ()
    {
        return new ConvertCurrencyFromSinkAmountsHandler ();
    }

    protected void updateReconEntityInfo (TranmgrMsg msg, Tran tran) throws Exception
    {
        tran.mem.sink_node.updateReconEntityInfo (tran, msg);
    }

    /**
     * Delegates to the base check, passing the fixed arguments 5 and 288.
     */
    protected boolean isValidResponse (Node node, TranmgrMsg msg, Tran tran) throws Exception
    {
        return super.isValidResponse (node, msg, tran, 5, 288);
    }

    protected void processTran (TranmgrMsg msg, Tran tran) throws Exception
    {
        initTraceFlags (msg, tran);

        if (isSinkNodeUnavailableMsg (msg, tran))
        {
            handleSinkNodeUnavailableMsg (msg, tran);
            // Returning here means a sink-unavailable message never reaches
            // notifyAdviceResponseProcessed.
            return;
        }
        else if (isApprovedTransaction (msg, tran))
        {
            // take all the field informations which would be needed ...
            copyFieldsFromMsgToTran (msg, tran);

            completeTranInitialization (tran);

            // Runs after completeTranInitialization so the transaction is fully set up before the
            // sink amounts are written.
            convertCurrencyFromSink (msg, tran);

            updateReconEntityInfo (msg, tran);

            authorizerPostAdviceResponse (msg, tran);

            // The state is set before handleApprovedAdvice runs, so that step sees 97 or 99.
            moveTranIntoNextState (msg, tran);

            handleApprovedAdvice (msg, tran);
        }
        else
        {
            handleDeclinedAdvice (msg, tran);
        }

        // Runs for both approved and declined advices, but not for the sink-unavailable case.
        notifyAdviceResponseProcessed (msg, tran);
    }
}
