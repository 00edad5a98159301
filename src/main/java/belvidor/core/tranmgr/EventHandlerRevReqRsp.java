/*
 * Completes a reversal when the remote node's response to the reversal request arrives.
 * processTran copies response fields onto the Tran, restores the original transaction's final
 * amounts if the response is a decline, converts final amounts into the sink and then the source
 * currency, derives impact amounts against the original, and then sets the reversal state and
 * answers the source node. The inner ConvertCurrencyFromSinkAmountsHandler fills the sink-side
 * amounts. Every step reads and writes the shared tran.db and tran.mem records, so each relies on
 * values stored by the ones before it.
 */
package belvidor.core.tranmgr;

import belvidor.core.currency.Currency;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.ReplacementAmounts;

class EventHandlerRevReqRsp extends EventHandlerReqRspMessage {
	
	/**
	 * The transaction-currency finals take the original's values and the net fee becomes 0; with
	 * no linked original nothing changes. Worked: an original final of 100 makes this reversal's
	 * final 100, so updateAmountsUsingOriginalTran later yields an impact of 100 - 100 = 0.
	 */
	protected void reverseFinalTranAmounts(Tran tran) {
        Tran original_tran = tran.mem.getOriginalTran ();
	
        if (original_tran == null) {
			return;
		}

        tran.db.amount_tran_final = original_tran.db.amount_tran_final;
        tran.db.amount_cash_final = original_tran.db.amount_cash_final;
        tran.db.fee_tran_net = 0;
	}
	
	/**
	 * A source sharing the sink's currency reuses the sink figures and rate unchanged; otherwise
	 * transaction-currency amounts are converted at the source rate. It must follow the sink
	 * conversion, whose results the equal-currency branch copies. A null source currency leaves
	 * source amounts untouched.
	 */
	protected void convertCurrencyToSource(Tran tran) throws Exception {
		if (tran.db.source_node_currency_code == null) return;            

		if (tran.db.source_node_currency_code.equals(tran.db.sink_node_currency_code)) {
			tran.db.source_node_conversion_rate = tran.db.sink_node_conversion_rate;
					
			tran.db.source_node_amount_final = tran.db.sink_node_amount_final;
			tran.db.source_node_cash_final	 = tran.db.sink_node_cash_final;
			tran.db.source_node_fee_net      = tran.db.sink_node_fee_net;
			tran.db.source_node_fee_proc     = tran.db.sink_node_fee_proc;
		} else {
			double rate = Currency.getRate (tran.db.source_node_conversion_rate);

            tran.db.source_node_amount_final = Currency.convert (tran.db.amount_tran_final, rate);
            tran.db.source_node_cash_final	 = Currency.convert (tran.db.amount_cash_final, rate);
            tran.db.source_node_fee_net      = Currency.convert (tran.db.fee_tran_net, rate);
            tran.db.source_node_fee_proc     = Currency.convert (tran.db.fee_tran_proc, rate);
		}
	}

	protected void performOfflineAuthorization(TranmgrMsg msg, Tran tran) throws Exception {
        tran.mem.authorizer.authorizeRequestOffline(tran.getAuthorizingTranProxy(), msg, true);
    }

    /**
     * Fields guarded by isFieldSet or isPrivFieldSet overwrite only when present, keeping what the
     * Tran already held; the others are assigned from the response unconditionally.
     */
    protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) throws Exception {
        tran.db.updateProcessingCodeReceivedInResponse(msg.getField(3));
        if (msg.isFieldSet(30)) { tran.db.fee_tran_proc = msg.getSignedAmount(30); }
        if (msg.isFieldSet(38)) { tran.db.auth_id_rsp = msg.getField(38); }
        tran.db.rsp_code_req_rsp = msg.getField(39);
        tran.db.rsp_code_rev = tran.db.rsp_code_req_rsp;
        tran.db.additional_rsp_data = msg.getField(44);
        // Stored before the cash-back lookup below, which reads these amounts.
        tran.mem.additional_amounts = msg.getAdditionalAmounts();
        tran.db.authorizing_inst = msg.getField(58);
		
        if (msg.isFieldSet(59)) { tran.db.sink_node_echo_data = msg.getField(59); }
        if (msg.isFieldSet(102)) { tran.db.account_id_1 = msg.getField(102); }
        if (msg.isFieldSet(103)) { tran.db.account_id_2 = msg.getField(103); }
		
        tran.db.updateAuthProfileReceivedInResponse(msg.getPrivField(6));
        tran.db.sink_node_retention_data = msg.getPrivField(8);
        tran.mem.sink_node_additional_data = msg.getPrivField(9);
        if (msg.isPrivFieldSet(16)) { tran.db.address_verification_result = msg.getPrivField(16); }
        tran.mem.cardholder_info = msg.getPrivField(17);
        if (msg.isPrivFieldSet(20)) { tran.db.orig_auth_date_settle_rsp =  msg.getPrivField(20); }
        tran.db.structured_data_rsp = msg.getPrivField(22);
        tran.db.secure_3d_result =  msg.getPrivField(30);
        tran.db.issuer_network_id = msg.getPrivField(31);
        if (msg.isPrivFieldSet(27)) { tran.db.card_verification_result = msg.getPrivField(27); }
        if (msg.isPrivFieldSet(33)) { tran.db.extended_tran_type = msg.getPrivField(33); }

        if (msg.isPrivFieldSet(25)) {
            tran.setResponseIccData(msg.getPrivField(25));
		}

        if (tran.isGoodsAndServicesWithCashBack() && tran.mem.containsAdditionalAmount (null, "40", tran.db.currency_code_tran)) {
			// amount 40: cash amount
            tran.db.amount_cash_final = tran.mem.getAdditionalAmount (null, "40", tran.db.currency_code_tran);
		}
	
		ReplacementAmounts replacement_amounts = msg.getReplacementAmounts();
		
		// Without replacement amounts, amount_tran_final and fee_tran_net keep their earlier
		// values. Worked: replacement fee 5 and original fee 2 give a net fee of 3.
		if (replacement_amounts != null) {
            tran.db.amount_tran_final = replacement_amounts.getTranAmountAsDouble();
			// fee of original transaction is incorporated in replacementAmount, so remove before setting 
			// final reversal net fee
            tran.db.fee_tran_net = replacement_amounts.getTranFeeAsDouble () - tran.db.fee_tran_original;
		}
		
		// cash transactions have only one amount
        if (tran.db.tran_type.equals("01")) {
            // Runs last, so for tran type "01" it overrides any cash final set above, including
            // one from additional amount 40.
            tran.db.amount_cash_final = tran.db.amount_tran_final;
        }	
    }

    /**
     * Impacts are zeroed, then set only for a request-class original. Worked: with reversal final
     * 30 and original final 100, a credit type, "51" or "53" gets 30 - 100 = -70, and a debit type
     * or "50" gets +70; "04" and other types stay 0. With no original, impacts are left untouched.
     * It subtracts converted source and sink finals, so the conversions must run first.
     */
    private void updateAmountsUsingOriginalTran(Tran tran) {
        Tran original_tran = tran.mem.getOriginalTran ();
		
        if (original_tran == null) {
			return;
		}
		
        tran.db.amount_tran_impact = 0;
        tran.db.source_node_amount_impact = 0;
        tran.db.sink_node_amount_impact = 0;

        // only request class originals affect the impact amounts
        if (original_tran.db.msg_class == 2) {
            // credits and similar types: positive impact
            if (Iso8583.TranType.isCredit(tran.db.tran_type) || "51".equals(tran.db.tran_type) || "53".equals(tran.db.tran_type)) { 
				
                tran.db.amount_tran_impact = tran.db.amount_tran_final - original_tran.db.amount_tran_final;
                tran.db.source_node_amount_impact = tran.db.source_node_amount_final - original_tran.db.source_node_amount_final;
                tran.db.sink_node_amount_impact = tran.db.sink_node_amount_final - original_tran.db.sink_node_amount_final;
            } else if ((Iso8583.TranType.isDebit(tran.db.tran_type) || "50".equals(tran.db.tran_type)) && !tran.db.tran_type.equals("04")) {
				// debits: negative impact
                tran.db.amount_tran_impact = -(tran.db.amount_tran_final - original_tran.db.amount_tran_final);
                tran.db.source_node_amount_impact = -(tran.db.source_node_amount_final - original_tran.db.source_node_amount_final);
                tran.db.sink_node_amount_impact = -(tran.db.sink_node_amount_final - original_tran.db.sink_node_amount_final);
            }
        }
    }
	
	protected EventHandlerResponseMessage.ConvertCurrencyFromSinkAmountsHandler newConvertCurrencyFromSinkAmountsHandler() {
		return new ConvertCurrencyFromSinkAmountsHandler(); 
	}
	
	/**
	 * Any Throwable from the authorizer is recorded and swallowed, so processTran still goes on to
	 * respond; an XTmDeclineTran also has its decline undone through reverseDecline.
	 */
	protected void postRequestResponse(TranmgrMsg msg, Tran tran) throws Exception {
		try {
            tran.mem.authorizer.postRequestResponse(tran.getAuthorizingTranProxy(), msg);
		}  catch (Throwable e) {
			EventRecorder.recordEvent (e);
			
			if (e instanceof XTmDeclineTran) {
				// undo the decline without propagating it
				XTmDeclineTran xe = (XTmDeclineTran) e;
				xe.reverseDecline ();
			}			
		}
	}

    /**
     * The sink side of a declined reversal falls back to the original's final amounts with no
     * net fee.
     */
    protected void reverseFinalSinkAmounts(Tran tran) {
        Tran original_tran = tran.mem.getOriginalTran ();
		
        if (original_tran == null) return;

        tran.db.sink_node_amount_final = original_tran.db.sink_node_amount_final;
        tran.db.sink_node_cash_final   = original_tran.db.sink_node_cash_final;
        tran.db.sink_node_fee_net         = 0;
    }
	
	// handler classes
	
	class ConvertCurrencyFromSinkAmountsHandler extends EventHandlerResponseMessage.ConvertCurrencyFromSinkAmountsHandler {
		/**
		 * On a decline the sink side takes the original's amounts and nothing is read from the
		 * message. Otherwise the sink finals come from the replacement amounts, or are both set to
		 * 0 when there are none. Worked: settlement fee 4 with sink original fee 1 gives a sink
		 * net fee of 3.
		 */
		protected void copyFromMessage(TranmgrMsg msg, Tran tran) throws Exception {
            if (tran.db.rsp_code_req_rsp != null && Iso8583.RspCode.isDecline(tran.db.rsp_code_req_rsp)) {
                EventHandlerRevReqRsp.this.reverseFinalSinkAmounts (tran);
				return;
			}

			tran.db.sink_node_amount_requested = msg.getFieldAsDouble(5);

            if (tran.db.tran_type.equals("01")) tran.db.sink_node_cash_requested = tran.db.sink_node_amount_requested;

            tran.db.sink_node_conversion_rate = msg.getField(9);
            tran.db.sink_node_date_conversion = msg.getField(16);
            tran.db.sink_node_fee_proc = msg.getSignedAmount(31);
            tran.db.sink_node_currency_code = msg.getField(50);

            tran.mem.additional_amounts = msg.getAdditionalAmounts();

            // Unlike copyFieldsFromMsgToTran, this cash lookup uses the sink currency, and it is
            // skipped when the response carries none.
            if (tran.isGoodsAndServicesWithCashBack() && tran.db.sink_node_currency_code != null) {
                tran.db.sink_node_cash_final = tran.mem.getAdditionalAmount (null, "40", tran.db.sink_node_currency_code);
			}

ReplacementAmounts replacement_amounts = 
	msg.getReplacementAmounts();
				
			if (replacement_amounts != null) {
                tran.db.sink_node_amount_final = replacement_amounts.getSettlementAmountAsDouble();

                if (tran.db.tran_type.equals("01")) {
                    tran.db.sink_node_cash_final = tran.db.sink_node_amount_final;
				} 

				double sink_fee_final = 
						replacement_amounts.getSettlementFeeAsDouble();
                
                tran.db.sink_node_fee_net = sink_fee_final - tran.db.sink_node_fee_original;
			} else {
                tran.db.sink_node_amount_final = 0;
                tran.db.sink_node_cash_final = 0;
			}
		}

		/**
		 * Converts transaction-currency finals and fees at the stored sink rate; requested and
		 * approved sink amounts are left as they are.
		 */
		protected void convertFromTranAmounts(Tran tran) throws Exception { 
			double rate = Currency.getRate (tran.db.sink_node_conversion_rate);

            tran.db.sink_node_amount_final = Currency.convert (tran.db.amount_tran_final, rate);
            tran.db.sink_node_cash_final	 = Currency.convert (tran.db.amount_cash_final, rate);
            tran.db.sink_node_fee_net      = Currency.convert (tran.db.fee_tran_net, rate);
            tran.db.sink_node_fee_proc     = Currency.convert (tran.db.fee_tran_proc, rate);
		}
		
		/**
		 * Mirrors every transaction amount and fee onto the sink side, together with the
		 * transaction currency, local date and a fixed rate string.
		 */
		protected void copyFromTranAmounts(Tran tran) throws Exception {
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

	protected boolean isValidResponse(Node node, TranmgrMsg msg, Tran tran) throws Exception {
		return super.isValidResponse(node, msg, tran, 1, 1040);
	}

	/**
	 * Fields are copied before the decline check reads rsp_code_req_rsp, and amounts are restored
	 * on a decline before conversion. An XTmDeclineTran from any step is recorded and the Tran is
	 * still answered, skipping the remaining steps; other exceptions propagate.
	 */
	protected void processTran(TranmgrMsg msg, Tran tran) throws Exception {
		try {
			initTraceFlags(msg, tran);	
			copyFieldsFromMsgToTran(msg, tran);
			completeTranInitialization(tran);
			
            if (Iso8583.RspCode.isDecline(tran.db.rsp_code_req_rsp)) {
                reverseFinalTranAmounts(tran);
			}
			
			updateReconEntityInfo(msg, tran);
			
			// the response may arrive after the sink node was already treated as unavailable
			if (isSinkNodeUnavailableMsg(msg, tran)) {
				// This path runs the same conversions and impact update but does not call
				// postRequestResponse.
				handleSinkNodeUnavailableMsg(msg, tran);
				convertCurrencyFromSink(msg, tran);
				convertCurrencyToSource(tran);
				updateAmountsUsingOriginalTran(tran);
			} else {			
				convertCurrencyFromSink(msg, tran);
				convertCurrencyToSource(tran);
			
				updateAmountsUsingOriginalTran(tran);
				postRequestResponse(msg, tran);
			}
			
			respond(msg, tran);
		} catch (XTmDeclineTran e) {
			EventRecorder.recordEvent (e.getEventRecord());
			respond(msg, tran);		
		}
	}

	/**
	 * A required control-node notification sets state 97 and sends it, without a cache update.
	 * Otherwise state is 98 for an original with draft_capture 2 and msg_class 2, else 99, and the
	 * cache is updated. Either way the response then goes to the source node or the authorizer.
	 */
	protected void respond(TranmgrMsg msg, Tran tran) throws Exception {
        tran.setTraceMsgTypeSource (1040);
        tran.initCardAndAddressVerificationResults();

        Tran original_tran = tran.mem.getOriginalTran ();

		if (tran.isControlNodeReversalNotificationRequired(original_tran)) {
			tran.indicateControlNodeNotification();
            tran.db.rsp_code_rev = tran.db.rsp_code_req_rsp;
            // Only this handler sets a reversal reason code; the timeout handler's respond leaves
            // it.
            tran.db.msg_reason_code_rev = "1003";
            tran.db.state = 97;
			tran.sendControlNodeNotification();
		} else {
                if (original_tran != null && original_tran.db.draft_capture == 2 && original_tran.db.msg_class == 2) {
                    tran.db.state = 98;
				} else {
                    tran.db.state = 99;
				}
	
                Config.tran_cache.update(tran);
		}
		
		sendToSourceNodeOrNotifyAuthorizer (tran, tran.getRevReqRsp());				 
	}
}
