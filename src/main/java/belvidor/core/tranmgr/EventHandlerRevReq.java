package belvidor.core.tranmgr;

import belvidor.core.currency.Currency;
import belvidor.core.currency.XCurrencyNotFound;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.util.XSoftwareFailure;

/**
 * Reversal Request Handler.
 */
class
EventHandlerRevReq extends EventHandlerReqReqMessage
{
    /**
     * Has the original transaction request not received a response yet from the
     * sink node?
     * 
     * @param tran The reversal request whose original transaction is checked.
     * 
     * @return <code>true</code> if the original request is still in flight;
     * <code>false</code> if not.
     */
    private boolean
    isOriginalRequestInFlight(Tran tran)
    {
        // Expects the original to be present. processTran calls this only after
        // retrieveOriginalTranInfo, and isOriginalTranMandatory returns true.
        Tran original_tran = tran.mem.getOriginalTran();

        if (original_tran.db.state == 1)
        {
            return true; 
        }

        return false;
    }

    /**
     * Should we force post a reversal?
     * 
     * @param tran The reversal request we are processing.
     * @param original_req_in_flight Has the original request not received a
     *        response yet?
     * 
     * @return true if we should force post a reversal; false otherwise
     * 
     * @throws Exception
     */
    protected boolean
    shouldForcePost(Tran tran, boolean original_req_in_flight)
        throws
            Exception
    {
        Tran original_tran = tran.mem.getOriginalTran();
        
        // If the original is still in flight and the sink node does not
        // reverse in-flight transactions, force the reversal through.
        if (original_req_in_flight && 
            !tran.mem.sink_node.shouldReverseInflightTrans())
        {
            return(true);
        }
        
        // If an advice was previously sent for the original and stand-in is
        // allowed, the reversal must be put through.
        //
        if (original_tran.wasAdviceSentForTran() && tran.mem.standin_allowed)
        {
            return true;
        }
        
        // Reversals following draft capture advice originals must be put
        // through.
        if (!((original_tran.db.msg_type == 544 || 
               original_tran.db.msg_type == 545) &&
               original_tran.db.draft_capture == 2))
        {
            return(false);
        }

        return(true);
    }

    /**
     * Build the reversal request message.
     * 
     * @param tran The reversal request.
     * 
     * @return the reversal request message.
     * 
     * @throws Exception
     */
    protected TranmgrMsg 
    buildOnlineMsg(Tran tran)
        throws
            Exception
    {
        return (tran.getRevReq(true));
    }

    /**
     * Responds to a repeat reversal request message.
     * 
     * @param source_node The source node that sent the repeat message.
     * @param orig_tran The original reversal request.
     * @param repeat_msg The repeat request message.
     * @param exception Exception stating the reason this message was detected as
     *        a duplicate.
     * 
     * @throws Exception
     */
    protected void 
    handleRepeatDuplicate(Node source_node, Tran orig_tran, 
                          TranmgrMsg repeat_msg, 
                          XTmDuplicateTran exception)
        throws
            Exception
    {
        // The base handling always runs. A response is sent only when the source node responds to
        // duplicates.
        super.handleRepeatDuplicate(source_node, orig_tran, repeat_msg,
                                    exception);

        if (source_node.respondToDuplicateMessages())
        {
            TranmgrMsg response_msg = orig_tran.getRevReqRsp();
            // The original response code is saved in private field 39 before field 39 is
            // overwritten with "94".
            response_msg.putPrivField(39,
                                      response_msg.getField(39));
            response_msg.putField(39, "94");
            // Fields 59, 35 and 45 are echoed from the repeat so the response matches the repeat
            // rather than the first request.
            response_msg.putField(59, repeat_msg.getField(59));
            response_msg.putField(35, repeat_msg.getField(35));
            response_msg.putField(45, repeat_msg.getField(45));

            sendToSourceNodeOrNotifyAuthorizer(orig_tran, response_msg, source_node);
        }
    }
    
    /**
     * Copies values from the given <code>msg</code> to the given <code>tran</code>
     * Properties. This method populates all properties that can be identified 
     * without any state information.
     * 
     * @param msg The incoming message.
     * @param tran The transaction objected mapped from the message.
     * 
     * @throws Exception
     */
    protected void 
    copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran)
        throws
            Exception
    {
        tran.db.msg_type = msg.getMsgType();
        tran.db.msg_class = msg.getMsgClass();

        tran.db.pan = msg.getField(2);
        tran.db.putTranProcessingCode(msg.getField(3));
        tran.db.amount_tran_requested = msg.getAmount(4);
        
        tran.db.gmt_date_time = msg.getField(7);

        tran.db.source_node_sys_trace = msg.getField(11); 
        // The sink request trace mirrors the source trace. Line 295 keeps them equal when the
        // trace comes from the original.
        tran.db.sink_node_req_sys_trace = tran.db.source_node_sys_trace; 
        tran.db.time_local = msg.getField(12);
        tran.db.date_local = msg.getField(13);
        tran.db.expiry_date = msg.getField(14);
        tran.db.merchant_type = msg.getField(18);
        tran.db.pos_entry_mode = msg.getField(22);
        tran.db.card_seq_nr = msg.getField(23);      
        tran.db.pos_condition_code = msg.getField(25);
        tran.db.pos_pin_capture_code = msg.getField(26);
        tran.db.auth_id_rsp_length = msg.getField(27);         
        tran.db.fee_tran_proc = msg.getSignedAmount(30);
        tran.db.acquiring_inst = msg.getField(32);
        tran.db.forwarding_inst = msg.getField(33);
        tran.db.track2 = msg.getField(35);
        tran.db.ret_ref_no = msg.getField(37);
        tran.db.auth_id_rsp = msg.getField(38);
        tran.db.service_restriction_code = msg.getField(40);
        tran.db.card_acceptor_term_id = msg.getField(41);
        tran.db.card_acceptor_id_code = msg.getField(42);
        tran.db.card_acceptor_name_loc = msg.getField(43);
        tran.db.track1 = msg.getField(45);      
        tran.db.currency_code_tran = msg.getField(49);
        tran.mem.source_node_pin_data = msg.getField(52);
        tran.mem.source_node_security_info = msg.getField(53);  
        tran.mem.additional_amounts = msg.getAdditionalAmounts();                
        tran.db.msg_reason_code_req_in = msg.getField(56);
        
        tran.db.source_node_echo_data = msg.getField(59);
        
        tran.db.extended_payment_code = msg.getField(67);

        tran.db.source_node_original_data = 
            msg.getField(90);

        tran.db.payee = msg.getField(98);           
        tran.db.receiving_inst = msg.getField(100); 
        tran.db.account_id_1 = msg.getField(102);     
        tran.db.account_id_2 = msg.getField(103);

        tran.db.pos_data_code = msg.getField(123);     

        tran.db.source_node_key = msg.getPrivField(2); 
        tran.db.pos_data = msg.getPrivField(4);           
        tran.db.service_station_data = msg.getPrivField(5);
        tran.db.putAuthorizationProfile(msg.getPrivField(6));  
        tran.db.check_data = msg.getPrivField(7);
        tran.db.source_node_retention_data = msg.getPrivField(8);  
        tran.db.source_node_additional_data = msg.getPrivField(9);
        tran.mem.cvv2 = msg.getPrivField(10);                           
        tran.db.source_node_original_key = msg.getPrivField(11);  
        tran.db.terminal_owner = msg.getPrivField(12);               
        tran.db.pos_geographic_data = msg.getPrivField(13);      
        tran.db.sponsor_bank = msg.getPrivField(14);   
        tran.db.address_verification_data = msg.getPrivField(15);
        tran.db.address_verification_result = msg.getPrivField(16);             
        tran.mem.validation_data = msg.getPrivField(18);            
        tran.db.bank_details = msg.getPrivField(19);  
        tran.db.orig_auth_date_settle_req = msg.getPrivField(20);
        tran.db.structured_data_req = msg.getPrivField(22);  
        tran.db.payee_name_and_address = msg.getPrivField(23);  
        tran.db.payer_account = msg.getPrivField(24);
        tran.db.icc_data_req = msg.getPrivField(25);         
        tran.db.source_node_original_node = msg.getPrivField(26);   
        tran.db.card_verification_result = msg.getPrivField(27);
        tran.mem.american_express_cid = msg.getPrivField(28);
        tran.mem.secure_3d_data = msg.getPrivField(29);
        tran.db.secure_3d_result = msg.getPrivField(30);                                    
        tran.db.extended_tran_type = msg.getPrivField(33);
        tran.db.putAccountTypeQualifiers(msg.getPrivField(34));
        tran.db.acquirer_network_id = msg.getPrivField(35);
        
        // Cash back amount taken from the additional amounts.
        if (tran.isGoodsAndServicesWithCashBack())
        {
            // Cash back is the additional amount of type "40" in the transaction currency.
            // Approved and final cash start equal to the request.
            tran.db.amount_cash_requested = 
                tran.mem.getAdditionalAmount(null, "40", tran.db.currency_code_tran);
            tran.db.amount_cash_approved = tran.db.amount_cash_requested;
            tran.db.amount_cash_final = tran.db.amount_cash_requested;
        }
  
        // Check for replacement amounts.
        ReplacementAmounts replacement_amounts = msg.getReplacementAmounts();

        // Without replacement amounts, final amount and net fee are 0.0. That zero is what makes
        // the positive-amount check in validateReversalAttempt not apply.
        if (replacement_amounts != null)
        {
            tran.db.amount_tran_final = replacement_amounts.getTranAmountAsDouble();
            tran.db.fee_tran_net = replacement_amounts.getTranFeeAsDouble();  
        }
        else
        {
            tran.db.amount_tran_final = 0.0;
            tran.db.fee_tran_net = 0.0;
        }
        
        // Runs after the replacement amounts, so for type "01" the cash final equals the
        // replacement amount, or 0.0 without one.
        if (tran.db.tran_type.equals("01"))
        {
         	tran.db.amount_cash_requested = tran.db.amount_tran_requested;
         	tran.db.amount_cash_final = tran.db.amount_tran_final;
        }
    }

    /**
     * Copies values from the original transaction. This method also
     * populates variables used for processing the reversal.
     * 
     * @param msg The incoming reversal request.
     * @param tran The current reversal transaction fields to be populated.
     */
    private void 
    copyFieldsFromOriginalTran(TranmgrMsg msg, Tran tran)
    {
        Tran original_tran = tran.mem.getOriginalTran();

        if (original_tran == null)
        {
            return;
        }

        // Fields missing from the request are taken from the original.
        //
        if (!msg.isFieldSet(4))
        {
            tran.db.amount_tran_requested = original_tran.db.amount_tran_requested;
        }
            
        if (tran.db.gmt_date_time == null)
        {
            tran.db.gmt_date_time = original_tran.db.gmt_date_time;
        }
        
        if (!msg.isFieldSet(11))
        {
            tran.db.source_node_sys_trace = original_tran.db.source_node_sys_trace;
            tran.db.sink_node_req_sys_trace = tran.db.source_node_sys_trace;
        }
        
        if (tran.db.pos_entry_mode == null)
        {
            tran.db.pos_entry_mode = original_tran.db.pos_entry_mode;
        }
        if (tran.db.pos_condition_code == null)
        {
            tran.db.pos_condition_code = original_tran.db.pos_condition_code;
        }
        if (tran.db.card_acceptor_term_id == null)
        {
            tran.db.card_acceptor_term_id = original_tran.db.card_acceptor_term_id;
        }
        if (tran.db.card_acceptor_id_code == null)
        {
            tran.db.card_acceptor_id_code = original_tran.db.card_acceptor_id_code;
        }
        if (tran.db.card_acceptor_name_loc == null)
        {
            tran.db.card_acceptor_name_loc = original_tran.db.card_acceptor_name_loc;
        }
        if (tran.db.currency_code_tran == null)
        {
            tran.db.currency_code_tran = original_tran.db.currency_code_tran;
        }
        // These values are always taken from the original, even when the request carries its own.
        tran.db.time_local = original_tran.db.time_local;
        tran.db.date_local = original_tran.db.date_local;
        tran.db.pos_data_code = original_tran.db.pos_data_code;
        
        tran.db.source_node_amount_requested = original_tran.db.source_node_amount_requested;
        tran.db.source_node_conversion_rate = original_tran.db.source_node_conversion_rate;
        tran.db.source_node_date_conversion = original_tran.db.source_node_date_conversion;
        tran.db.source_node_currency_code = original_tran.db.source_node_currency_code;
        tran.db.source_node_fee_original = original_tran.db.source_node_fee_original;
        
        if (tran.db.merchant_type == null)
        {
            tran.db.merchant_type = original_tran.db.merchant_type;
        }

        if (tran.db.card_seq_nr == null)
        {
            tran.db.card_seq_nr = original_tran.db.card_seq_nr;
        }
        if (tran.db.acquiring_inst == null)
        {
            tran.db.acquiring_inst = original_tran.db.acquiring_inst;
        }
        if (tran.db.extended_payment_code == null)
        {
            tran.db.extended_payment_code = original_tran.db.extended_payment_code;
        }
        if (tran.db.payee == null)
        {
            tran.db.payee = original_tran.db.payee;
        }
        if (tran.db.account_id_1 == null)
        {
            tran.db.account_id_1 = original_tran.db.account_id_1;
        }
        if (tran.db.account_id_2 == null)
        {
            tran.db.account_id_2 = original_tran.db.account_id_2;
        }
        if (tran.db.check_data == null)
        {
            tran.db.check_data = original_tran.db.check_data;
        }
        if (tran.db.terminal_owner == null)
        {
            tran.db.terminal_owner = original_tran.db.terminal_owner;
        }
        if (tran.db.pos_geographic_data == null)
        {
            tran.db.pos_geographic_data = original_tran.db.pos_geographic_data;
        }
        if (tran.db.sponsor_bank == null)
        {
            tran.db.sponsor_bank = original_tran.db.sponsor_bank;
        }
        if (tran.db.address_verification_data == null)
        {
            tran.db.address_verification_data = original_tran.db.address_verification_data;
        }
        if (tran.db.bank_details == null)
        {
            tran.db.bank_details = original_tran.db.bank_details;
        }
        if (tran.db.payee_name_and_address == null)
        {
            tran.db.payee_name_and_address = original_tran.db.payee_name_and_address;
        }    

        if (tran.isGoodsAndServicesWithCashBack())
        {
            tran.db.amount_cash_requested = original_tran.db.amount_cash_requested;
        }
        tran.db.amount_tran_approved = original_tran.db.amount_tran_approved;
        tran.db.amount_cash_approved = original_tran.db.amount_cash_approved;
        tran.db.source_node_amount_approved = original_tran.db.source_node_amount_approved;
        tran.db.source_node_cash_approved = original_tran.db.source_node_cash_approved;
        tran.db.sink_node_amount_approved = original_tran.db.sink_node_amount_approved;
        tran.db.sink_node_cash_approved = original_tran.db.sink_node_cash_approved;        

        tran.db.draft_capture = original_tran.db.draft_capture;

        tran.db.fee_tran_original = original_tran.db.fee_tran_original;
        tran.db.source_node_fee_original = original_tran.db.source_node_fee_original;
        tran.db.sink_node_fee_original = original_tran.db.sink_node_fee_original;

        if (tran.db.icc_data_req == null)
        {
            tran.db.icc_data_req = original_tran.db.icc_data_req;
        }
        
        if (tran.db.structured_data_req == null)
        {
            tran.db.structured_data_req = original_tran.db.structured_data_req;
        }
        if (tran.db.source_node_additional_data == null)
        {
            tran.db.source_node_additional_data = original_tran.db.source_node_additional_data;
        }            
        if (tran.db.track1 == null)
        {
            tran.db.track1 = original_tran.db.track1;
        }
        
        // Without a processing fee in the request, the original fee is
        // negated.
        //
        if (!msg.isFieldSet(30))
        {
            // The original fee is negated so the reversal undoes it. For example, an original fee
            // of 1.25 gives -1.25. A fee carried in the request is kept as sent.
            tran.db.fee_tran_proc = (-1 * original_tran.db.fee_tran_proc);
        }
        
        if (!msg.isFieldSet(31))
        {
            tran.db.source_node_fee_proc = (-1 * original_tran.db.source_node_fee_proc);
        }
        
        tran.db.sink_node_echo_data = original_tran.db.sink_node_echo_data;
    }

    /**
     * Adjusts the reversal amounts so that only the net effect of the
     * reversal is reported.
     * 
     * @param tran The reversal request that applies to an original transaction.
     */
    private void 
    updateAmountsUsingOriginalTran(Tran tran)
    {
        Tran original_tran = tran.mem.getOriginalTran();

        if (original_tran == null)
        {
            return;
        }
                
        // Calculate net amounts for the reversal.
        tran.db.fee_tran_net = (tran.db.fee_tran_net - getFeeToSubtract(original_tran.db.fee_tran_net));
        tran.db.source_node_fee_net =  
            (tran.db.source_node_fee_net - getFeeToSubtract(original_tran.db.source_node_fee_net));

        tran.db.sink_node_fee_net = 
            (tran.db.sink_node_fee_net - getFeeToSubtract(original_tran.db.sink_node_fee_net));

        tran.db.amount_tran_impact = 0.0;
        tran.db.source_node_amount_impact = 0.0;
        tran.db.sink_node_amount_impact = 0.0;

        if (original_tran.db.msg_class == 2)
        {
            if (Iso8583.TranType.isCredit(tran.db.tran_type) ||
                "51".equals(tran.db.tran_type) ||
                "53".equals(tran.db.tran_type))
            {
                // Impact is the change from the original's final amount. For credits it is
                // reversal final minus original final. For example, an original of 100.00 reversed
                // to a final of 30.00 gives -70.00; the debit branch below negates this to +70.00.
                tran.db.amount_tran_impact = (tran.db.amount_tran_final - original_tran.db.amount_tran_final);
                tran.db.source_node_amount_impact = 
                    (tran.db.source_node_amount_final - original_tran.db.source_node_amount_final);
                tran.db.sink_node_amount_impact = 
                    (tran.db.sink_node_amount_final - original_tran.db.sink_node_amount_final);
            }
            else if (Iso8583.TranType.isDebit(tran.db.tran_type) ||
                     "50".equals(tran.db.tran_type))
            {
                // Type "04" is excluded from the debit branch, so its impacts stay at the 0.0 set
                // above. Originals whose msg_class is not 2 also always keep zero impact.
                if (tran.db.tran_type.equals("04") == false) {

                 	tran.db.amount_tran_impact = 
                        -(tran.db.amount_tran_final - original_tran.db.amount_tran_final);
                    tran.db.source_node_amount_impact = 
                        -(tran.db.source_node_amount_final - original_tran.db.source_node_amount_final);
                    tran.db.sink_node_amount_impact = 
                        -(tran.db.sink_node_amount_final - original_tran.db.sink_node_amount_final);
                }
            }
        }
    }

    /**
     * Updates the original transaction if that original transaction has not yet
     * received a response back from the sink node.
     * 
     * @param tran The transaction current being processed.
     * 
     * @throws Exception
     */
    private void 
    updateInFlightOriginalTran(Tran tran)
        throws
            Exception
    {
        Tran original_tran = tran.mem.getOriginalTran();

        // The original's sink-node timer is stopped before its state and response codes are
        // changed and written back to the cache.
        original_tran.mem.sink_node.stopTimer(original_tran);
        
        if (original_tran.db.draft_capture == 2 && 
            original_tran.db.msg_class == 2)
        {
            original_tran.db.state = 98;
        }
        else
        {
            original_tran.db.state = 99;
        }

        // All three response codes of the original are set to "91".
        original_tran.db.rsp_code_req_rsp = "91";
        original_tran.db.rsp_code_rev = "91";
        original_tran.db.rsp_code_cmp = "91";
        
        original_tran.db.auth_reason = "3";
        original_tran.db.auth_type = "1";
        original_tran.db.authorizing_inst = tran.mem.sink_node.getAuthorizingInst();
        original_tran.db.stand_in = 0;

        // update the transaction object into the database.
        Config.tran_cache.update(original_tran);
    }
 
    /**
     * Validates the transaction info. 
     * 
     * A reversal that is neither a financial nor a non-financial completion
     * must be card based or carry a receiving institution.
     */
    protected void
    validateTranInfo(Tran tran, TranmgrMsg msg)
        throws
            Exception
    {
        // Completions are exempt. Any other reversal must be card based or carry a receiving
        // institution.
        if (!tran.isTranFinancialCompletion() && 
            !tran.isTranNonFinancialCompletion() &&
            !isCardBasedTransaction(tran) && tran.db.receiving_inst == null)
        {
            throw new XTmIncompleteCardOrAccountBasedTran1(tran.mem.source_node, msg);
        }
    }
    
    /**
     * Allocates a new Convert Currency To Sink Amounts Handler.
     * 
     * @return a new Convert Currency To Sink Amounts Handler matched to
     * the reversal message.
     */
    protected EventHandlerRequestMessage.ConvertCurrencyToSinkAmountsHandler
    newConvertCurrencyToSinkAmountsHandler()
    {
        return new ConvertCurrencyToSinkAmountsHandler();
    }

    /**
     * Populates the original data elements in the <code>tran</code>
     * object and copies the POS entry mode of the original transaction.
     * 
     * @param msg The incoming message.
     * @param tran The transaction object to be populated.
     * 
     * @throws Exception
     */
    protected void 
    initOriginalTranInfo(TranmgrMsg msg, Tran tran)
        throws
            Exception
    {
        super.initOriginalTranInfo(msg, tran);

        Tran original_tran = tran.mem.getOriginalTran();
        // Runs after the base class has set up the original. The original must be present.
        tran.mem.pos_entry_mode = original_tran.mem.pos_entry_mode;
    }

    /**
     * Returns the fee value to subtract when calculating the net fee
     * effect for a reversal adjustment.
     *
     * An original fee of <code>Double.MIN_VALUE</code> is treated as no fee.
     *
     * @param original_fee  The original transaction fee.
     *
     * @return 0 if the original transaction fee is Double.MIN_VALUE, 
     * the original transaction fee otherwise.
     */
    private double
    getFeeToSubtract(double original_fee)
    {
        // Double.MIN_VALUE is the smallest positive double, not the most negative one. An original
        // fee equal to it is treated as no fee, so nothing is subtracted. Any other value is
        // subtracted as is; for example, an original net fee of 2.50 against a reversal net fee of
        // 0.0 gives -2.50.
        if (original_fee == Double.MIN_VALUE)
        {
            return 0;
        }

        return original_fee;
    }

    /**
     * Validate an attempt to reverse a transaction.
     * Eg. may not be able to reverse advices etc.
     * 
     * @param tran
     * 
     * @throws Exception 
     */
    private void
    validateReversalAttempt(Tran tran)
        throws
            Exception
    {
        Tran original_tran = tran.mem.getOriginalTran();

        int orig_msg_type = original_tran.db.msg_type;
        String orig_tran_type = original_tran.db.tran_type;
        
        if (!isMessageReversible(orig_msg_type, orig_tran_type))
        {
            throw new XTmReversalInvalid(tran, orig_msg_type);
        }
        
        // This is a source node specific preference.
        //
        int completion_ind = tran.mem.source_node.getCompletionIndicator();

        // Originals of message type 512 or 513 cannot be reversed when the source node's
        // completion indicator is 0 or 1.
        boolean invalid_reversal_completion_expected = 
            ((orig_msg_type == 513 ||
              orig_msg_type == 512) &&
             (completion_ind == 0 ||
              completion_ind == 1));

        if (invalid_reversal_completion_expected)
        {
            throw new XTmReversalInvalidCompletionExpected(tran, orig_msg_type,
                                                           tran.db.source_node,
                                                           completion_ind, tran.msg);
        }

        // amount_tran_final here still holds the replacement amount from copyFieldsFromMsgToTran,
        // or 0.0 without one. So these checks apply only when the request carries a positive
        // replacement amount. Such a reversal is rejected while the original is still in state 1,
        // or when the original's response code is absent or not an approval.
        if (Iso8583.MsgType.isRequestRequest(original_tran.db.msg_type) && tran.db.amount_tran_final > 0)
        {
            boolean is_original_tran_complete_to_source = (1 != original_tran.db.state);
            if(!is_original_tran_complete_to_source)
            {
                throw new XTmReversalInvalid(tran);
            }
            
            boolean is_original_tran_successful =
                (original_tran.db.rsp_code_req_rsp != null && 
                 Iso8583.RspCode.isApprove(original_tran.db.rsp_code_req_rsp));
            
            if (!is_original_tran_successful)
            {
                throw new XTmReversalInvalid(tran);
            }
        }
    }

    /**
     * Initializes instance variables with the transmit count values.
     * 
     * @param tran The transaction this object is working on.
     */
    protected void
    initTransmitCounter(Tran tran)
    {
    	tran.initTransmitCounterForRequest();
    }

    /**
     * Get the processing exception handler.
     * 
     * @return a new processing exception handler for reversal requests.
     */
    protected EventHandlerRequestMessage.ProcessingExceptionHandler
    getProcessingExceptionHandler()
    {
        return new ProcessingExceptionHandler();
    }

    /**
     * Sets the final amounts and cash amounts. Will always be set to the
     * same values as the approved amounts and cash amounts.
     * 
     * @param tran the transaction this object is working on
     * 
     * @throws Exception
     */
    protected void
    updateFinalAmounts(Tran tran)
        throws
            Exception
    {
        // Final amounts always equal the approved amounts for source, sink and transaction.
        tran.db.source_node_amount_final = tran.db.source_node_amount_approved;
        tran.db.source_node_cash_final = tran.db.source_node_cash_approved;

        tran.db.sink_node_amount_final = tran.db.sink_node_amount_approved;
        tran.db.sink_node_cash_final = tran.db.sink_node_cash_approved;

        tran.db.amount_tran_final = tran.db.amount_tran_approved;
        tran.db.amount_cash_final = tran.db.amount_cash_approved;
    }

    /**
     * Allocates a new Convert Currency From Source Amounts Handler for
     * reversal requests.
     * 
     * @return a new Convert Currency From Source Amounts Handler
     * matched to the reversal message.
     */
    protected EventHandlerRequestMessage.ConvertCurrencyFromSourceAmountsHandler 
    newConvertCurrencyFromSourceAmountsHandler()
    {
        return new ConvertCurrencyFromSourceAmountsHandler();
    }

    /**
     * Process a transaction.
     * 
     * @param msg Message
     * @param tran Current transaction object
     * 
     * @throws Exception
     */
    public void
    processTran(TranmgrMsg msg, Tran tran)
        throws
            Exception
    {
        try
        {
            initTraceFlags(msg, tran);

            copyFieldsFromMsgToTran(msg, tran);
            initOtherDbFields(tran);
            retrieveOriginalTranInfo(tran);
            validateTranInfo(tran, msg);
            validateReversalAttempt(tran);
            copyFieldsFromOriginalTran(msg, tran);
            completeTranInitialization(tran);
            initSourceNodeInfo(msg, tran);
            selectRoute(tran);
            initOriginalTranInfo(msg, tran);
            convertCurrencyFromSource(msg, tran);
            initSinkNodeInfo(msg, tran);
            initCardAndAccountInfo(tran);
            initTransmitCounter(tran);
            convertCurrencyToSink(tran);

            // Must run after both currency conversions, because it reads source_node_amount_final
            // and sink_node_amount_final, which those steps set. The net fees it adjusts here are
            // adjusted after sink conversion, so sink_node_fee_net is converted from the
            // unadjusted value and then reduced separately.
            this.updateAmountsUsingOriginalTran(tran);

            boolean original_req_in_flight = isOriginalRequestInFlight(tran);
            boolean authorized_locally = 
                attemptLocalAuthorization(msg, tran, original_req_in_flight);

            if (authorized_locally)
            {
                // A locally authorized reversal is either injected or answered here, never both.
                if (tran.shouldInjectMessage())
                {
                    inject(msg, tran);
                }
                else
                {
                    this.respond(tran, original_req_in_flight);
                }
            }
            else
            {
                this.injectOrSendOnline(msg, tran);
            }
        }
        catch (XCurrencyNotFound e)
        {
            EventRecorder.recordEvent(e.getEventRecord());
            // The incoming message itself becomes the response: its type is changed to 1040, field
            // 39 is set to "96", and private field 25 is cleared before it is sent back.
            msg.putMsgType(1040);
            msg.putField(39, "96");
            msg.clearPrivField(25);
            tran.setTraceMsgTypeSource(msg.getMsgType());
            sendToSourceNodeOrNotifyAuthorizer(tran, msg);
        }
        catch (XTmReversalInvalidCompletionExpected e)
        {
            // The event is only recorded. No response is sent and nothing is stored for this
            // reversal. Other exceptions propagate to the caller.
            EventRecorder.recordEvent(e.getEventRecord());
        }
    }

    /**
     * Must the original transaction exist on the database?
     *
     * @return true always
     */
    protected boolean
    isOriginalTranMandatory()
    {
        return(true);
    }

    /**
     * Not supported for reversal requests; responses are produced by
     * {@link #respond(Tran, boolean)}.
     *
     * @param   tran    the Tran structure being processed.
     *
     * @throws  Exception always.
     */
    protected void
    respond(Tran tran)
        throws Exception
    {
        // This overload always throws. Reversal responses need the in-flight flag, so only
        // respond(Tran, boolean) is used.
        throw new XSoftwareFailure("Unimplemented");
    }

    /**
     * Respond given certain parameters.
     * 
     * @param tran
     * @param original_req_in_flight
     * 
     * @throws Exception 
     */
    private void respond(Tran tran, boolean original_req_in_flight)
        throws Exception
    {
        // The response traced to the source is always type 1040, whichever branch follows.
        tran.setTraceMsgTypeSource(1040);
        tran.initCardAndAddressVerificationResults();

        Tran original_tran = tran.mem.getOriginalTran();

        if (tran.isControlNodeReversalNotificationRequired(original_tran))
        {
            tran.indicateControlNodeNotification();
        }

        // Only an approved response closes the reversal through the store-and-forward queue, with
        // state 4, and updates an in-flight original. A declined response is inserted into the
        // cache with a closing state. In every branch the reversal response is sent to the source
        // at the end.
        if (original_req_in_flight || tran.isReversalRequiredForOriginalTran())
        {
            if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
            {
                if (original_req_in_flight)
                {
                    updateInFlightOriginalTran(tran);
                }

                // Keeps a reversal response code that was already set, such as "60" from the
                // force-post path, and otherwise uses the request response code.
                if (tran.db.rsp_code_rev == null)
                {
                    tran.db.rsp_code_rev = tran.db.rsp_code_req_rsp;
                }

                tran.db.state = 4;
                tran.mem.sink_node.setRevSysTrace(tran);

                tran.indicateSinkNodeReversal();

                // Early notification happens only on the approved path and only when the control
                // node asks for it for advices.
                if (tran.isControlNodeNotificationIndicated() && tran.mem.control_node.shouldNotifyEarlyForAdvices())
                {
                    tran.sendControlNodeNotification();
                }
                
                tran.mem.sfwd_queue.append(tran);
            }
            else
            {
                // Originals with draft_capture 2 and msg_class 2 get state 98 here and in
                // updateInFlightOriginalTran. All other originals get 99.
                if (original_tran != null &&
                    original_tran.db.draft_capture == 2 &&
                    original_tran.db.msg_class == 2)
                {
                    tran.db.state = 98;
                }
                else
                {
                    tran.db.state = 99;
                }

                Config.tran_cache.insert(tran);
            }
        }
        else
        {
            if (tran.isConceptualSinkNodeAdvRequired())
            {
                tran.indicateSinkNodeReversal();
            }

            if (tran.isControlNodeNotificationIndicated())
            {
                if (tran.db.rsp_code_rev == null)
                {
                    tran.db.rsp_code_rev = tran.db.rsp_code_req_rsp;
                }

                // With a control-node notification, the reversal is not inserted into the cache
                // here.
                tran.db.state = 97;
                tran.sendControlNodeNotification();
            }
            else
            {
                if (original_tran != null &&
                    original_tran.db.draft_capture == 2 &&
                    original_tran.db.msg_class == 2)
                {
                    // Here a sink reversal is indicated and state 98 is set, but the reversal goes
                    // only to the cache, not to the store-and-forward queue.
                    tran.indicateSinkNodeReversal();
                    tran.db.state = 98;
                }
                else
                {
                    tran.db.state = 99;
                }

                Config.tran_cache.insert(tran);
            }
        }

        sendToSourceNodeOrNotifyAuthorizer(tran, tran.getRevReqRsp());
    }

    /**
     * Is the message type reversible?
     *
     * @param   msg_type    the type of message.
     * @param   tran_type   the transaction type of the message.
     * @return              true if the msg_type can be reversed.
     */
    private boolean
    isMessageReversible(int msg_type, String tran_type)
    {
        //
        // Reversible transaction types are "00"-"59" and "90"-"99".
        //
        if ((msg_type == 256) ||
            (msg_type == 257) ||
            (msg_type == 288) ||
            (msg_type == 289) ||
            (msg_type == 512) ||
            (msg_type == 513) ||
            (msg_type == 544) ||
            (msg_type == 545) ||
            (msg_type == 1536) ||
            (msg_type == 1537) ||
            (msg_type == 1568) ||
            (msg_type == 1569))
        {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric transaction
            // type rather than returning false. For example, "20" parses to 20 and is reversible,
            // while "60" is not.
            int val = Integer.parseInt(tran_type);

            if (((val >= 0) && (val <= 59)) || ((val >= 90) && (val <= 99)))
            {
                return(true);
           }
        }

        return(false);
    }

    /**
     * Determines if a transaction is a candidate for local authorization, that is
     * a transaction that can be approved locally by either the source or sink nodes.
     *
     * @param   msg                     the incoming source message.
     * @param   tran                    the Tran.
     * @param   original_req_in_flight  the original req is in flight.
     *
     * @return                          true if authorized locally; false
     * otherwise.
     *
     * @throws  Exception
     */
    protected boolean 
    attemptLocalAuthorization(TranmgrMsg msg, Tran tran, 
                              boolean original_req_in_flight)
        throws
            Exception
    {
        // assume the transaction is not standin until proven otherwise
        tran.db.stand_in = 0;
        // These defaults must be set before any path below. The force-post path overwrites only
        // the response and reason codes, so every path starts from them.
        tran.db.auth_reason = "0";
        tran.db.auth_type = "0";
        tran.db.msg_reason_code_req_out = "1510";

        // A force post approves the reversal with response "00" and reversal code "60" without
        // going online. The reason code is "4004" when the source final amount is non-zero and
        // "4001" when it is zero.
        if (shouldForcePost(tran, original_req_in_flight) == true)
        {
            tran.mem.standin_allowed = true;
            tran.db.rsp_code_req_rsp = "00";
            tran.db.rsp_code_rev = "60";

            if (tran.db.source_node_amount_final != 0.0) 
            {
                tran.db.msg_reason_code_rev = "4004";
            }
            else
            {
                tran.db.msg_reason_code_rev = "4001";
            }
            
            tran.mem.authorizer.postAdvice(tran.getAuthorizingTranProxy(), msg);
            return(true);
        }

        // When the transaction cannot go online, it is authorized offline and counted as locally
        // authorized. A false return from this method sends the reversal online.
        if (canSendOnline(tran) == false)
        {
            tran.mem.authorizer.authorizeRequestOffline(tran.getAuthorizingTranProxy(), msg, false);
            return(true);
        }

        // Ask the authorizer whether it authorizes the transaction itself.
        //
        if (tran.mem.authorizer.authorizeRequestOnline(tran.getAuthorizingTranProxy(), msg) == true)
        {
            return(true);
        }

        return(false);
    }

    //=================================
    // CONVERT CURRENCY TO SINK AMOUNTS
    //=================================

    /**
     * Allows alteration of the Convert Currency To Sink Amounts logic for
     * handling Reversal Request messages.
     */
    class ConvertCurrencyToSinkAmountsHandler
    extends
        EventHandlerRequestMessage.ConvertCurrencyToSinkAmountsHandler
    {
        protected void 
        convertUsingSourceAmounts(Tran tran)
            throws
                Exception
        {
            Currency source_currency = new Currency(tran.db.source_node_currency_code);
            Currency sink_currency = new Currency(tran.db.sink_node_currency_code);

            double rate = source_currency.getRate
            (
                sink_currency,
                new double[]
                {
                    tran.db.source_node_amount_requested,
                    tran.db.source_node_amount_final,
                    tran.db.source_node_cash_requested,
                    tran.db.source_node_cash_final,
                    tran.db.source_node_fee_net,
                    tran.db.source_node_fee_proc,
                }
            );

            // The conversion date is set before the amounts and does not depend on the rate.
            tran.db.sink_node_date_conversion = tran.getConversionDate();

            tran.db.sink_node_amount_requested = Currency.convert(tran.db.source_node_amount_requested, rate);
            tran.db.sink_node_amount_final = Currency.convert(tran.db.source_node_amount_final, rate);

            tran.db.sink_node_cash_requested = Currency.convert(tran.db.source_node_cash_requested, rate);
            tran.db.sink_node_cash_final = Currency.convert(tran.db.source_node_cash_final, rate);

            tran.db.sink_node_fee_net = Currency.convert(tran.db.source_node_fee_net, rate);
            tran.db.sink_node_fee_proc = Currency.convert(tran.db.source_node_fee_proc, rate);

            double settlement_rate;

            if (tran.db.sink_node_amount_final != 0.0)
            {
                // Settlement rate is the sink amount per unit of transaction amount, taken from
                // the final amounts when the sink final is non-zero, else from the requested
                // amounts. For example, a sink final of 150.00 against a transaction final of
                // 100.00 gives 1.5. It ends as 0.0 only when both sink amounts are zero.
                settlement_rate = tran.db.sink_node_amount_final / tran.db.amount_tran_final;
            }
            else if (tran.db.sink_node_amount_requested != 0.0)
            {
                settlement_rate = tran.db.sink_node_amount_requested / tran.db.amount_tran_requested;
            }
            else
            {
                settlement_rate = 0.0;
            }

            tran.db.sink_node_conversion_rate = Currency.getRate(settlement_rate);
        }

        protected void 
        convertUsingTranAmounts(Tran tran)
            throws
                Exception
        {
            Currency tran_currency = new Currency(tran.db.currency_code_tran);
            Currency sink_currency = new Currency(tran.db.sink_node_currency_code);

            double rate = tran_currency.getRate
            (
                sink_currency,
                new double[]
                {
                    tran.db.amount_tran_requested,
                    tran.db.amount_tran_final,
                    tran.db.amount_cash_requested,
                    tran.db.amount_cash_final,
                    tran.db.fee_tran_net,
                    tran.db.fee_tran_proc
                }
            );

            // Unlike convertUsingSourceAmounts, the stored rate here is the direct
            // transaction-to-sink rate.
            tran.db.sink_node_conversion_rate = Currency.getRate(rate);
            tran.db.sink_node_date_conversion = tran.getConversionDate();

            tran.db.sink_node_amount_requested = Currency.convert(tran.db.amount_tran_requested, rate);
            tran.db.sink_node_amount_final = Currency.convert(tran.db.amount_tran_final, rate);
            tran.db.sink_node_cash_requested = Currency.convert(tran.db.amount_cash_requested, rate);
            tran.db.sink_node_cash_final = Currency.convert(tran.db.amount_cash_final, rate);
            tran.db.sink_node_fee_net = Currency.convert(tran.db.fee_tran_net, rate);
            tran.db.sink_node_fee_proc = Currency.convert(tran.db.fee_tran_proc, rate);
        }
        
        protected void 
        copyFromSourceAmounts(Tran tran)
            throws
                Exception
        {
            // All sink values mirror the source values, including rate and conversion date.
            tran.db.sink_node_conversion_rate = tran.db.source_node_conversion_rate;
            tran.db.sink_node_date_conversion = tran.db.source_node_date_conversion;
            tran.db.sink_node_amount_requested = tran.db.source_node_amount_requested;
            tran.db.sink_node_amount_final = tran.db.source_node_amount_final;
            tran.db.sink_node_cash_requested = tran.db.source_node_cash_requested;
            tran.db.sink_node_cash_final = tran.db.source_node_cash_final;
            tran.db.sink_node_fee_net = tran.db.source_node_fee_net;
            tran.db.sink_node_fee_proc = tran.db.source_node_fee_proc;         
        }
    }
    
    //=================================
    // PROCESSING EXCEPTION HANDLER
    //=================================

    /**
     * Allows alteration of the Processing Exception Handler logic for
     * handling Reversal Request messages.
     */
    class ProcessingExceptionHandler
    extends
        EventHandlerReqReqMessage.ProcessingExceptionHandler
    {
        /**
         * Constructs a new Processing Exception Handler for this 
         * Reversal Request  handler.
         */
        ProcessingExceptionHandler()
        {
        	super();
        }
    	
        /**
         * Respond to the source for the reversal request.
         * 
         * @param msg
         * @param tran
         * @param node
         * @param rsp_msg_type
         * 
         * @throws Exception
         */
        protected void
        respondToSourceNode(TranmgrMsg msg, Tran tran, Node node, int rsp_msg_type)
            throws
                Exception 
        {
            TranmgrMsg rsp_msg = tran.getRevReqRsp();
            
            // Nothing is sent when no reversal response can be built.
            if (rsp_msg == null)
            {
                return;
            }

            // Source nodes go through sendToSourceNodeOrNotifyAuthorizer. Any other node is sent
            // the response directly.
            if (node instanceof SourceNode)
            {
                EventHandlerRevReq.this.sendToSourceNodeOrNotifyAuthorizer(tran, rsp_msg, node);
            }
            else
            {
                node.send(tran, rsp_msg);
            }
        }
        
        /**
         * Appends a sink node reversal to the store and forward queue.
         * 
         * @param tran
         *            The transaction currently being processed.
         * @throws Exception
         */
        protected void
        appendSinkNodeAdviceForDeclinedReq(Tran tran)
            throws
                Exception
        {
            // A declined request is queued with state 4, the same state as an approved reversal.
            tran.db.state = 4;

            // Set the reversal system trace number before queuing.
            tran.mem.sink_node.setRevSysTrace(tran);

            // Keeps a reason code already set, such as by the force-post path, and otherwise uses
            // "4001".
            if (tran.db.msg_reason_code_rev == null)
            {
                tran.db.msg_reason_code_rev = "4001";
            }

            tran.mem.sfwd_queue.append(tran);
            
        }
    }    
    
    
    //=================================
    // CONVERT CURRENCY FROM SOURCE AMOUNTS
    //=================================

    /**
     * Allows alteration of the Convert Currency From Source Amounts logic for
     * handling Reversal Request messages.
     */    
    class
    ConvertCurrencyFromSourceAmountsHandler
    extends
        EventHandlerRequestMessage.ConvertCurrencyFromSourceAmountsHandler
    {
        public void
        convertCurrency(TranmgrMsg msg, Tran tran)
            throws
                Exception
        {
            Tran original_tran = tran.mem.getOriginalTran();
            
            // Rate, date and currency always come from the original. The original must be present.
            tran.db.source_node_conversion_rate = original_tran.db.source_node_conversion_rate;
            tran.db.source_node_date_conversion = original_tran.db.source_node_date_conversion;
            tran.db.source_node_currency_code = original_tran.db.source_node_currency_code;

            if (msg.isIncrementalAuth())
            {    
                double rate = Currency.getRate(tran.db.source_node_conversion_rate);
    
                tran.db.source_node_amount_requested = Currency.convert(tran.db.amount_tran_requested, rate);
            }
            else
            {
                // Outside incremental authorizations, the requested amounts always revert to the
                // original's, whatever field 4 carried. This overrides the value
                // copyFieldsFromOriginalTran kept from the message.
                tran.db.amount_tran_requested = original_tran.db.amount_tran_requested;
                tran.db.source_node_amount_requested = original_tran.db.source_node_amount_requested;
            }

            // The cash requested and net fee from the original stand unless they are recomputed
            // below.
            tran.db.source_node_cash_requested = original_tran.db.source_node_cash_requested;
            tran.db.source_node_fee_net =  original_tran.db.source_node_fee_net;

            if (tran.mem.source_node.shouldConvertCurrency())
            {
                String currency_code_node = tran.mem.source_node.getCurrencyCode(tran);

                Currency tran_currency = new Currency(tran.db.currency_code_tran);
                Currency source_currency = new Currency(currency_code_node);

                double rate = tran_currency.getRate(source_currency, new double[] { tran.db.fee_tran_proc });

                tran.db.source_node_fee_proc = Currency.convert(tran.db.fee_tran_proc, rate);
            }
            else
            {
                // Each case below keeps a different value. If field 31 is absent and field 50 is
                // present, source_node_fee_proc keeps the negated original fee set by
                // copyFieldsFromOriginalTran. If neither field is present, the transaction fee is
                // copied as is.
                if (msg.isFieldSet(31))
                {
                    // Get value from message.
                    tran.db.source_node_fee_proc = msg.getSignedAmount(31);
                }
                else if (msg.isFieldSet(50))
                {
                    // Leave unset.
                }
                else
                {
                    // Presume already in source currency.
                    tran.db.source_node_fee_proc = tran.db.fee_tran_proc;
                }
            }

            // The rate comes from the original. When the original had none,
            // source_node_amount_final and source_node_fee_net keep whatever they already held.
            if (tran.db.source_node_conversion_rate != null)
            {
                double rate = Currency.getRate(tran.db.source_node_conversion_rate);

                tran.db.source_node_amount_final = Currency.convert(tran.db.amount_tran_final, rate);
                tran.db.source_node_fee_net = Currency.convert(tran.db.fee_tran_net, rate);
            }
            
            // Cash final amounts in the source currency.
            if (tran.db.tran_type.equals("01"))
            {
                // For type "01" the cash final equals the source final amount, so the rate check
                // above must run first.
                tran.db.source_node_cash_final = tran.db.source_node_amount_final;
            }
            else if (tran.isGoodsAndServicesWithCashBack())
            {
                // For cash-back transactions, the source cash requested is replaced with the
                // additional amount of type "40" in the source currency, overriding the original's
                // value copied above.
                tran.db.source_node_cash_requested = 
                    tran.mem.getAdditionalAmount(null, "40", tran.db.source_node_currency_code);
                
                tran.db.source_node_cash_final = tran.db.source_node_cash_requested;
            }
        }
    }
}
