/*
 * Completes a reversal whose request timed out with no response. processTran records
 * reconciliation info, runs the authorizer's timeout check, fills sink amounts from the
 * transaction amounts, derives source amounts and impacts against the original transaction, then
 * sets the reversal state and answers the source node. No decline handling or message fields are
 * involved, so the sink side is built only from values already on the Tran.
 */
package belvidor.core.tranmgr;

import belvidor.core.currency.Currency;
import belvidor.core.message.bitmap.Iso8583;

class EventHandlerRevReqTimeout extends EventHandlerTimeout {
	protected void performTimeoutAuthorization(Tran tran) throws Exception {
        tran.mem.authorizer.authorizeRequestTimeout (tran.getAuthorizingTranProxy());
    }
	
	/**
	 * A matching source currency reuses the sink figures and rate; otherwise the transaction
	 * amounts are converted at the source rate. A null source currency changes nothing.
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
	
	/**
	 * Worked: for a debit type with reversal final 0 and original final 80, the impact is -(0 -
	 * 80) = 80, while a credit type gives -80. Impacts are zeroed first, so non-request-class
	 * originals and tran type "04" end at 0.
	 */
	private void updateAmountsUsingOriginalTran(Tran tran) {
		Tran original_tran = tran.mem.getOriginalTran ();
	
		if (original_tran == null) return;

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

    /**
     * The source node gets tran.msg while the sink node gets null, there being no sink response on
     * this path.
     */
    protected void updateReconEntityInfo(Tran tran) throws Exception {
        tran.mem.source_node.updateReconEntityInfo(tran, tran.msg);
        tran.mem.sink_node.updateReconEntityInfo(tran, null);
    }
	
	/**
	 * No exception is caught here, so a failure in any step stops the rest, including respond, and
	 * reaches processTimeout in the base class. Conversions run before
	 * updateAmountsUsingOriginalTran because it subtracts the converted finals.
	 */
	protected void processTran(Tran tran) throws Exception {
		initTraceFlags(tran);
		updateReconEntityInfo(tran);
		performTimeoutAuthorization(tran);
		convertCurrencyFromSink(tran);
		convertCurrencyToSource(tran);
		updateAmountsUsingOriginalTran(tran);
		respond(tran);
	}
	
	/**
	 * State 97 with a control-node notification, else 98 for an original with draft_capture 2 and
	 * msg_class 2, else 99 with a cache update; no reversal reason code is set here.
	 */
	protected void respond(Tran tran) throws Exception {	
        tran.setTraceMsgTypeSource (1040);
        tran.initCardAndAddressVerificationResults();

        Tran original_tran = tran.mem.getOriginalTran ();

		if (tran.isControlNodeReversalNotificationRequired(original_tran)) {
			tran.indicateControlNodeNotification();
            tran.db.rsp_code_rev = tran.db.rsp_code_req_rsp;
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
	
	/**
	 * When the sink node does not convert currency, sink amounts mirror the transaction amounts at
	 * a fixed rate string; otherwise finals and fees are converted at the sink rate already stored
	 * on the Tran.
	 */
	class ConvertCurrencyFromSinkAmountsHandler {
		protected void convertFromTranAmounts(Tran tran) throws Exception { 
			double rate = Currency.getRate (tran.db.sink_node_conversion_rate);

            tran.db.sink_node_amount_final = Currency.convert (tran.db.amount_tran_final, rate);
            tran.db.sink_node_cash_final	 = Currency.convert (tran.db.amount_cash_final, rate);
            tran.db.sink_node_fee_net      = Currency.convert (tran.db.fee_tran_net, rate);
            tran.db.sink_node_fee_proc     = Currency.convert (tran.db.fee_tran_proc, rate);
		}
		
		public void convertCurrency(Tran tran) throws Exception {
			if (!tran.mem.sink_node.shouldConvertCurrency()) {
				copyFromTranAmounts(tran);
				return;
			}

			convertFromTranAmounts(tran);
		}
		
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

	/**
	 * A new handler per call; it keeps no state between transactions.
	 */
	protected void convertCurrencyFromSink(Tran tran) throws Exception {
		ConvertCurrencyFromSinkAmountsHandler handler = new ConvertCurrencyFromSinkAmountsHandler();
		handler.convertCurrency(tran);
	}
}
