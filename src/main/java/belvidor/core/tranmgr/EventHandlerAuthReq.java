/*
 * Processes an authorization request from the source node. processTran copies the message fields
 * into tran.db and tran.mem, then initializes, validates and routes the transaction. It fills
 * source-currency amounts and then sink-currency amounts through nested handlers, and either
 * answers locally or sends the request online. An invalid-PIN exception from any step is caught
 * and answered at once through respond. respond borrows conversion and pre-response steps from an
 * EventHandlerOnlineAuth instance. Repeated duplicates can be answered with the original response,
 * re-tagged as a duplicate.
 */
package belvidor.core.tranmgr;

import belvidor.core.currency.Currency;

/**
 * Handles authorization requests arriving from the source node.
**/
class EventHandlerAuthReq extends EventHandlerReqReqMessage
{
    /**
     * Created once per handler and used only by respond, so local and invalid-PIN answers get the
     * same sink and source currency handling as online responses.
     */
    private EventHandlerOnline event_handler_online = new EventHandlerOnlineAuth ();

    /**
     * Builds the message sent online from the transaction's stored fields, passing true to
     * getAuthReq.
     */
    protected TranmgrMsg buildOnlineMsg (Tran tran) throws Exception
    {
        return tran.getAuthReq (true);
    }

    /**
     * The base handling always runs first. Only nodes configured to answer duplicates get the
     * original response back, with its code moved to private field 39 and field 39 set to "94".
     */
    protected void handleRepeatDuplicate (Node node, Tran orig_tran, TranmgrMsg repeat_msg, XTmDuplicateTran e) throws Exception
    {
        super.handleRepeatDuplicate (node, orig_tran, repeat_msg, e);

        if (node.respondToDuplicateMessages())
        {
            TranmgrMsg response_msg = orig_tran.getAuthReqRsp ();
            // keep the original response code in private field 39
            response_msg.putPrivField (39, response_msg.getField (39));
            response_msg.putField (39, "94");//duplicate transaction
            // Echo data, track 2 and track 1 are taken from the repeat rather than the original,
            // so the answer matches the message the source just sent.
            response_msg.putField (59, repeat_msg.getField (59));
            response_msg.putField (35, repeat_msg.getField (35));
            response_msg.putField (45, repeat_msg.getField (45));
            sendToSourceNodeOrNotifyAuthorizer (orig_tran, response_msg, node);
        }
    }

    /**
     * Maps message fields and private fields onto the transaction. Sensitive or transient items,
     * such as PIN data, security info, CVV2, validation data and 3-D Secure data, go to tran.mem
     * rather than tran.db. The method ends by deriving the cash amount and rejecting cash back
     * larger than the total.
     */
    protected void copyFieldsFromMsgToTran (TranmgrMsg msg, Tran tran) throws Exception
    {
        tran.db.msg_type                = msg.getMsgType         ();
        tran.db.msg_class               = msg.getMsgClass        ();

        tran.db.pan                     = msg.getField (2);
        tran.db.putTranProcessingCode (msg.getField (3));
        tran.db.amount_tran_requested   = msg.getAmount (4);
        tran.db.gmt_date_time           = msg.getField (7);
        tran.db.source_node_sys_trace   = msg.getField (11);
        // The sink trace number starts out equal to the source trace number.
        tran.db.sink_node_req_sys_trace = tran.db.source_node_sys_trace;
        tran.db.time_local              = msg.getField (12);
        tran.db.date_local              = msg.getField (13);
        tran.db.expiry_date             = msg.getField (14);

        tran.db.merchant_type           = msg.getField (18);
        tran.db.pos_entry_mode          = msg.getField (22);
        tran.db.card_seq_nr             = msg.getField (23);
        tran.db.pos_condition_code      = msg.getField (25);
        tran.db.pos_pin_capture_code    = msg.getField (26);
        tran.db.auth_id_rsp_length      = msg.getField (27);
        tran.db.fee_tran_original       = msg.getSignedAmount (28);
        tran.db.fee_tran_proc           = msg.getSignedAmount (30);
        tran.db.acquiring_inst          = msg.getField (32);
        tran.db.forwarding_inst         = msg.getField (33);
        tran.db.track2                  = msg.getField (35);
        tran.db.ret_ref_no              = msg.getField (37);
        tran.db.service_restriction_code = msg.getField (40);
        tran.db.card_acceptor_term_id   = msg.getField (41);
        tran.db.card_acceptor_id_code   = msg.getField (42);
        tran.db.card_acceptor_name_loc  = msg.getField (43);
        tran.db.track1                  = msg.getField (45);
        tran.db.currency_code_tran      = msg.getField (49);

        tran.mem.source_node_pin_data  = msg.getField (52);
        tran.mem.source_node_security_info  = msg.getField (53);
        // Must be loaded before the cash-back lookup at the end of this method, which reads
        // tran.mem.
        tran.mem.additional_amounts            = msg.getAdditionalAmounts    ();

        tran.db.msg_reason_code_req_in  = msg.getField (56);
        tran.db.auth_life_cycle = msg.getField (57);
        tran.db.source_node_echo_data  = msg.getField (59);
        tran.db.extended_payment_code  = msg.getField (67);
        tran.db.source_node_original_data  = msg.getField (90);

        tran.db.payee = msg.getField (98);
        tran.db.receiving_inst  = msg.getField (100);
        tran.db.account_id_1    = msg.getField (102);
        tran.db.account_id_2    = msg.getField (103);
        tran.db.pos_data_code   = msg.getField (123);

        tran.db.source_node_key                = msg.getPrivField (2);

        tran.db.pos_data                  = msg.getPrivField (4);
        tran.db.service_station_data      = msg.getPrivField (5);
        tran.db.putAuthorizationProfile (msg.getPrivField (6));
        tran.db.check_data                = msg.getPrivField (7);
        tran.db.source_node_retention_data = msg.getPrivField (8);
        tran.db.source_node_additional_data = msg.getPrivField (9);
        tran.mem.cvv2                     = msg.getPrivField (10);
        tran.db.source_node_original_key   = msg.getPrivField (11);

        tran.db.terminal_owner                    = msg.getPrivField (12);
        tran.db.pos_geographic_data               = msg.getPrivField (13);
        tran.db.sponsor_bank                      = msg.getPrivField (14);
        tran.db.address_verification_data         = msg.getPrivField (15);
        tran.db.address_verification_result       = msg.getPrivField (16);

        tran.mem.validation_data            = msg.getPrivField (18);
        tran.db.bank_details                      = msg.getPrivField (19);
        tran.db.orig_auth_date_settle_req         = msg.getPrivField (20);

        tran.db.structured_data_req               = msg.getPrivField (22);
        tran.db.payee_name_and_address            = msg.getPrivField (23);
        tran.db.payer_account                     = msg.getPrivField (24);
        tran.db.icc_data_req                      = msg.getPrivField (25);

        tran.db.source_node_original_node  = msg.getPrivField (26);
        tran.db.card_verification_result          = msg.getPrivField (27);
        tran.mem.american_express_cid           = msg.getPrivField (28);
        tran.mem.secure_3d_data                 = msg.getPrivField (29);
        tran.db.secure_3d_result                  = msg.getPrivField (30);
        tran.db.ucaf_data_req                = msg.getPrivField (32);
        tran.db.extended_tran_type                = msg.getPrivField (33);
        tran.db.putAccountTypeQualifiers (msg.getPrivField (34));
        tran.db.acquirer_network_id               = msg.getPrivField (35);
    
        //
        // Set the cash amount: the whole amount for tran_type 01, the additional
        // cash amount for goods and services with cash back
        //
        if (tran.db.tran_type.equals ("01"))
        {
            tran.db.amount_cash_requested = tran.db.amount_tran_requested;
        }
        else if (tran.isGoodsAndServicesWithCashBack ())
        {
            // The cash portion is additional amount type "40" in the transaction currency.
            tran.db.amount_cash_requested = tran.mem.getAdditionalAmount (null, "40", tran.db.currency_code_tran);
            
            // Equal amounts are accepted. For example, 50.00 cash back on a 40.00 total throws
            // XTmCashAmountInvalid, while 40.00 on 40.00 passes.
            if (tran.db.amount_cash_requested > tran.db.amount_tran_requested)
            {
                throw new XTmCashAmountInvalid (tran, tran.db.amount_cash_requested, tran.db.amount_tran_requested);
            }
        }
    }

    /**
     * Factory override, so the base request flow uses this class's sink conversion rules.
     */
    protected EventHandlerRequestMessage.ConvertCurrencyToSinkAmountsHandler newConvertCurrencyToSinkAmountsHandler ()
    {
        return new EventHandlerAuthReq.ConvertCurrencyToSinkAmountsHandler ();
    }


    /**
     * Starts the retransmission counter in its request form.
     */
    protected void initTransmitCounter (Tran tran)
    {
        tran.initTransmitCounterForRequest ();
    }

    /**
     * Supplies the nested handler, whose declined-request path queues a sink advice.
     */
    protected EventHandlerRequestMessage.ProcessingExceptionHandler getProcessingExceptionHandler ()
    {
        return new EventHandlerAuthReq.ProcessingExceptionHandler ();
    }

    /**
     * Factory override, so the base request flow uses this class's source conversion rules.
     */
    protected EventHandlerRequestMessage.ConvertCurrencyFromSourceAmountsHandler newConvertCurrencyFromSourceAmountsHandler ()
    {
        return new EventHandlerAuthReq.ConvertCurrencyFromSourceAmountsHandler ();
    }

    /**
     * Provides three ways to fill the sink_node_* requested, cash and fee amounts: convert from
     * source amounts, convert from transaction amounts, or copy source amounts unchanged.
     */
    class ConvertCurrencyToSinkAmountsHandler extends EventHandlerRequestMessage.ConvertCurrencyToSinkAmountsHandler
    {
        /**
         * Converts the source-currency amounts with a source-to-sink rate built from the two
         * currencies and the four source amounts. Only the stored rate is derived from the
         * transaction amount instead, as explained below.
         */
        protected void convertUsingSourceAmounts (Tran tran) throws Exception
        {
            Currency  source_currency = new Currency (tran.db.source_node_currency_code);
            Currency  sink_currency   = new Currency (tran.db.sink_node_currency_code);

            double   rate = source_currency.getRate
                (sink_currency,
                new double[] {tran.db.source_node_amount_requested,  tran.db.source_node_cash_requested,
                    tran.db.source_node_fee_original,          tran.db.source_node_fee_proc});
            tran.db.sink_node_date_conversion       = tran.getConversionDate ();
            tran.db.sink_node_amount_requested      = Currency.convert (tran.db.source_node_amount_requested               , rate);
            tran.db.sink_node_cash_requested        = Currency.convert (tran.db.source_node_cash_requested         , rate);
            tran.db.sink_node_fee_original          = Currency.convert (tran.db.source_node_fee_original           , rate);
            tran.db.sink_node_fee_proc              = Currency.convert (tran.db.source_node_fee_proc               , rate);

            // The stored sink rate is not the source-to-sink rate. It is the effective rate from
            // the transaction currency: for example, transaction 100.00 and sink 150.00 give 1.5.
            // A zero transaction amount gives a rate of 0.00.
            double settlement_rate = 0.00;
            if (tran.db.amount_tran_requested != 0.00)
                settlement_rate = tran.db.sink_node_amount_requested / tran.db.amount_tran_requested;
            tran.db.sink_node_conversion_rate     = Currency.getRate (settlement_rate);

        }

        /**
         * Unlike the source-based path, the stored rate here is the same transaction-to-sink rate
         * that is applied to the amounts.
         */
        protected void convertUsingTranAmounts (Tran tran) throws Exception
        {
            Currency  tran_currency = new Currency (tran.db.currency_code_tran);
            Currency  sink_currency   = new Currency (tran.db.sink_node_currency_code);

            double   rate = tran_currency.getRate
                (sink_currency,
                new double[] {tran.db.amount_tran_requested,  tran.db.amount_cash_requested,
                    tran.db.fee_tran_original,          tran.db.fee_tran_proc});
            tran.db.sink_node_conversion_rate     = Currency.getRate (rate);
            tran.db.sink_node_date_conversion       = tran.getConversionDate ();
            tran.db.sink_node_amount_requested      = Currency.convert (tran.db.amount_tran_requested               , rate);
            tran.db.sink_node_cash_requested        = Currency.convert (tran.db.amount_cash_requested         , rate);
            tran.db.sink_node_fee_original          = Currency.convert (tran.db.fee_tran_original           , rate);
            tran.db.sink_node_fee_proc              = Currency.convert (tran.db.fee_tran_proc               , rate);
        }

        /**
         * Copies the rate, date and amounts straight from the source-side fields, so those fields
         * must already be filled by the source conversion.
         */
        protected void copyFromSourceAmounts (Tran tran) throws Exception
        {
            tran.db.sink_node_conversion_rate       = tran.db.source_node_conversion_rate;
            tran.db.sink_node_date_conversion       = tran.db.source_node_date_conversion;

            tran.db.sink_node_amount_requested      = tran.db.source_node_amount_requested               ;
            tran.db.sink_node_cash_requested        = tran.db.source_node_cash_requested         ;
            tran.db.sink_node_fee_original          = tran.db.source_node_fee_original           ;
            tran.db.sink_node_fee_proc              = tran.db.source_node_fee_proc               ;
        }
    }

    /**
     * Overrides the declined-request step so that a sink advice is queued for store-and-forward.
     */
    class ProcessingExceptionHandler extends EventHandlerReqReqMessage.ProcessingExceptionHandler
    {
        protected void appendSinkNodeAdviceForDeclinedReq (Tran tran) throws Exception
        {
            tran.db.stand_in  = 1;
            tran.db.state     = 5;
            tran.mem.sink_node.setAdvSysTrace (tran);
            // default advice reason code
            if (tran.db.msg_reason_code_adv == null)
            {
                tran.db.msg_reason_code_adv = "4001";
            }
            tran.mem.sfwd_queue.append (tran);
        }
    }
    
    /**
     * Fills the source_node_* fields from the message's source-currency fields, converts them from
     * transaction amounts, or copies them unchanged.
     */
    class ConvertCurrencyFromSourceAmountsHandler extends EventHandlerRequestMessage.ConvertCurrencyFromSourceAmountsHandler
    {
        /**
         * Fields 50, 9, 16 and 5 are checked for every message. The source fee fields 29 and 31
         * are checked only when the matching transaction fee fields 28 and 30 are present.
         */
        protected void copyFromMessage (TranmgrMsg msg, Tran tran) throws Exception
        {
            msg.checkFieldPresence (tran.mem.source_node, 50);
            msg.checkFieldPresence (tran.mem.source_node, 9);
            msg.checkFieldPresence (tran.mem.source_node, 16);
            msg.checkFieldPresence (tran.mem.source_node, 5);
            if (msg.isFieldSet (28))
                msg.checkFieldPresence (tran.mem.source_node, 29);
            if (msg.isFieldSet (30))
                msg.checkFieldPresence (tran.mem.source_node, 31);

            tran.db.source_node_amount_requested      = msg.getAmount (5);
            tran.db.source_node_conversion_rate       = msg.getField       (9);
            tran.db.source_node_date_conversion       = msg.getField       (16);
            tran.db.source_node_currency_code       = msg.getField (50);
            tran.db.source_node_fee_original   = msg.getSignedAmount (29);
            tran.db.source_node_fee_proc = msg.getSignedAmount (31);
            
            // Mirrors the cash rules of copyFieldsFromMsgToTran, but in source currency and
            // without the cash-exceeds-total check.
            if (tran.db.tran_type.equals ("01"))
            {
                tran.db.source_node_cash_requested  = tran.db.source_node_amount_requested;
            }
            else if (tran.isGoodsAndServicesWithCashBack ())
            {
                tran.db.source_node_cash_requested = tran.mem.getAdditionalAmount (null, "40", tran.db.source_node_currency_code);
            }
        }

        /**
         * The source currency comes from the node's getCurrencyCode for this transaction. The
         * transaction amounts are converted with a transaction-to-source rate, and that rate is
         * stored as given.
         */
        protected void convertFromTranAmounts (Tran tran) throws Exception
        {
            String currency_code_node = tran.mem.source_node.getCurrencyCode (tran);
            Currency  tran_currency = new Currency (tran.db.currency_code_tran);
            Currency  source_currency = new Currency (currency_code_node);

            double   rate = tran_currency.getRate
                (source_currency,
                new double[] {tran.db.amount_tran_requested,  tran.db.amount_cash_requested,
                    tran.db.fee_tran_original,          tran.db.fee_tran_proc});
            tran.db.source_node_currency_code   = currency_code_node;
            tran.db.source_node_conversion_rate     = Currency.getRate (rate);
            tran.db.source_node_date_conversion       = tran.getConversionDate ();
            tran.db.source_node_amount_requested      = Currency.convert (tran.db.amount_tran_requested               , rate);
            tran.db.source_node_cash_requested        = Currency.convert (tran.db.amount_cash_requested         , rate);
            tran.db.source_node_fee_original          = Currency.convert (tran.db.fee_tran_original           , rate);
            tran.db.source_node_fee_proc              = Currency.convert (tran.db.fee_tran_proc               , rate);
        }

        /**
         * Used when no conversion applies: the source currency is the transaction currency, with
         * the fixed rate string and the local date.
         */
        protected void copyFromTranAmounts (Tran tran) throws Exception
        {
            tran.db.source_node_currency_code         = tran.db.currency_code_tran;
            tran.db.source_node_conversion_rate       = "61000000";
            tran.db.source_node_date_conversion       = tran.db.date_local;
            tran.db.source_node_amount_requested      = tran.db.amount_tran_requested;
            tran.db.source_node_cash_requested        = tran.db.amount_cash_requested;
            tran.db.source_node_fee_original          = tran.db.fee_tran_original;
            tran.db.source_node_fee_proc              = tran.db.fee_tran_proc;
        }
    }

    /**
     * Order matters. Fields are copied before validation, and convertCurrencyFromSource runs
     * before convertCurrencyToSink because the sink handlers can read the source_node_* amounts it
     * fills.
     */
    public void processTran (TranmgrMsg msg, Tran tran) throws Exception
    {
        try
        {
            initTraceFlags (msg, tran);

            // take all the field information which would be needed ...
            copyFieldsFromMsgToTran (msg, tran);

            // This will set additional db fields not set by copyFieldsFromMsgToTran.
            initOtherDbFields (tran);

            retrieveOriginalTranInfo (tran);

            //
            // Check that we can process this transaction.
            //
            validateTranInfo (tran, msg);

            completeTranInitialization (tran);

            // source node information
            initSourceNodeInfo (msg, tran);

            // select the route
            selectRoute (tran);

            initOriginalTranInfo (msg, tran);

            // convert source currency
            convertCurrencyFromSource (msg, tran);

            // sink stuff
            initSinkNodeInfo (msg, tran);

            initCardAndAccountInfo (tran);

            // init transmit counter
            initTransmitCounter (tran);

            // convert sink stuff
            convertCurrencyToSink (tran);

            //
            // respond locally if authorized here, otherwise send online
            //
            if (attemptLocalAuthorization  (msg, tran))
            {
                injectOrRespond (msg, tran);
            }
            else
            {
                injectOrSendOnline (msg, tran);
            }
        }
        catch (XTmCryptoVerifyPinInvalid ce)
        {
            // invalid PIN - immediate response
            tran.setTraceMsgTypeSource (272);
            respond (tran);
            return;
        }
    }

    /**
     * Fills the sink fields from tran.msg, then the source-currency response amounts, through the
     * online handler. It then sets trace type 272, initializes the card and address verification
     * results, and runs processBeforeResponding with 1 before sending the authorization response.
     */
    protected void respond (Tran tran) throws Exception
    {
        // set sink conversion fields
        event_handler_online.convertCurrencyFromSink  (tran.msg, tran);

        //
        // Set response source currency information
        //
        event_handler_online.convertCurrencyToSource (tran);
        tran.setTraceMsgTypeSource (272);
        tran.initCardAndAddressVerificationResults();

        event_handler_online.processBeforeResponding (tran, 1);
        sendToSourceNodeOrNotifyAuthorizer (tran, tran.getAuthReqRsp ());
    }
}
