package belvidor.core.tranmgr;

import belvidor.core.currency.Currency;

/**
 *  Processes a new incoming transaction request from a source node.
 **/
//------------------------------------------------------------------------------------------------------------

class EventHandlerTranReq extends EventHandlerReqReqMessage
{
    /**
     * In the shown code it is used only by respond, to run the sink and source conversions and the
     * pre-response processing.
     */
    private EventHandlerOnline event_handler_online = new EventHandlerOnlineTran ();

    //--------------------------------------------------------------------------------------------------------

    protected TranmgrMsg buildOnlineMsg (Tran tran) throws Exception
    {
        // without draft capture, build a transaction request
        if (tran.db.draft_capture == 0) 
            return tran.getTranReq (true);

        // otherwise build an authorization request
        else  
            return tran.getAuthReq (true);
    }


    //--------------------------------------------------------------------------------------------------------

    protected void handleRepeatDuplicate (Node node, Tran orig_tran, TranmgrMsg repeat_msg, XTmDuplicateTran e) throws Exception
    {
        // The inherited handling always runs first. A reply is sent only when the node is set to
        // respond to duplicate messages.
        super.handleRepeatDuplicate (node, orig_tran, repeat_msg, e);

        if (node.respondToDuplicateMessages ())
        {
            // build the original response message and keep its response code in priv field 39
            TranmgrMsg response_msg = orig_tran.getTranReqRsp ();
            // The original response code is saved in private field 39 before field 39 is
            // overwritten with 94, so the reply carries both values.
            response_msg.putPrivField (39, response_msg.getField(39));

            response_msg.putField (39, "94");
            // Echo data (59) and track data (35, 45) come from the repeat message rather than the
            // original response, so the reply carries the values the source just sent.
            response_msg.putField (59, repeat_msg.getField (59));

            response_msg.putField(35, repeat_msg.getField(35));
            response_msg.putField(45, repeat_msg.getField(45));
            
            // respond to the tran
            sendToSourceNodeOrNotifyAuthorizer (orig_tran, response_msg, node);
        }        
    }


    //--------------------------------------------------------------------------------------------------------

    protected void copyFieldsFromMsgToTran (TranmgrMsg msg, Tran tran) throws Exception
    {
        //
        // msg fields
        //        
        tran.db.msg_type              = msg.getMsgType ();
        // Every field is assigned without a presence check. The cash logic at the end reads
        // tran_type, the transaction currency and the additional amounts, so it has to stay after
        // all these assignments.
        tran.db.msg_class             = msg.getMsgClass ();
        tran.db.pan                   = msg.getField (2);
        tran.db.putTranProcessingCode (msg.getField (3));
        tran.db.amount_tran_requested = msg.getAmount (4);
        tran.db.gmt_date_time         = msg.getField (7);
        tran.db.source_node_sys_trace = msg.getField (11);
        // The sink-side request trace starts out equal to the source trace.
        tran.db.sink_node_req_sys_trace = tran.db.source_node_sys_trace;
        tran.db.time_local            = msg.getField (12);
        tran.db.date_local            = msg.getField (13);
        tran.db.expiry_date           = msg.getField (14);
        tran.db.merchant_type         = msg.getField (18);
        tran.db.pos_entry_mode        = msg.getField (22);
        tran.db.card_seq_nr           = msg.getField (23);
        tran.db.pos_condition_code    = msg.getField (25);
        tran.db.pos_pin_capture_code  = msg.getField (26);
        tran.db.auth_id_rsp_length    = msg.getField (27);
        tran.db.fee_tran_original     = msg.getSignedAmount (28);
        tran.db.fee_tran_proc         = msg.getSignedAmount  (30);
        tran.db.acquiring_inst        = msg.getField (32);
        tran.db.forwarding_inst       = msg.getField (33);
        tran.db.track2                = msg.getField (35);
        tran.db.ret_ref_no            = msg.getField (37);
        tran.db.service_restriction_code      = msg.getField (40);
        tran.db.card_acceptor_term_id = msg.getField (41);
        tran.db.card_acceptor_id_code = msg.getField (42);
        tran.db.card_acceptor_name_loc = msg.getField (43);
        tran.db.track1                = msg.getField (45);
        tran.db.currency_code_tran                       = msg.getField (49);
        // PIN data, security info, the additional amounts, CVV2 and similar card-verification data
        // go to tran.mem rather than tran.db.
        tran.mem.source_node_pin_data = msg.getField (52);
        tran.mem.source_node_security_info  = msg.getField(53);    
        tran.mem.additional_amounts   = msg.getAdditionalAmounts (); 
        tran.db.msg_reason_code_req_in = msg.getField (56);
        tran.db.source_node_echo_data      = msg.getField (59);        
        tran.db.extended_payment_code = msg.getField (67);
        tran.db.source_node_original_data = msg.getField (90);
        tran.db.payee      = msg.getField (98);
        tran.db.receiving_inst     = msg.getField (100);
        tran.db.account_id_1       = msg.getField (102);
        tran.db.account_id_2       = msg.getField (103);
        tran.db.pos_data_code         = msg.getField (123);

        //
        // msg priv fields
        //        
        tran.db.source_node_key        	 = msg.getPrivField (2);
        tran.db.pos_data               	 = msg.getPrivField (4);
        tran.db.service_station_data     = msg.getPrivField (5);
        // The authorization profile and, below, the account type qualifiers are set through put
        // methods rather than direct assignment.
        tran.db.putAuthorizationProfile  (msg.getPrivField (6));

        tran.db.check_data = msg.getPrivField(7);

        tran.db.source_node_retention_data = msg.getPrivField (8);
        tran.db.source_node_additional_data           = msg.getPrivField (9); 
        tran.mem.cvv2                  = msg.getPrivField (10);
        tran.db.source_node_original_key                = msg.getPrivField (11);
        tran.db.terminal_owner               = msg.getPrivField (12);
        tran.db.pos_geographic_data           = msg.getPrivField (13);
        tran.db.sponsor_bank               = msg.getPrivField (14);
        tran.db.address_verification_data      = msg.getPrivField (15);
        tran.db.address_verification_result    = msg.getPrivField (16);

        tran.mem.validation_data       = msg.getPrivField (18);

        tran.db.bank_details             = msg.getPrivField (19);

        tran.db.orig_auth_date_settle_req= msg.getPrivField (20);
        tran.db.structured_data_req 	 = msg.getPrivField (22);

        tran.db.payee_name_and_address = msg.getPrivField (23);
        tran.db.payer_account = msg.getPrivField (24);
        tran.db.icc_data_req              = msg.getPrivField (25);
        tran.db.source_node_original_node = msg.getPrivField (26);
        tran.db.card_verification_result = msg.getPrivField (27);
        tran.mem.american_express_cid  = msg.getPrivField (28);
        tran.mem.secure_3d_data        = msg.getPrivField (29);
        tran.db.secure_3d_result               = msg.getPrivField (30);

        tran.db.ucaf_data_req             = msg.getPrivField (32);
        
        tran.db.extended_tran_type        = msg.getPrivField (33);
        tran.db.putAccountTypeQualifiers  (msg.getPrivField (34));
        tran.db.acquirer_network_id       = msg.getPrivField (35);
        
        // Type 01 treats the whole requested amount as cash. Goods-and-services with cash back
        // takes additional amount type 40 in the transaction currency and rejects cash above the
        // total. For example, 3000 cash on 2000 requested throws XTmCashAmountInvalid. Other types
        // leave the cash amount unchanged.
        if (tran.db.tran_type.equals ("01"))
        {
            tran.db.amount_cash_requested  = tran.db.amount_tran_requested;
        }
        else if (tran.isGoodsAndServicesWithCashBack ())
        {   
            tran.db.amount_cash_requested = tran.mem.getAdditionalAmount (null, "40", tran.db.currency_code_tran); 
            if (tran.db.amount_cash_requested > tran.db.amount_tran_requested)
                throw new XTmCashAmountInvalid (tran, tran.db.amount_cash_requested, tran.db.amount_tran_requested);
        }
    }


    /**
     *  Determines the sink amounts, conversion rate and conversion date, either
     *  by converting the source or transaction amounts into the sink currency,
     *  or by copying the source amounts.
     **/
    //--------------------------------------------------------------------------------------------------------

    class ConvertCurrencyToSinkAmountsHandler extends EventHandlerRequestMessage.ConvertCurrencyToSinkAmountsHandler
    {
        /**
         * Converts the source-currency amounts into the sink currency. All four amounts are passed
         * to getRate, and the single rate it returns converts each of them.
         */
        protected void convertUsingSourceAmounts (Tran tran) throws Exception
        {
            Currency  source_currency		= new Currency (tran.db.source_node_currency_code); 
            Currency  sink_currency			= new Currency (tran.db.sink_node_currency_code);
            double    rate                  = source_currency.getRate
                                                              (
                                                                sink_currency, 
                                                                new double[]
                                                                {
                                                                    tran.db.source_node_amount_requested,
                                                                    tran.db.source_node_cash_requested,
                                                                    tran.db.source_node_fee_original,
                                                                    tran.db.source_node_fee_proc
                                                                }
                                                              );
                                                              
            // Only the conversion date comes from the transaction; the four sink amounts are
            // derived from the source amounts.
            tran.db.sink_node_date_conversion    = tran.getConversionDate (); 
            tran.db.sink_node_amount_requested   = Currency.convert (tran.db.source_node_amount_requested, rate);
            tran.db.sink_node_cash_requested		 = Currency.convert (tran.db.source_node_cash_requested,   rate);
            tran.db.sink_node_fee_original       = Currency.convert (tran.db.source_node_fee_original, rate);
            tran.db.sink_node_fee_proc           = Currency.convert (tran.db.source_node_fee_proc, rate);                                                                   
            // The stored rate is the sink amount divided by the transaction amount, not the
            // source-to-sink rate. It stays expressed against the transaction currency. With 10000
            // requested and 12500 at the sink, it is 1.25. A zero transaction amount gives 0.00.
            double    settlement_rate       = 0.00;
            // This guard keeps a zero transaction amount from being used as a divisor.
            if (tran.db.amount_tran_requested != 0.00)
                settlement_rate             = tran.db.sink_node_amount_requested/tran.db.amount_tran_requested;
            tran.db.sink_node_conversion_rate    = Currency.getRate (settlement_rate);
        }
                                                
                                                
        //--------------------------------------------------------------------------------------------------------
                                                
        protected void convertUsingTranAmounts (Tran tran) throws Exception
        {
            // Same steps as convertUsingSourceAmounts, but the inputs are the transaction-currency
            // amounts. The stored sink rate is the conversion rate itself, so it needs no
            // division.
            Currency  tran_currency         = new Currency (tran.db.currency_code_tran); 
            Currency  sink_currency         = new Currency (tran.db.sink_node_currency_code);                                          
            double    rate                  = tran_currency.getRate
                                                            (
                                                               sink_currency, 
                                                               new double[]
                                                               {
                                                                    tran.db.amount_tran_requested,
                                                                    tran.db.amount_cash_requested,
                                                                    tran.db.fee_tran_original,
                                                                    tran.db.fee_tran_proc
                                                               }
                                                            );
            // The rate is stored before the amounts are converted, through Currency.getRate, in
            // the same form as the other stored rates.
            tran.db.sink_node_conversion_rate    = Currency.getRate (rate);
            tran.db.sink_node_date_conversion    = tran.getConversionDate ();
            tran.db.sink_node_amount_requested   = Currency.convert (tran.db.amount_tran_requested,  rate);
            tran.db.sink_node_cash_requested     = Currency.convert (tran.db.amount_cash_requested, rate);
            tran.db.sink_node_fee_original       = Currency.convert (tran.db.fee_tran_original, rate);
            tran.db.sink_node_fee_proc           = Currency.convert (tran.db.fee_tran_proc, rate);
        }

        protected void copyFromSourceAmounts (Tran tran) throws Exception
        {
            // No conversion in this path: the rate, date and all four amounts are copied unchanged
            // from the source side.
            tran.db.sink_node_conversion_rate    = tran.db.source_node_conversion_rate;
            tran.db.sink_node_date_conversion    = tran.db.source_node_date_conversion;
            tran.db.sink_node_amount_requested   = tran.db.source_node_amount_requested;
            tran.db.sink_node_cash_requested     = tran.db.source_node_cash_requested;
            tran.db.sink_node_fee_original       = tran.db.source_node_fee_original;
            tran.db.sink_node_fee_proc           = tran.db.source_node_fee_proc;
        }
    }

    /**
     * Overrides the factory so the inherited sink conversion uses the nested handler above.
     */
    protected EventHandlerRequestMessage.ConvertCurrencyToSinkAmountsHandler newConvertCurrencyToSinkAmountsHandler () { return new ConvertCurrencyToSinkAmountsHandler (); }


    //--------------------------------------------------------------------------------------------------------

    protected void initTransmitCounter (Tran tran)
    {
        // Requests use the request-specific initialisation of the transmit counter.
        tran.initTransmitCounterForRequest ();
    }


    //--------------------------------------------------------------------------------------------------------

    protected EventHandlerRequestMessage.ProcessingExceptionHandler getProcessingExceptionHandler ()
    {
        // A new handler instance is returned on every call.
        return new ProcessingExceptionHandler ();
    }


    //--------------------------------------------------------------------------------------------------------

    class ProcessingExceptionHandler extends EventHandlerReqReqMessage.ProcessingExceptionHandler
    {
        protected void appendSinkNodeAdviceForDeclinedReq (Tran tran) throws Exception
        {
            // mark the declined request as stand-in and queue an advice for the sink node
            tran.db.stand_in = 1;
            // stand_in and state 5 are set before the advice sys trace is taken and the tran is
            // appended, so the queued tran already carries them.
            tran.db.state = 5;

            // get the advice system trace for the sink node
            tran.mem.sink_node.setAdvSysTrace (tran);

            // default the advice message reason code
            if (tran.db.msg_reason_code_adv == null)
                tran.db.msg_reason_code_adv = "4001";

            // add to the sink node queue
            tran.mem.sfwd_queue.append (tran);
        }
    }

    class ConvertCurrencyFromSourceAmountsHandler extends EventHandlerRequestMessage.ConvertCurrencyFromSourceAmountsHandler
    {
        protected void copyFromTranAmounts (Tran tran) throws Exception
        {
            // No conversion in this path: the source currency is the transaction currency, the
            // conversion date is the local date, and the rate is the fixed string 61000000.
            tran.db.source_node_currency_code   = tran.db.currency_code_tran;
            tran.db.source_node_conversion_rate = "61000000";
            tran.db.source_node_date_conversion = tran.db.date_local;
            tran.db.source_node_amount_requested       = tran.db.amount_tran_requested;
            tran.db.source_node_cash_requested         = tran.db.amount_cash_requested;
            tran.db.source_node_fee_original           = tran.db.fee_tran_original;
            tran.db.source_node_fee_proc               = tran.db.fee_tran_proc;
        }

        protected void convertFromTranAmounts (Tran tran) throws Exception
        {
            // The source currency comes from the source node, not the message. It is stored with
            // the rate so that the source amounts and their currency code stay consistent.
            String   currency_code_node = tran.mem.source_node.getCurrencyCode (tran);
            Currency tran_currency = new Currency (tran.db.currency_code_tran);
            Currency source_currency    = new Currency (currency_code_node);
            double   rate               = tran_currency.getRate 
                                          ( 
                                            source_currency, 
                                            new double[]
                                            {
                                              tran.db.amount_tran_requested,
                                              tran.db.amount_cash_requested,
                                              tran.db.fee_tran_original,
                                              tran.db.fee_tran_proc
                                            }
                                           );
            // The rate and amounts below come from one getRate call over all four transaction
            // amounts, so all of them are converted at the same rate.
            tran.db.source_node_currency_code    = currency_code_node;
            tran.db.source_node_conversion_rate  = Currency.getRate (rate);
            tran.db.source_node_date_conversion  = tran.getConversionDate ();
            tran.db.source_node_amount_requested = Currency.convert (tran.db.amount_tran_requested,  rate);
            tran.db.source_node_cash_requested         = Currency.convert (tran.db.amount_cash_requested, rate);
            tran.db.source_node_fee_original           = Currency.convert (tran.db.fee_tran_original, rate);
            tran.db.source_node_fee_proc               = Currency.convert (tran.db.fee_tran_proc, rate);
        }

        protected void copyFromMessage (TranmgrMsg msg, Tran tran) throws Exception
        {
            // Currency code (50), rate (9), date (16) and requested amount (5) are always
            // required. Fee fields 29 and 31 are required only when fields 28 and 30 are set.
            msg.checkFieldPresence (tran.mem.source_node, 50);
            msg.checkFieldPresence (tran.mem.source_node, 9);
            msg.checkFieldPresence (tran.mem.source_node, 16);                // date conversion
            msg.checkFieldPresence (tran.mem.source_node, 5);                 // requested amount
            
            
            if (msg.isFieldSet (28))
                msg.checkFieldPresence (tran.mem.source_node, 29);            // net tran fee
            
            if (msg.isFieldSet (30))
                msg.checkFieldPresence (tran.mem.source_node, 31);            // proc fee
            
            // The rate and date are kept as the message's strings, not recomputed. Fees are read
            // as signed amounts.
            tran.db.source_node_amount_requested       = msg.getAmount (5);
            tran.db.source_node_conversion_rate        = msg.getField  (9);
            tran.db.source_node_date_conversion        = msg.getField  (16);
            tran.db.source_node_currency_code			     = msg.getField  (50);            
            tran.db.source_node_fee_original           = msg.getSignedAmount (29);
            tran.db.source_node_fee_proc               = msg.getSignedAmount  (31);
            
            // The cash rule matches the one in copyFieldsFromMsgToTran, but additional amount type
            // 40 is looked up in the source currency from field 50.
            if (tran.db.tran_type.equals ("01"))
                tran.db.source_node_cash_requested  = tran.db.source_node_amount_requested;
            else if (tran.isGoodsAndServicesWithCashBack ())
                tran.db.source_node_cash_requested = tran.mem.getAdditionalAmount (null, "40", tran.db.source_node_currency_code);            
        }
    }

    /**
     * Overrides the factory so the inherited source conversion uses the nested handler above.
     */
    protected EventHandlerRequestMessage.ConvertCurrencyFromSourceAmountsHandler newConvertCurrencyFromSourceAmountsHandler () { return new ConvertCurrencyFromSourceAmountsHandler (); }
    //--------------------------------------------------------------------------------------------------------

    /**
     *  Initializes the transaction from the request and either authorizes it 
     *  locally or sends it online. A request with an invalid PIN is responded 
     *  to directly.
     **/
    // ------------------------------------------------------------------------------------------------------
    public void processTran (TranmgrMsg msg, Tran tran) throws Exception
    {
        // An XTmCryptoVerifyPinInvalid thrown anywhere in the sequence is caught and answered
        // through respond; every other exception propagates to the caller.
        try
        {
            initTraceFlags (msg, tran);

            copyFieldsFromMsgToTran (msg, tran);

            initOtherDbFields (tran);

            // Original transaction info is retrieved before validation, so validateTranInfo can
            // rely on it.
            retrieveOriginalTranInfo (tran);

            validateTranInfo (tran, msg);

            completeTranInitialization (tran);

            initSourceNodeInfo (msg, tran);

            // must always be run 
            selectRoute (tran);
            
            // Original transaction info is initialised only after routing, once the route is
            // known.
            initOriginalTranInfo (msg, tran);

            // we must know the amount, currency code and conversion rate of the source node in order
            // to complete the initialisation of the sink node amounts.
            convertCurrencyFromSource (msg, tran);

            // Sink info is set after routing and after source conversion, so it can use both.
            initSinkNodeInfo (msg, tran);

            initCardAndAccountInfo (tran);
            
            initTransmitCounter (tran);

            // The sink conversion reads the source_node amounts, rate and date when it copies or
            // converts from the source side. It therefore has to follow convertCurrencyFromSource
            // and initSinkNodeInfo.
            convertCurrencyToSink (tran);

            // A true result means the transaction is answered or injected without going online.
            if (attemptLocalAuthorization (msg, tran))       
                injectOrRespond   (msg, tran);
            else
                injectOrSendOnline(msg, tran);
        }
        catch (XTmCryptoVerifyPinInvalid ce)
        {
            // The response is built from whatever state the transaction had reached when the PIN
            // check failed.
            respond (tran);
        }
    }

    protected void respond (Tran tran) throws Exception
    {
        // The sink conversion reads tran.msg, and the source conversion follows from the result.
        // Trace type, verification results and processBeforeResponding come next, and only then is
        // the request response built and sent.
        event_handler_online.convertCurrencyFromSink (tran.msg, tran); 
        event_handler_online.convertCurrencyToSource (tran);
        // The source trace message type is set to 528 before the response is built.
        tran.setTraceMsgTypeSource (528);
        tran.initCardAndAddressVerificationResults ();
        event_handler_online.processBeforeResponding (tran, 1);

        // respond to the tran
        sendToSourceNodeOrNotifyAuthorizer (tran, tran.getTranReqRsp ());
    }
}
