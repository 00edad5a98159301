/*
 * Processes a reversal advice through one fixed pipeline in processTran. It copies the message
 * into the transaction record and loads the original transaction, then validates the reversal and
 * fills gaps from the original. It then routes the transaction, converts currency from source to
 * sink, offsets amounts and fees against the original, closes an original that is still in flight,
 * posts the advice to the authorizer and answers the source node. All steps share the Tran's db
 * fields (persisted values) and mem fields (original transaction, nodes, queues). The order
 * matters: later steps read values that earlier steps wrote or left null. The nested handler
 * classes replace the base class's currency conversion and exception handling for reversals.
 */
package belvidor.core.tranmgr;

import belvidor.core.currency.Currency;
import belvidor.core.currency.XCurrencyNotFound;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.AuthProfile;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ReplacementAmounts;

/**
 * Handles reversal advice messages.
 */
class EventHandlerRevAdv extends EventHandlerAdvReqMessage {

    /**
     * The original request is still in flight while its state is 1.
     */
    private boolean isOriginalRequestInFlight(Tran tran) {
        // processTran calls this only after validateReversalAttempt, which already reads the
        // original's fields. It must run before updateInFlightOriginalTran, which changes the
        // original's state to 98 or 99.
        Tran original_tran = tran.mem.getOriginalTran();
        if (original_tran.db.state == 1) {
            return true;
        }
        return false;
    }

    /**
     * Posts the advice to the authorizer. A decline is only passed on when
     * the sink node's auth capability is 2.
     */
    protected void forcePost(TranmgrMsg msg, Tran tran) throws Exception {
        // Only the decline exception is caught. Any other failure from postAdvice propagates to
        // processTran's caller. A swallowed decline lets processing continue to respond as if the
        // post had succeeded.
        try {
            tran.mem.authorizer.postAdvice(tran.getAuthorizingTranProxy(), msg);            
        } catch (XTmDeclineTran e) {
            if (tran.mem.sink_node.getAuthCapability() == 2) {
                throw e;
            }
        }
    }

    /**
     * Answers a repeated reversal advice with the response already built for the original
     * transaction, rather than processing the repeat again.
     */
    protected void handleRepeatDuplicate(Node node, Tran orig_tran,
            TranmgrMsg repeat_msg, XTmDuplicateTran e) throws Exception {

        super.handleRepeatDuplicate(node, orig_tran, repeat_msg, e);

        // The echo data, track 2 and track 1 fields are refreshed from the repeat, so the repeat's
        // own values go back to the source.
        TranmgrMsg response_msg = orig_tran.getRevAdvRsp();
        response_msg.putField(59, repeat_msg.getField(59));
        response_msg.putField(35, repeat_msg.getField(35));
        response_msg.putField(45, repeat_msg.getField(45));

        // if the node respond to duplicates then put 94
        if (node.respondToDuplicateMessages()) {
            // keep the original response code in private field 39
            response_msg.putPrivField(39,
                    response_msg.getField(39));
            // put duplicate response code on orginal response
            response_msg.putField(39,
                    Iso8583.RspCode._94_DUPLICATE_TRANSMISSION);
        }

        // The node that sent the repeat is passed along, because the response goes back to that
        // node.
        sendToSourceNodeOrNotifyAuthorizer(orig_tran, response_msg, node);
    }

    /**
     * Each message field is copied as returned, whether or not it was set.
     * copyFieldsFromOriginalTran later treats a null here as "not supplied" and fills it from the
     * original.
     */
    protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran)
            throws Exception {

        // The replacement amounts are read once. They decide both the default message reason code
        // and the final amount and net fee further down.
        ReplacementAmounts replacement_amounts = null;

        tran.db.msg_type = msg.getMsgType();
        tran.db.msg_class = msg.getMsgClass();

        replacement_amounts = msg.getReplacementAmounts();

        tran.db.pan = msg.getField(Iso8583Post.Bit._002_PAN);

        tran.db.putTranProcessingCode(msg.getField(Iso8583Post.Bit._003_PROCESSING_CODE));
        tran.db.amount_tran_requested = msg.getFieldAsDouble(Iso8583Post.Bit._004_AMOUNT_TRAN);
        tran.db.gmt_date_time = msg.getField(Iso8583Post.Bit._007_DATE_TIME_TRANSMISSION);
        tran.db.source_node_sys_trace = msg.getField(Iso8583Post.Bit._011_SYSTEMS_TRACE_AUDIT_NR);
        tran.db.time_local = msg.getField(Iso8583Post.Bit._012_DATE_TIME_LOCAL_TRAN);
        tran.db.date_local = msg.getField(Iso8583Post.Bit._013_DATE_LOCAL);
        tran.db.expiry_date = msg.getField(Iso8583Post.Bit._014_CARD_EXPIRY_DATE);
        tran.db.merchant_type = msg.getField(Iso8583Post.Bit._018_MERCHANT_TYPE);
        tran.db.pos_entry_mode = msg.getField(Iso8583Post.Bit._022_POS_ENTRY_MODE);
        tran.db.card_seq_nr = msg.getField(Iso8583Post.Bit._023_CARD_SEQUENCE_NR);
        tran.db.pos_condition_code = msg.getField(Iso8583Post.Bit._025_POS_CONDITION_CODE);
        tran.db.fee_tran_proc = msg.getSignedAmount(Iso8583.Bit._030_AMOUNT_TRAN_PROCESSING_FEE);
        tran.db.acquiring_inst = msg.getField(32);
        tran.db.forwarding_inst = msg.getField(33);
        tran.db.track2 = msg.getField(Iso8583Post.Bit._035_TRACK2_DATA);
        tran.db.ret_ref_no = msg.getField(Iso8583Post.Bit._037_RETRIEVAL_REFERENCE_NR);
        tran.db.auth_id_rsp = msg.getField(Iso8583Post.Bit._038_AUTH_ID_RSP);
        // Field 39 is read as the response code the source reports for the reversal.
        tran.db.rsp_code_rev = msg.getField(39);
        
        // the request response code is taken from the message;
        // the reversal response code defaults to 60 when none was supplied
        tran.db.rsp_code_req_rsp = tran.db.rsp_code_rev;
        if (tran.db.rsp_code_rev == null) {
        	tran.db.rsp_code_rev = Iso8583.RspCode._60_NOT_SUFFICIENT_REVERSAL_DATA_RECEIVED;
        }
        
        tran.db.service_restriction_code = msg.getField(Iso8583Post.Bit._040_SERVICE_RESTRICTION_CODE);
        tran.db.card_acceptor_term_id = msg.getField(Iso8583Post.Bit._041_CARD_ACCEPTOR_TERMINAL_ID);
        tran.db.card_acceptor_id_code = msg.getField(Iso8583Post.Bit._042_CARD_ACCEPTOR_ID_CODE);
        tran.db.card_acceptor_name_loc = msg.getField(Iso8583Post.Bit._043_CARD_ACCEPTOR_NAME_LOC);
        tran.db.track1 = msg.getField(Iso8583Post.Bit._045_TRACK1_DATA);
        tran.db.currency_code_tran = msg.getField(Iso8583Post.Bit._049_AMOUNT_TRANSATION_CURRENCY_CODE);

        tran.mem.additional_amounts = msg.getAdditionalAmounts();

        tran.db.msg_reason_code_rev = msg.getField(Iso8583Post.Bit._056_MSG_REASON_CODE);
        // Example: with no field 56 and a replacement transaction amount of 25.00, the reason code
        // becomes 4004. With no replacement amounts, or a replacement amount of 0.0, it becomes
        // 4001.
        if (tran.db.msg_reason_code_rev == null) {
            
            // use a different message reason code based on 
            // whether or not we have replacement amounts
            if (replacement_amounts != null &&
                replacement_amounts.getTranAmountAsDouble() != 0.0) {
                tran.db.msg_reason_code_rev = Iso8583Post.MsgReasonCode._4004_COMPLETED_PARTIALLY;
            } else {
                tran.db.msg_reason_code_rev = Iso8583Post.MsgReasonCode._4001_UNSPECIFIED_NO_ACTION_TAKEN;
            }
        }
        tran.db.authorizing_inst = msg.getField(Iso8583Post.Bit._058_AUTH_AGENT_INST_ID_CODE);

        tran.db.source_node_echo_data = msg.getField(Iso8583Post.Bit._059_ECHO_DATA);
        tran.db.extended_payment_code = msg.getField(Iso8583.Bit._067_EXTENDED_PAYMENT_CODE);
        tran.db.source_node_original_data = msg.getField(Iso8583Post.Bit._090_ORIGINAL_DATA_ELEMENTS);
        tran.db.payee = msg.getField(Iso8583.Bit._098_PAYEE);
        tran.db.receiving_inst = msg.getField(Iso8583Post.Bit._100_RCV_INST_ID_CODE);

        tran.db.account_id_1 = msg.getField(Iso8583Post.Bit._102_ACCOUNT_ID_1);
        tran.db.account_id_2 = msg.getField(Iso8583Post.Bit._103_ACCOUNT_ID_2);

        tran.db.pos_data_code = msg.getField(123);

        tran.db.source_node_key = msg.getPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY);
        tran.db.pos_data = msg.getPrivField(Iso8583Post.PrivBit._004_POS_DATA);
        tran.db.service_station_data = msg.getPrivField(Iso8583Post.PrivBit._005_SERVICE_STATION_DATA);
        tran.db.putAuthorizationProfile(msg.getPrivField(Iso8583Post.PrivBit._006_AUTH_PROFILE));
        tran.db.check_data = msg.getPrivField(Iso8583Post.PrivBit._007_CHECK_DATA);
        tran.db.source_node_retention_data = msg.getPrivField(Iso8583Post.PrivBit._008_RETENTION_DATA);
        tran.db.source_node_additional_data = msg.getPrivField(Iso8583Post.PrivBit._009_ADDITIONAL_NODE_DATA);
        tran.db.source_node_original_key = msg.getPrivField(Iso8583Post.PrivBit._011_ORIGINAL_KEY);
        tran.db.terminal_owner = msg.getPrivField(Iso8583Post.PrivBit._012_TERMINAL_OWNER);
        tran.db.pos_geographic_data = msg.getPrivField(Iso8583Post.PrivBit._013_POS_GEOGRAPHIC_DATA);
        tran.db.sponsor_bank = msg.getPrivField(Iso8583Post.PrivBit._014_SPONSOR_BANK);
        tran.db.bank_details = msg.getPrivField(Iso8583Post.PrivBit._019_BANK_DETAILS);
        tran.db.orig_auth_date_settle_req = msg.getPrivField(Iso8583Post.PrivBit._020_AUTHORIZER_DATE_SETTLEMENT);
        tran.db.structured_data_req = msg.getPrivField(Iso8583Post.PrivBit._022_STRUCT_DATA);
        tran.db.icc_data_req = msg.getPrivField(Iso8583Post.PrivBit._025_ICC_DATA);
        tran.db.source_node_original_node = msg.getPrivField(Iso8583Post.PrivBit._026_ORIGINAL_NODE);
        tran.db.card_verification_result = msg.getPrivField(Iso8583Post.PrivBit._027_CARD_VERIFICATION_RESULT);
        tran.db.extended_tran_type = msg.getPrivField(Iso8583Post.PrivBit._033_EXTENDED_TRAN_TYPE);
        tran.db.putAccountTypeQualifiers(msg.getPrivField(Iso8583Post.PrivBit._034_ACCOUNT_TYPE_QUALIFIERS));
        tran.db.acquirer_network_id = msg.getPrivField(Iso8583Post.PrivBit._035_ACQUIRER_NETWORK_ID);

        // set additional amounts on transaction
        if (tran.isGoodsAndServicesWithCashBack()) {
            // The cash part is the additional amount keyed "40" in the transaction currency.
            // Approved and final cash start equal to it. copyFieldsFromOriginalTran later
            // overwrites the requested and approved cash from the original, but leaves the final
            // cash as set here.
            tran.db.amount_cash_requested = tran.mem.getAdditionalAmount(null, "40", tran.db.currency_code_tran);
            // default cash approved amount to requested amount
            tran.db.amount_cash_approved = tran.db.amount_cash_requested;
            // default cash final amount to requested amount
            tran.db.amount_cash_final = tran.db.amount_cash_requested;
        }

        // final amounts come from the replacement amounts, if any
        if (replacement_amounts != null) {
            // Without replacement amounts the reversal is treated as full: the final amount and
            // net fee are 0. Example: replacement amount 30.00 with fee 0.50 gives
            // amount_tran_final 30.00 and fee_tran_net 0.50.
            tran.db.amount_tran_final = replacement_amounts.getTranAmountAsDouble();
            tran.db.fee_tran_net = replacement_amounts.getTranFeeAsDouble();
        } else {
            tran.db.amount_tran_final = 0;
            tran.db.fee_tran_net = 0;
        }

        // For a withdrawal the cash amounts mirror the transaction amounts. Example: requested
        // 100.00 and final 30.00 give cash requested 100.00 and cash final 30.00.
        if (tran.db.tran_type.equals(Iso8583.TranType.WITHDRAWAL_01)) {
            tran.db.amount_cash_requested = tran.db.amount_tran_requested;
            tran.db.amount_cash_final = tran.db.amount_tran_final;
        }
    }

    /**
     * Fills fields the message did not supply from the original transaction.
     */
    private void copyFieldsFromOriginalTran(TranmgrMsg msg, Tran tran) {

        // Two rules apply below. Most text fields are taken from the original only when the
        // message left them null. Account types, local date and time, POS data code, source node
        // conversion data, approved amounts, draft capture, original fees and sink echo data are
        // always overwritten with the original's values.
        Tran original_tran = tran.mem.getOriginalTran();
        if (original_tran == null)
            return;

        tran.db.stand_in = 0;
        tran.db.from_account = original_tran.db.from_account;
        tran.db.to_account = original_tran.db.to_account;

        // Amounts are doubles and cannot be null, so presence is checked on the message field
        // instead.
        if (! msg.isFieldSet(Iso8583Post.Bit._004_AMOUNT_TRAN)) {
            tran.db.amount_tran_requested = original_tran.db.amount_tran_requested;
        }

        if (tran.db.gmt_date_time == null) {
            tran.db.gmt_date_time = original_tran.db.gmt_date_time;
        }
        // The sink node reversal trace is set here only when the message had no trace number. In
        // that case it equals the original's source trace.
        if (! msg.isFieldSet(Iso8583Post.Bit._011_SYSTEMS_TRACE_AUDIT_NR)) {
            tran.db.source_node_sys_trace = original_tran.db.source_node_sys_trace;
            tran.db.sink_node_rev_sys_trace = tran.db.source_node_sys_trace;
        }

        if (tran.db.pos_entry_mode == null) {
            tran.db.pos_entry_mode = original_tran.db.pos_entry_mode;
        }
        
        if (tran.db.pos_condition_code == null) {
            tran.db.pos_condition_code = original_tran.db.pos_condition_code;
        }
        if (tran.db.card_acceptor_term_id == null) {
            tran.db.card_acceptor_term_id = original_tran.db.card_acceptor_term_id;
        }
        if (tran.db.card_acceptor_id_code == null) {
            tran.db.card_acceptor_id_code = original_tran.db.card_acceptor_id_code;
        }
        if (tran.db.card_acceptor_name_loc == null) {
            tran.db.card_acceptor_name_loc = original_tran.db.card_acceptor_name_loc;
        }

        if (tran.db.currency_code_tran == null)
            tran.db.currency_code_tran = original_tran.db.currency_code_tran;
        // The local time and date from the message are discarded: the reversal always carries the
        // original's local time and date.
        tran.db.time_local = original_tran.db.time_local;
        tran.db.date_local = original_tran.db.date_local;

        tran.db.pos_data_code = original_tran.db.pos_data_code;

        // The source node amounts and conversion data are taken from the original.
        // ConvertCurrencyFromSourceAmountsHandler later rereads several of them from the original.
        tran.db.source_node_amount_requested = original_tran.db.source_node_amount_requested;
        tran.db.source_node_conversion_rate = original_tran.db.source_node_conversion_rate;
        tran.db.source_node_date_conversion = original_tran.db.source_node_date_conversion;
        tran.db.source_node_currency_code = original_tran.db.source_node_currency_code;
        tran.db.source_node_fee_original = original_tran.db.source_node_fee_original;

        if (tran.db.merchant_type == null) {
            tran.db.merchant_type = original_tran.db.merchant_type;
        }
        if (tran.db.card_seq_nr == null) {
            tran.db.card_seq_nr = original_tran.db.card_seq_nr;
        }
        if (tran.db.acquiring_inst == null) {
            tran.db.acquiring_inst = original_tran.db.acquiring_inst;
        }
        if (tran.db.extended_payment_code == null) {
            tran.db.extended_payment_code = original_tran.db.extended_payment_code;
        }
        if (tran.db.payee == null) {
            tran.db.payee = original_tran.db.payee;
        }
        if (tran.db.account_id_1 == null) {
            tran.db.account_id_1 = original_tran.db.account_id_1;
        }
        if (tran.db.account_id_2 == null) {
            tran.db.account_id_2 = original_tran.db.account_id_2;
        }
        if (tran.db.check_data == null) {
            tran.db.check_data = original_tran.db.check_data;
        }
        if (tran.db.terminal_owner == null) {
            tran.db.terminal_owner = original_tran.db.terminal_owner;
        }
        if (tran.db.pos_geographic_data == null) {
            tran.db.pos_geographic_data = original_tran.db.pos_geographic_data;
        }
        if (tran.db.sponsor_bank == null) {
            tran.db.sponsor_bank = original_tran.db.sponsor_bank;
        }
        if (tran.db.address_verification_data == null) {
            tran.db.address_verification_data = original_tran.db.address_verification_data;
        }
        if (tran.db.bank_details == null) {
            tran.db.bank_details = original_tran.db.bank_details;
        }
        if(tran.db.payee_name_and_address == null){
        	tran.db.payee_name_and_address = original_tran.db.payee_name_and_address;
        }

        // This replaces the cash amount looked up from the additional amounts in
        // copyFieldsFromMsgToTran. The final cash amount set there is kept.
        if (tran.isGoodsAndServicesWithCashBack()) {
            tran.db.amount_cash_requested = original_tran.db.amount_cash_requested;
        }
        // The approved amounts are the original's. A reversal never carries its own approval.
        tran.db.amount_tran_approved = original_tran.db.amount_tran_approved;
        tran.db.amount_cash_approved = original_tran.db.amount_cash_approved;

        // really should check that source currency has not changed
        tran.db.source_node_amount_approved = original_tran.db.source_node_amount_approved;
        tran.db.source_node_cash_approved = original_tran.db.source_node_cash_approved;

        // really should check that sink currency has not changed
        tran.db.sink_node_amount_approved = original_tran.db.sink_node_amount_approved;
        tran.db.sink_node_cash_approved = original_tran.db.sink_node_cash_approved;

        tran.db.draft_capture = original_tran.db.draft_capture;

        tran.db.fee_tran_original = original_tran.db.fee_tran_original;
        tran.db.source_node_fee_original = original_tran.db.source_node_fee_original;
        tran.db.sink_node_fee_original = original_tran.db.sink_node_fee_original;
        
        if (tran.db.icc_data_req == null) {
            tran.db.icc_data_req = original_tran.db.icc_data_req;
        }       

        if (tran.db.structured_data_req == null) {
            tran.db.structured_data_req = original_tran.db.structured_data_req;
        }
        
        if (tran.db.source_node_additional_data == null) {
            tran.db.source_node_additional_data = original_tran.db.source_node_additional_data;
        }
        if (tran.db.track1 == null) {
            tran.db.track1 = original_tran.db.track1;
        }

        // when no processing fee was supplied, reverse the original's
        if (!msg.isFieldSet(Iso8583.Bit._030_AMOUNT_TRAN_PROCESSING_FEE)) {
            // The reversal carries the negated fee. Example: an original processing fee of 1.50
            // gives fee_tran_proc -1.50 when field 30 is absent.
            tran.db.fee_tran_proc = -original_tran.db.fee_tran_proc;
        }
        if (!msg.isFieldSet(Iso8583.Bit._031_AMOUNT_SETTLE_PROCESSING_FEE)) {
        	// The same rule applies to the settlement processing fee in field 31.
        	// ConvertCurrencyFromSourceAmountsHandler may later replace this value.
        	tran.db.source_node_fee_proc = -original_tran.db.source_node_fee_proc;
        }

        if (tran.db.payer_account == null) {
            tran.db.payer_account = original_tran.db.payer_account;
        }

        // The sink echo data is always the original's, so the sink can match the reversal to its
        // earlier exchange.
        tran.db.sink_node_echo_data = original_tran.db.sink_node_echo_data;


        // when the message had no response code, use the original
        // transaction's request response code, or 91 if it has none either
        if (tran.db.rsp_code_req_rsp == null) {
        	// This complements the defaulting in copyFieldsFromMsgToTran: an original response
        	// code takes priority over the fixed 91.
        	if (original_tran.db.rsp_code_req_rsp != null) {
        		tran.db.rsp_code_req_rsp = original_tran.db.rsp_code_req_rsp;
        	} else {
        		tran.db.rsp_code_req_rsp = Iso8583.RspCode._91_ISSUER_OR_SWITCH_INOPERATIVE;
        	}
        }
    }

    /**
     * Adjusts net fees and amount impacts against the original transaction.
     */
    private void updateAmountsUsingOriginalTran(Tran tran) {
        // Runs after currency conversion, because the source and sink net fees and final amounts
        // it offsets are filled there.
        Tran original_tran = tran.mem.getOriginalTran();
        if (original_tran == null) {
            return;
        }

        // subtract the original's net fees
        tran.db.fee_tran_net -= getFeeToSubtract(original_tran.db.fee_tran_net);
        tran.db.source_node_fee_net -= getFeeToSubtract(original_tran.db.source_node_fee_net);
        tran.db.sink_node_fee_net -= getFeeToSubtract(original_tran.db.sink_node_fee_net);

        // The impacts start at 0 and stay 0 when the original was not a financial message, for any
        // other transaction type, and for a cash advance.
        tran.db.amount_tran_impact = 0;
        tran.db.source_node_amount_impact = 0;
        tran.db.sink_node_amount_impact = 0;
        if (original_tran.db.msg_class == Iso8583.MsgClass._2_FINANCIAL) {
            // For credit types and types "51" and "53", the impact is the new final minus the
            // original final. Example: original final 100.00 and reversal final 30.00 give an
            // impact of -70.00.
            if (Iso8583.TranType.isCredit(tran.db.tran_type)
                    || "51".equals(tran.db.tran_type)
                    || "53".equals(tran.db.tran_type)) {
                tran.db.amount_tran_impact = tran.db.amount_tran_final - original_tran.db.amount_tran_final;
                tran.db.source_node_amount_impact =
                    tran.db.source_node_amount_final - original_tran.db.source_node_amount_final;
                tran.db.sink_node_amount_impact =
                    tran.db.sink_node_amount_final - original_tran.db.sink_node_amount_final;
            } else if (Iso8583.TranType.isDebit(tran.db.tran_type)
                    || Iso8583Post.TranType._50_PAYMENT_SERVICES.equals(tran.db.tran_type)) {
                // For debit types and payment services the sign flips. The same example gives an
                // impact of +70.00. A cash advance is excluded and keeps 0.
                if (!tran.db.tran_type.equals(Iso8583.TranType.CASH_ADVANCE_04)) {
                    tran.db.amount_tran_impact = -(tran.db.amount_tran_final - original_tran.db.amount_tran_final);
                    tran.db.source_node_amount_impact = -(tran.db.source_node_amount_final - original_tran.db.source_node_amount_final);
                    tran.db.sink_node_amount_impact = -(tran.db.sink_node_amount_final - original_tran.db.sink_node_amount_final);
                }
            }
        }
    }

    /**
     * Stops the original in-flight request, marks it as reversed and updates
     * it in the cache.
     */
    private void updateInFlightOriginalTran(Tran tran) throws Exception {
        // Called only when the original is still in state 1. It closes the original as if the sink
        // had timed out, so the reversal can be stored and forwarded instead.
        Tran original_tran = tran.mem.getOriginalTran();

        // Stopping the original's timer on its own sink node prevents that timer from acting on a
        // request this reversal has already closed.
        original_tran.mem.sink_node.stopTimer(original_tran);

        // draft captured financial originals get state 98, others 99
        if (original_tran.db.draft_capture == Route.DraftCapture.PAPER 
                && original_tran.db.msg_class == Iso8583.MsgClass._2_FINANCIAL) {
            // This uses the same 98/99 rule that respond applies to the reversal itself.
            original_tran.db.state = 98;
        } else {
            original_tran.db.state = 99;
        }
        // The request, reversal and completion response codes of the original are all set to 91.
        original_tran.db.rsp_code_req_rsp = Iso8583.RspCode._91_ISSUER_OR_SWITCH_INOPERATIVE;
        original_tran.db.rsp_code_rev = Iso8583.RspCode._91_ISSUER_OR_SWITCH_INOPERATIVE;
        original_tran.db.rsp_code_cmp = Iso8583.RspCode._91_ISSUER_OR_SWITCH_INOPERATIVE;
        original_tran.db.auth_reason = AuthProfile.AuthReason._3_TIMEOUT_STAND_IN;
        original_tran.db.auth_type = AuthProfile.AuthType._1_NONE;
        // The authorizing institution is taken from the reversal's sink node, which
        // initSinkNodeInfo has already set up by this point.
        original_tran.db.authorizing_inst = tran.mem.sink_node.getAuthorizingInst();
        original_tran.db.stand_in = 0;

        // The changes reach the cache only through this update call; writing the db fields alone
        // does not store them.
        Config.tran_cache.update(original_tran);
    }

    /**
     * Throws only when all four conditions hold: not a financial completion, not a non-financial
     * completion, not card based, and no receiving institution. Example: an account-based reversal
     * with a receiving institution passes.
     */
    protected void validateTranInfo(Tran tran, TranmgrMsg msg) throws Exception {
        if (!tran.isTranFinancialCompletion() &&
            !tran.isTranNonFinancialCompletion() &&
            !isCardBasedTransaction(tran) &&
            tran.db.receiving_inst == null) {
                throw new XTmIncompleteCardOrAccountBasedTran1(tran.mem.source_node, msg);
        }
    }
    
    /**
     * Institution codes are set before the reconciliation checks that may read them. The
     * authorizer is set here because forcePost later posts through tran.mem.authorizer. Surcharges
     * come last, once the sink node setup is complete.
     */
    protected void initSinkNodeInfo(TranmgrMsg msg, Tran tran) throws Exception {
        tran.mem.sink_node.setTranInstIdCodes(tran);
        tran.mem.sink_node.validateSinkFieldsForRecon(tran, msg);
        tran.mem.sink_node.setReconEntityInfo(tran, msg);
        tran.mem.sink_node.setAuthorizer(tran);

        Config.surcharge_state_mgr.setSurcharges(tran);
    }

    /**
     * Factory override that lets the base class run the reversal version of sink conversion.
     */
    protected EventHandlerRequestMessage.ConvertCurrencyToSinkAmountsHandler newConvertCurrencyToSinkAmountsHandler() {
        return new ConvertCurrencyToSinkAmountsHandler();
    }

    /**
     * Three ways to fill the sink node amounts: convert from the source node amounts, copy them
     * unchanged, or convert from the transaction amounts. The choice between them is made by the
     * base handler.
     */
    class ConvertCurrencyToSinkAmountsHandler extends EventHandlerRequestMessage.ConvertCurrencyToSinkAmountsHandler {

        protected void convertUsingSourceAmounts(Tran tran) throws Exception {
            // The rate comes from the source node currency, which
            // ConvertCurrencyFromSourceAmountsHandler copied from the original. Every source
            // amount is passed with the rate request and is then converted at that one rate.
            Currency source_currency = new Currency(tran.db.source_node_currency_code);
            Currency sink_currency = new Currency(tran.db.sink_node_currency_code);

            double rate = source_currency.getRate(
                    sink_currency,
                    new double[] { tran.db.source_node_amount_requested,
                                   tran.db.source_node_amount_final,
                                   tran.db.source_node_cash_requested, 
                                   tran.db.source_node_cash_final,
                                   tran.db.source_node_fee_original, 
                                   tran.db.source_node_fee_net, 
                                   tran.db.source_node_fee_proc });

            tran.db.sink_node_date_conversion = tran.getConversionDate();

            tran.db.sink_node_amount_requested = Currency.convert(tran.db.source_node_amount_requested, rate);
            tran.db.sink_node_amount_final = Currency.convert(tran.db.source_node_amount_final, rate);
            tran.db.sink_node_cash_requested = Currency.convert(tran.db.source_node_cash_requested, rate);
            tran.db.sink_node_cash_final = Currency.convert(tran.db.source_node_cash_final, rate);
            tran.db.sink_node_fee_original = Currency.convert(tran.db.source_node_fee_original, rate);
            tran.db.sink_node_fee_net = Currency.convert(tran.db.source_node_fee_net, rate);
            tran.db.sink_node_fee_proc = Currency.convert(tran.db.source_node_fee_proc, rate);
            
            // The stored sink rate is derived from transaction amounts, not from the rate just
            // used. Example: sink final 90.00 and transaction final 100.00 give 0.9. If the sink
            // final is 0, the requested amounts are used instead. If both are 0, the rate is 0.0.
            double settlement_rate;
            if (tran.db.sink_node_amount_final != 0.0) {
                settlement_rate = tran.db.sink_node_amount_final / tran.db.amount_tran_final;
            } else if (tran.db.sink_node_amount_requested != 0.0) {
                settlement_rate = tran.db.sink_node_amount_requested / tran.db.amount_tran_requested;
            } else {
                settlement_rate = 0.0;
            }
            
            tran.db.sink_node_conversion_rate = Currency.getRate(settlement_rate);
        }

        protected void copyFromSourceAmounts(Tran tran) throws Exception {
            // Used when no conversion is needed: the sink takes the source node's rate, date and
            // amounts unchanged.
            tran.db.sink_node_conversion_rate = tran.db.source_node_conversion_rate;
            tran.db.sink_node_date_conversion = tran.db.source_node_date_conversion;

            tran.db.sink_node_amount_requested = tran.db.source_node_amount_requested;
            tran.db.sink_node_amount_final = tran.db.source_node_amount_final;
            tran.db.sink_node_cash_requested = tran.db.source_node_cash_requested; 
            tran.db.sink_node_cash_final = tran.db.source_node_cash_final;
            tran.db.sink_node_fee_original = tran.db.source_node_fee_original;
            tran.db.sink_node_fee_net = tran.db.source_node_fee_net;
            tran.db.sink_node_fee_proc = tran.db.source_node_fee_proc;
        }
        
        protected void convertUsingTranAmounts(Tran tran) throws Exception {
            Currency tran_currency            = new Currency(tran.db.currency_code_tran);
            Currency sink_currency            = new Currency(tran.db.sink_node_currency_code);
            // The rate goes from the transaction currency to the sink currency. Its formatted form
            // is stored, and the raw double converts each of the seven amounts.
            double rate                       = tran_currency.getRate(
                                                    sink_currency, 
                                                    new double[] {
                                                        tran.db.amount_tran_requested, 
                                                        tran.db.amount_tran_final, 
                                                        tran.db.amount_cash_requested,
                                                        tran.db.amount_cash_final,
                                                        tran.db.fee_tran_original,
                                                        tran.db.fee_tran_net,
                                                        tran.db.fee_tran_proc });
            tran.db.sink_node_conversion_rate = Currency.getRate(rate);
            tran.db.sink_node_date_conversion = tran.getConversionDate();
            tran.db.sink_node_amount_requested = Currency.convert(
                                                    tran.db.amount_tran_requested, 
                                                    rate);
            tran.db.sink_node_amount_final = Currency.convert(
                                                    tran.db.amount_tran_final, 
                                                    rate);
            tran.db.sink_node_cash_requested = Currency.convert(
                                                    tran.db.amount_cash_requested, 
                                                    rate);
            tran.db.sink_node_cash_final = Currency.convert(
                                                    tran.db.amount_cash_final, 
                                                    rate);
            tran.db.sink_node_fee_original = Currency.convert(
                                                    tran.db.fee_tran_original, 
                                                    rate);
            tran.db.sink_node_fee_net = Currency.convert(
                                                    tran.db.fee_tran_net, 
                                                    rate);
            tran.db.sink_node_fee_proc = Currency.convert(
                                                    tran.db.fee_tran_proc, 
                                                    rate);
        }
    }

    protected void initOriginalTranInfo(TranmgrMsg msg, Tran tran) throws Exception {

        // After the base setup, the in-memory POS entry mode is copied from the original. The db
        // field was already filled in copyFieldsFromOriginalTran.
        super.initOriginalTranInfo(msg, tran);

        Tran original_tran = tran.mem.getOriginalTran();
        tran.mem.pos_entry_mode = original_tran.mem.pos_entry_mode;
    }

    /**
     * Example: an original net fee of 2.00 is returned as is, while the marker value gives 0.0.
     * updateAmountsUsingOriginalTran therefore leaves the reversal's fee unchanged when the
     * original had no fee.
     */
    private double getFeeToSubtract(double original_fee) {
        // Double.MIN_VALUE marks an unset fee, so nothing is subtracted
        if (original_fee == Double.MIN_VALUE) {
            return 0.0;
        }
        return original_fee;
    }

    private void validateReversalAttempt(Tran tran) throws Exception {
        // Three checks run in order, each throwing to stop processing. The third applies only to
        // partial reversals of request messages.
        Tran original_tran     = tran.mem.getOriginalTran();
        int orig_msg_type      = original_tran.db.msg_type;
        String orig_tran_type = original_tran.db.tran_type;

        // The original's message type must be one of the values accepted by isMessageReversible.
        if (!isMessageReversible(orig_msg_type, orig_tran_type)) {
            throw new XTmReversalInvalid(tran, orig_msg_type);
        }

        int completion_ind                       = tran.mem.source_node.getCompletionIndicator();
        // Example: an original of type 512 from a source node whose completion indicator is 0 or 1
        // is rejected. processTran catches this exception and only records its event, so respond
        // is never reached.
        boolean invalid_reversal_completion_expected = (orig_msg_type == 513 ||
                                                            orig_msg_type == 512)
                                                        && (completion_ind == 0 ||
                                                            completion_ind == 1);

        if (invalid_reversal_completion_expected) {
            throw new XTmReversalInvalidCompletionExpected(tran, orig_msg_type, tran.db.source_node, completion_ind, tran.msg);
        }

        // A final amount above 0.0 means a partial reversal. A full reversal, with final amount 0,
        // skips the remaining checks.
        if (Iso8583.MsgType.isRequestRequest(original_tran.db.msg_type) && tran.db.amount_tran_final > 0.0) {
        	
            // State 1 is the in-flight state tested by isOriginalRequestInFlight. A partial
            // reversal of an in-flight request is rejected.
            boolean is_original_tran_complete_to_source = (1 != original_tran.db.state);

            if (!is_original_tran_complete_to_source) {
                throw new XTmReversalInvalid(tran);
            }

            // only an approved original request may be partially reversed
            boolean is_original_tran_successful = ((original_tran.db.rsp_code_req_rsp != null) && 
            		                               Iso8583.RspCode.isApprove(original_tran.db.rsp_code_req_rsp));
            
            if (!is_original_tran_successful) {
                throw new XTmReversalInvalid(tran);
            }
        }
    }

    /**
     * The reversal version of the exception handler. Errors are answered with the reversal advice
     * response.
     */
    class ProcessingExceptionHandler extends EventHandlerAdvReqMessage.ProcessingExceptionHandler {

        protected TranmgrMsg getRspMsg(Tran tran) throws Exception {
            return tran.getRevAdvRsp();
        }

        /**
         * A declined advice is still queued for the sink node, using the same state 4, reversal
         * trace and store-and-forward queue as respond. The reason code gets the 4001 default when
         * none was set.
         */
        protected void appendSinkNodeAdviceForDeclinedReq(Tran tran) throws Exception {
            tran.db.state = 4;
            tran.mem.sink_node.setRevSysTrace(tran);
            if (tran.db.msg_reason_code_rev == null) {
                 tran.db.msg_reason_code_rev = Iso8583Post.MsgReasonCode._4001_UNSPECIFIED_NO_ACTION_TAKEN;
            }
            tran.mem.sfwd_queue.append(tran);

        }
    }

    /**
     * Factory override so the base class uses the handler above.
     */
    protected EventHandlerRequestMessage.ProcessingExceptionHandler getProcessingExceptionHandler() {
        return new ProcessingExceptionHandler();
    }
    
    /**
     * Factory override for source-side conversion, used by convertCurrencyFromSource in
     * processTran.
     */
    protected EventHandlerRequestMessage.ConvertCurrencyFromSourceAmountsHandler newConvertCurrencyFromSourceAmountsHandler() {
        return new ConvertCurrencyFromSourceAmountsHandler();
    }
    
    /**
     * Source node amounts are based on the original's conversion data, so the reversal uses the
     * rate and date of the original rather than a new one.
     */
    class ConvertCurrencyFromSourceAmountsHandler extends EventHandlerRequestMessage.ConvertCurrencyFromSourceAmountsHandler {
        public void convertCurrency(TranmgrMsg msg, Tran tran) throws Exception {
	
	        // take the conversion data from the original transaction
	        Tran original_tran = tran.mem.getOriginalTran();
	
	        tran.db.source_node_conversion_rate = original_tran.db.source_node_conversion_rate;
	        tran.db.source_node_date_conversion = original_tran.db.source_node_date_conversion;
	        tran.db.source_node_currency_code = original_tran.db.source_node_currency_code;
	        
	        // For an incremental authorisation, the message's own requested amount is converted at
	        // the original rate. Otherwise both requested amounts are reset to the original's,
	        // overriding any amount the message supplied in field 4.
	        if (msg.isIncrementalAuth()) {
	        	// for incremental auth, use amount tran requested in tran
	            double rate = Currency.getRate(tran.db.source_node_conversion_rate);
	            tran.db.source_node_amount_requested =
	                Currency.convert(tran.db.amount_tran_requested, rate);
	        } else {
	            tran.db.amount_tran_requested = original_tran.db.amount_tran_requested;
	            tran.db.source_node_amount_requested = original_tran.db.source_node_amount_requested;
	        }
	        
	        tran.db.source_node_cash_requested = original_tran.db.source_node_cash_requested;
	        tran.db.source_node_fee_net = original_tran.db.source_node_fee_net;
	        //
	        // source_node_fee_proc
	        //
	        if (tran.mem.source_node.shouldConvertCurrency()) {
	            String currency_code_node = tran.mem.source_node.getCurrencyCode(tran);
	            Currency tran_currency    = new Currency(tran.db.currency_code_tran);
	            Currency source_currency  = new Currency(currency_code_node);
	            double rate               = tran_currency.getRate(
	                                            source_currency, 
	                                            new double[] { tran.db.fee_tran_proc });
	            tran.db.source_node_fee_proc = Currency.convert(
	                                            tran.db.fee_tran_proc, 
	                                            rate);
	        } else if (msg.isFieldSet(Iso8583.Bit._031_AMOUNT_SETTLE_PROCESSING_FEE)) {
	            tran.db.source_node_fee_proc = msg.getSignedAmount(Iso8583.Bit._031_AMOUNT_SETTLE_PROCESSING_FEE);
	        } else if (!msg.isFieldSet(Iso8583Post.Bit._050_CURRENCY_CODE_RECON)) {
	            tran.db.source_node_fee_proc = tran.db.fee_tran_proc; // defaulting
	        } 
	        
	        // With no rate on the original, the source final amount and net fee keep their earlier
	        // values.
	        if (tran.db.source_node_conversion_rate != null) {
	            double rate = Currency.getRate(tran.db.source_node_conversion_rate);
	            tran.db.source_node_amount_final = Currency.convert(tran.db.amount_tran_final, rate);
	            tran.db.source_node_fee_net = Currency.convert(tran.db.fee_tran_net, rate);
	        }
	
	        // A withdrawal's source cash final equals the source amount final. For goods with cash
	        // back, the cash part is the additional amount keyed "40" in the source node currency.
	        if (tran.db.tran_type.equals(Iso8583.TranType.WITHDRAWAL_01)) {
                tran.db.source_node_cash_final = tran.db.source_node_amount_final;
            } else if (tran.isGoodsAndServicesWithCashBack()) {
                tran.db.source_node_cash_requested = tran.mem.getAdditionalAmount(null,
                                                                                  "40",
                                                                                  tran.db.source_node_currency_code);
                tran.db.source_node_cash_final = tran.db.source_node_cash_requested;
            }
	    }
    }    

    /**
     * The steps run in a fixed order. Each one reads fields written by the steps before it, so
     * reordering them changes the stored amounts, codes or states.
     */
    public void processTran(TranmgrMsg msg, Tran tran) throws Exception {
        try {
            // The trace flags are set before any other step.
            initTraceFlags(msg, tran);

            // The message fields must be copied before the original is looked up. The null checks
            // in copyFieldsFromOriginalTran depend on them.
            copyFieldsFromMsgToTran(msg, tran);
            initOtherDbFields(tran);
            
            // select original_tran for processing and store it in tran.
            retrieveOriginalTranInfo(tran);
            
            // reject transactions that are neither card based nor
            // account based
            validateTranInfo(tran, msg);
    
            // determine from the original transaction if the reversal attempt is valid
            validateReversalAttempt(tran);                

            // use the original tran to set fields in transaction
            copyFieldsFromOriginalTran(msg, tran);

            // last stages of completing database entry
            completeTranInitialization(tran);            
            
            // Source node setup, routing and the original's in-memory data must all be in place
            // before the source and sink conversions.
            initSourceNodeInfo(msg, tran);

            selectRoute(tran);

            initOriginalTranInfo(msg, tran);

            // The source conversion must run before the sink conversion, because
            // convertUsingSourceAmounts reads the source node amounts it fills.
            convertCurrencyFromSource(msg, tran);

            // set up the sink node information and the authorizer
            initSinkNodeInfo(msg, tran);

            // load card and account information from external services
            initCardAndAccountInfo(tran);

            // The transmit counter is set up before the sink amounts are converted.
            initTransmitCounter(tran);

            convertCurrencyToSink(tran);
            
            // set the amounts based on the original if any.
            updateAmountsUsingOriginalTran(tran);

            // an original request still in flight is marked as reversed
            boolean original_req_in_flight = isOriginalRequestInFlight(tran);
            if (original_req_in_flight) {
                updateInFlightOriginalTran(tran);
            }

            // Posting happens after the original is closed and before the response. A decline
            // passed on by forcePost skips respond.
            forcePost(msg, tran);

            // The response step also decides whether the reversal is stored and forwarded to the
            // sink node.
            respond(tran, original_req_in_flight);

            //
            // Interactive Tuning
            //
            injectIfNecessary(msg, tran);
    
        } catch(XCurrencyNotFound e) {
            // A missing currency is answered at once: the incoming message is reused as the
            // response, with code 96 and without the private field read as ICC data.
            EventRecorder.recordEvent(e.getEventRecord());

            msg.putMsgType(1072);
            msg.putField(39, Iso8583.RspCode._96_SYSTEM_ERROR);
            msg.clearPrivField(25);
                
            // The trace type is set from the rewritten message before the message is sent back.
            tran.setTraceMsgTypeSource(msg.getMsgType());
            sendToSourceNodeOrNotifyAuthorizer(tran, msg);
        } catch (XTmReversalInvalidCompletionExpected e) {
            // No response is sent in this case; only the event is recorded.
            EventRecorder.recordEvent(e.getEventRecord());
        }
    }
    
    private void respond(Tran tran, boolean original_req_in_flight) throws Exception {
        // The trace records message type 1072 for the response sent at the end, whichever branch
        // runs.
        tran.setTraceMsgTypeSource(1072);
        tran.mem.source_node.updateReconEntityInfo(tran, tran.msg);
        
        Tran original_tran = tran.mem.getOriginalTran();
        // Control node notification is decided once, here, and the branches below act on it.
        if (tran.isControlNodeReversalNotificationRequired(original_tran)) {
            tran.indicateControlNodeNotification();
        }

        // Example: with the original still in flight, the reversal gets state 4, a sink reversal
        // trace and a place on the store-and-forward queue. It is not inserted into the cache
        // here.
        if (original_req_in_flight || tran.isReversalRequiredForOriginalTran()) {
            // queue the reversal for store and forward to the sink node
            tran.db.state = 4;
            tran.mem.sink_node.setRevSysTrace(tran);
            tran.indicateSinkNodeReversal();
            // The control node is told early only in this branch, and only when it asks for early
            // advice notification.
            if (tran.isControlNodeNotificationIndicated() && tran.mem.control_node.shouldNotifyEarlyForAdvices()) {
                tran.sendControlNodeNotification();
            }
                tran.mem.sfwd_queue.append(tran);
        } else if (tran.isConceptualSinkNodeAdvRequired()) {
            //
            // No reversal sent to sink node, but the conceptual sink node
            // still needs to be advised
            //
            tran.indicateSinkNodeReversal();
            if (tran.isControlNodeNotificationIndicated()) {
                tran.db.state = 97;
                tran.sendControlNodeNotification();
            } else {
                // State 98 applies only when the original was paper draft captured and financial.
                // Everything else gets 99, including the case with no original.
                if (original_tran != null &&
                    original_tran.db.draft_capture == Route.DraftCapture.PAPER &&
                    original_tran.db.msg_class == Iso8583.MsgClass._2_FINANCIAL) {
                        tran.db.state = 98;
                } else {
                    tran.db.state = 99;
                }                    
                Config.tran_cache.insert(tran);
            }
        } else {
            // Same as the previous branch, except that the sink node is not flagged for a
            // reversal.
            if (tran.isControlNodeNotificationIndicated()) {
                tran.db.state = 97;
                tran.sendControlNodeNotification();
            } else {
                if (original_tran != null &&
                    original_tran.db.draft_capture == Route.DraftCapture.PAPER &&
                    original_tran.db.msg_class == Iso8583.MsgClass._2_FINANCIAL) {
                        tran.db.state = 98;
                } else {
                    tran.db.state = 99;
                }
                Config.tran_cache.insert(tran);
            }
        }

        // The source node always gets the reversal advice response, whichever branch ran above.
        sendToSourceNodeOrNotifyAuthorizer(tran, tran.getRevAdvRsp());
    }

    /**
     * Returning true marks an original transaction as required for reversal advices. Methods such
     * as validateReversalAttempt and isOriginalRequestInFlight read the original's fields
     * directly.
     */
    protected boolean isOriginalTranMandatory() {
        return true;
    }

    private boolean isMessageReversible(int msg_type, String tran_type) {
        // Exactly the twelve message types listed are reversible; any other returns false.
        // Example: 513 is accepted and 258 is rejected. The transaction type argument does not
        // affect the result.
        if (msg_type != 256 &&
            msg_type != 257 &&
            msg_type != 288 &&
            msg_type != 289 &&
            msg_type != 512 &&
            msg_type != 513 &&
            msg_type != 544 &&
            msg_type != 545 &&
            msg_type != 1536 &&
            msg_type != 1537 &&
            msg_type != 1568 &&
            msg_type != 1569) {
                return false;
        }
        return true;
    }
}
