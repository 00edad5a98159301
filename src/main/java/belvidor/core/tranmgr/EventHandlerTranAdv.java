/*
 * Processes an incoming advice. processTran copies the message fields into tran.db and runs the
 * inherited setup, validation and routing steps. It then fills the source-node amounts, fills the
 * sink-node amounts, posts the advice to the authorizer and responds. The nested handlers replace
 * the base class's currency steps and the exception step, and the three factory methods hand them
 * to the inherited flow. The step order matters: sink conversion reads the impact amounts that
 * convertCurrencyFromSource sets, and respond reads state such as draft_capture that earlier steps
 * fill in. respond chooses between queueing the advice for forwarding to the sink node and
 * completing it locally, then sends the advice response.
 */
package belvidor.core.tranmgr;

import belvidor.core.currency.Currency;
import belvidor.core.currency.XCurrencyNotFound;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.ReplacementAmounts;

class EventHandlerTranAdv extends EventHandlerAdvReqMessage
{
	/**
	 * Fills every sink_node_* amount, rate and conversion date in tran.db. It does this from one
	 * of two sets: the source-node amounts, or the transaction amounts in the transaction
	 * currency.
	 */
	class ConvertCurrencyToSinkAmountsHandler extends EventHandlerRequestMessage.ConvertCurrencyToSinkAmountsHandler
	{
		/**
		 * Copies the rate, the conversion date and all ten source-node amounts, including the
		 * impact amount, without change, so the sink set ends up identical to the source set.
		 */
		protected void copyFromSourceAmounts (Tran tran) throws Exception
		{
			tran.db.sink_node_conversion_rate  = tran.db.source_node_conversion_rate;
			tran.db.sink_node_date_conversion  = tran.db.source_node_date_conversion;

			tran.db.sink_node_amount_requested = tran.db.source_node_amount_requested;
			tran.db.sink_node_amount_approved  = tran.db.source_node_amount_approved;
			tran.db.sink_node_amount_final     = tran.db.source_node_amount_final;

			tran.db.sink_node_cash_requested = tran.db.source_node_cash_requested;
			tran.db.sink_node_cash_approved  = tran.db.source_node_cash_approved;
			tran.db.sink_node_cash_final     = tran.db.source_node_cash_final;

			tran.db.sink_node_fee_original = tran.db.source_node_fee_original;
			tran.db.sink_node_fee_net      = tran.db.source_node_fee_net;
			tran.db.sink_node_fee_proc     = tran.db.source_node_fee_proc;

			tran.db.sink_node_amount_impact = tran.db.source_node_amount_impact;
		}

		protected void convertUsingSourceAmounts (Tran tran) throws Exception
		{
			// The same ten source-node amounts that are converted below are passed to getRate
			// along with the currency pair.
			Currency       source_currency = new Currency(tran.db.source_node_currency_code);
			Currency       sink_currency = new Currency(tran.db.sink_node_currency_code);
			double[]       amounts = new double[]
			{
				tran.db.source_node_amount_requested,
				tran.db.source_node_amount_approved,
				tran.db.source_node_amount_final,
				tran.db.source_node_cash_requested,
				tran.db.source_node_cash_approved,
				tran.db.source_node_cash_final,
				tran.db.source_node_fee_original,
				tran.db.source_node_fee_net,
				tran.db.source_node_fee_proc,
				tran.db.source_node_amount_impact
			};

			// get conversion rates
			double rate = source_currency.getRate(sink_currency, amounts);

			// convert amounts
			tran.db.sink_node_date_conversion = tran.getConversionDate();

			// Each amount is converted on its own with the one rate, so sums across fields are not
			// recomputed.
			tran.db.sink_node_amount_requested = Currency.convert(tran.db.source_node_amount_requested, rate);
			tran.db.sink_node_amount_approved = Currency.convert(tran.db.source_node_amount_approved, rate);
			tran.db.sink_node_amount_final = Currency.convert(tran.db.source_node_amount_final, rate);

			tran.db.sink_node_cash_requested = Currency.convert(tran.db.source_node_cash_requested, rate);
			tran.db.sink_node_cash_approved = Currency.convert(tran.db.source_node_cash_approved, rate);
			tran.db.sink_node_cash_final = Currency.convert(tran.db.source_node_cash_final, rate);

			tran.db.sink_node_fee_original = Currency.convert(tran.db.source_node_fee_original, rate);
			tran.db.sink_node_fee_net = Currency.convert(tran.db.source_node_fee_net, rate);
			tran.db.sink_node_fee_proc = Currency.convert(tran.db.source_node_fee_proc, rate);

			tran.db.sink_node_amount_impact = Currency.convert(tran.db.source_node_amount_impact, rate);

			// rate between the transaction amounts and the converted sink amounts
			double settlement_rate = 0.0;
			// The stored sink rate relates the sink amounts to the original transaction amounts,
			// not the source amounts. The final amount is preferred; the requested amount is used
			// when the final is zero, as it is after a decline zeroes it. If both are zero the
			// rate stays 0.0.
			if (tran.db.sink_node_amount_final != 0.0)
			{
				// Example: amount_tran_final 100.00 and sink_node_amount_final 150.00 give a
				// settlement_rate of 1.5.
				settlement_rate = tran.db.sink_node_amount_final / tran.db.amount_tran_final;
			}
			else if (tran.db.sink_node_amount_requested != 0.0)
			{
				settlement_rate = tran.db.sink_node_amount_requested / tran.db.amount_tran_requested;
			}
			// Currency.getRate(double) turns the numeric ratio into the stored form used by the
			// conversion_rate fields.
			tran.db.sink_node_conversion_rate = Currency.getRate(settlement_rate);
		}

		protected void convertUsingTranAmounts (Tran tran) throws Exception
		{
			// Converts straight from the transaction currency to the sink currency. Unlike the
			// source-based path, the stored rate here is the one getRate returned, and it is
			// stored before any amount is converted.
			Currency  tran_currency = new Currency(tran.db.currency_code_tran);
			Currency  sink_currency = new Currency(tran.db.sink_node_currency_code);
			double[]  amounts = new double[]
			{
				tran.db.amount_tran_requested,
				tran.db.amount_tran_approved,
				tran.db.amount_tran_final,
				tran.db.amount_cash_requested,
				tran.db.amount_cash_approved,
				tran.db.amount_cash_final,
				tran.db.fee_tran_original,
				tran.db.fee_tran_net,
				tran.db.fee_tran_proc,
				tran.db.amount_tran_impact
			};

			// get conversion rates
			double rate = tran_currency.getRate(sink_currency, amounts);
			tran.db.sink_node_conversion_rate = Currency.getRate(rate);

			// convert amounts
			tran.db.sink_node_date_conversion = tran.getConversionDate();

			// The ten transaction amounts map one to one onto the ten sink fields, including the
			// impact amount that convertCurrencyFromSource set earlier.
			tran.db.sink_node_amount_requested = Currency.convert(tran.db.amount_tran_requested, rate);
			tran.db.sink_node_amount_approved = Currency.convert(tran.db.amount_tran_approved, rate);
			tran.db.sink_node_amount_final = Currency.convert(tran.db.amount_tran_final, rate);

			tran.db.sink_node_cash_requested = Currency.convert(tran.db.amount_cash_requested, rate);
			tran.db.sink_node_cash_approved = Currency.convert(tran.db.amount_cash_approved, rate);
			tran.db.sink_node_cash_final = Currency.convert(tran.db.amount_cash_final, rate);

			tran.db.sink_node_fee_original = Currency.convert(tran.db.fee_tran_original, rate);
			tran.db.sink_node_fee_net = Currency.convert(tran.db.fee_tran_net, rate);
			tran.db.sink_node_fee_proc = Currency.convert(tran.db.fee_tran_proc, rate);

			tran.db.sink_node_amount_impact = Currency.convert(tran.db.amount_tran_impact, rate);
		}
	}

	/**
	 * Supplies the advice-specific parts of the base exception handling: how a sink advice is
	 * queued for a declined request, and which response message is returned.
	 */
	class ProcessingExceptionHandler extends EventHandlerAdvReqMessage.ProcessingExceptionHandler
	{
		protected void appendSinkNodeAdviceForDeclinedReq (Tran tran) throws Exception
		{
			tran.db.stand_in = 1;

			// adviceRequired
			tran.db.state = 5;

			// setAdvSysTrace
			tran.mem.sink_node.setAdvSysTrace(tran);

			// setMsgReasonCode
			if (tran.db.msg_reason_code_adv == null)
			{
				// This uses the same sink-node test as isAdviceRequired: auth capability 2
				// together with full-auth notification selects 1003; every other case gets 4001.
				if (tran.mem.sink_node.getAuthCapability() == 2 && tran.mem.sink_node.shouldNotifyForFullAuth ())
				{
					tran.db.msg_reason_code_adv = "1003";
				}
				else
				{
					tran.db.msg_reason_code_adv = "4001";
				}
			}

			// appendToForwardQueue
			tran.mem.sfwd_queue.append(tran);
		}

		ProcessingExceptionHandler ()
		{
		}

		/**
		 * The base handler replies with the advice response held on the tran.
		 */
		protected TranmgrMsg getRspMsg (Tran tran) throws Exception
		{
			return tran.getTranAdvRsp();
		}
	}

	/**
	 * Fills the source_node_* set from one of three places: the message fields, a conversion of
	 * the transaction amounts into the source node's own currency, or an unchanged copy of the
	 * transaction amounts.
	 */
	class ConvertCurrencyFromSourceAmountsHandler extends EventHandlerRequestMessage.ConvertCurrencyFromSourceAmountsHandler
	{
		/**
		 * Currency, rate, date and requested amount come from fields 50, 9, 16 and 5. On a
		 * non-approving response code, approved, final, net and processing values are zeroed; the
		 * requested amount keeps its field 5 value, and the cash-requested and original-fee fields
		 * are not set here.
		 */
		protected void copyFromMessage (TranmgrMsg msg, Tran tran) throws Exception
		{
			tran.db.source_node_currency_code = msg.getField(50);
			tran.db.source_node_conversion_rate = msg.getField(9);
			tran.db.source_node_date_conversion = msg.getField(16);
			tran.db.source_node_amount_requested = msg.getFieldAsDouble(5);

			if (tran.db.rsp_code_req_rsp != null && !Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
			{
				tran.db.source_node_amount_approved = 0.0;
				tran.db.source_node_amount_final = 0.0;
				tran.db.source_node_cash_approved = 0.0;
				tran.db.source_node_cash_final = 0.0;
				tran.db.source_node_fee_net = 0.0;
				tran.db.source_node_fee_proc = 0.0;
			}
			else
			{
				// On approval, final and approved start equal to the requested amount. The net fee
				// equals the signed original fee from field 29, and the processing fee comes from
				// field 31.
				tran.db.source_node_amount_final = tran.db.source_node_amount_requested;
				tran.db.source_node_amount_approved = tran.db.source_node_amount_final;

				tran.db.source_node_fee_original = msg.getSignedAmount(29);
				tran.db.source_node_fee_net = tran.db.source_node_fee_original;
				tran.db.source_node_fee_proc = msg.getSignedAmount(31);

				// For tran type 01 the cash amounts mirror the whole requested amount. For
				// goods-and-services with cash back they come from additional amount type 40 in
				// the source-node currency. Otherwise they are left as they are.
				if (tran.db.tran_type.equals("01"))
				{
					tran.db.source_node_cash_requested = tran.db.source_node_amount_requested;
					tran.db.source_node_cash_final = tran.db.source_node_cash_requested;
					tran.db.source_node_cash_approved = tran.db.source_node_cash_final;
				}
				else
				{
					if (tran.isGoodsAndServicesWithCashBack())
					{
						tran.db.source_node_cash_requested = tran.mem.getAdditionalAmount(null, "40", tran.db.source_node_currency_code);
						tran.db.source_node_cash_final = tran.db.source_node_cash_requested;
						tran.db.source_node_cash_approved = tran.db.source_node_cash_final;
					}
				}

				//------------------------------------------------------------------------------------------------
				// replacement amounts override the final and approved amounts
				//------------------------------------------------------------------------------------------------
				ReplacementAmounts replacement_amounts = msg.getReplacementAmounts();
				// Replacement amounts use the settlement amount, in the source-node currency. The
				// transaction side in copyFieldsFromMsgToTran uses the transaction amount instead.
				// Example: requested 100.00 with a replacement settlement of 80.00 gives final and
				// approved 80.00, while requested stays 100.00.
				if (replacement_amounts != null)
				{
					tran.db.source_node_amount_final = replacement_amounts.getSettlementAmountAsDouble();
					tran.db.source_node_amount_approved = tran.db.source_node_amount_final;

					if (tran.db.tran_type.equals("01"))
					{
						tran.db.source_node_cash_final = tran.db.source_node_amount_final;
						tran.db.source_node_cash_approved = tran.db.source_node_amount_approved;
					}
				}
			}
		}

		/**
		 * The source currency comes from the source node's configuration for this tran, not from
		 * the message. Only nine amounts are converted; the impact amount is set afterwards in
		 * convertCurrencyFromSource.
		 */
		protected void convertFromTranAmounts (Tran tran) throws Exception
		{
			String currency_code_node = tran.mem.source_node.getCurrencyCode(tran);
			Currency  tran_currency = new Currency(tran.db.currency_code_tran);
			Currency  source_currency = new Currency(currency_code_node);
			double[]  amounts =
			{
				tran.db.amount_tran_requested,
				tran.db.amount_tran_approved,
				tran.db.amount_tran_final,
				tran.db.amount_cash_requested,
				tran.db.amount_cash_approved,
				tran.db.amount_cash_final,
				tran.db.fee_tran_original,
				tran.db.fee_tran_net,
				tran.db.fee_tran_proc
			};

			// get conversion rates
			double rate = tran_currency.getRate(source_currency, amounts);

			// The currency code and rate are stored only after getRate returns, so a failed lookup
			// leaves the source fields as they were before this call.
			tran.db.source_node_currency_code = currency_code_node;
			tran.db.source_node_conversion_rate = Currency.getRate(rate);

			// convert amounts
			tran.db.source_node_date_conversion = tran.getConversionDate();

			tran.db.source_node_amount_requested = Currency.convert(tran.db.amount_tran_requested, rate);
			tran.db.source_node_amount_approved = Currency.convert(tran.db.amount_tran_approved, rate);
			tran.db.source_node_amount_final = Currency.convert(tran.db.amount_tran_final, rate);

			tran.db.source_node_cash_requested = Currency.convert(tran.db.amount_cash_requested, rate);
			tran.db.source_node_cash_approved = Currency.convert(tran.db.amount_cash_approved, rate);
			tran.db.source_node_cash_final = Currency.convert(tran.db.amount_cash_final, rate);

			tran.db.source_node_fee_original = Currency.convert(tran.db.fee_tran_original, rate);
			tran.db.source_node_fee_net = Currency.convert(tran.db.fee_tran_net, rate);
			tran.db.source_node_fee_proc = Currency.convert(tran.db.fee_tran_proc, rate);
		}

		/**
		 * Copies the transaction currency and amounts without change, using the fixed rate string
		 * 61000000 and the local transaction date as the conversion date. The impact amount is
		 * left for convertCurrencyFromSource.
		 */
		protected void copyFromTranAmounts (Tran tran) throws Exception
		{
			tran.db.source_node_currency_code = tran.db.currency_code_tran;
			tran.db.source_node_conversion_rate = "61000000";
			tran.db.source_node_date_conversion = tran.db.date_local;

			tran.db.source_node_amount_requested = tran.db.amount_tran_requested;
			tran.db.source_node_amount_approved = tran.db.amount_tran_approved;
			tran.db.source_node_amount_final = tran.db.amount_tran_final;

			tran.db.source_node_cash_requested = tran.db.amount_cash_requested;
			tran.db.source_node_cash_approved = tran.db.amount_cash_approved;
			tran.db.source_node_cash_final = tran.db.amount_cash_final;

			tran.db.source_node_fee_original = tran.db.fee_tran_original;
			tran.db.source_node_fee_net = tran.db.fee_tran_net;
			tran.db.source_node_fee_proc = tran.db.fee_tran_proc;
		}
	}

	/**
	 * These factories let the inherited request flow run the advice-specific handlers defined
	 * above in place of the base ones.
	 */
	protected EventHandlerRequestMessage.ProcessingExceptionHandler getProcessingExceptionHandler ()
	{
		return new ProcessingExceptionHandler ();
	}

	protected EventHandlerRequestMessage.ConvertCurrencyFromSourceAmountsHandler newConvertCurrencyFromSourceAmountsHandler ()
	{
		return new ConvertCurrencyFromSourceAmountsHandler ();
	}

	protected EventHandlerRequestMessage.ConvertCurrencyToSinkAmountsHandler newConvertCurrencyToSinkAmountsHandler()
	{
		return new ConvertCurrencyToSinkAmountsHandler ();
	}

	/**
	 * processTran calls this after sink conversion and before respond, so the authorizer gets the
	 * fully converted tran through its authorizing proxy.
	 */
	protected void postAdvice(TranmgrMsg msg, Tran tran) throws Exception
	{
		tran.mem.authorizer.postAdvice(tran.getAuthorizingTranProxy(), msg);
	}

	/**
	 * After the base duplicate handling, re-sends the original tran's advice response. The echo
	 * data (59), track 2 (35) and track 1 (45) are taken from the repeated message, so they match
	 * what the sender just sent.
	 */
	protected void handleRepeatDuplicate (Node node, Tran orig_tran, TranmgrMsg repeat_msg, XTmDuplicateTran e) throws Exception
	{
		super.handleRepeatDuplicate(node, orig_tran, repeat_msg, e);

		TranmgrMsg response_msg = orig_tran.getTranAdvRsp();

		response_msg.putField(59, repeat_msg.getField(59));
		response_msg.putField(35, repeat_msg.getField(35));
		response_msg.putField(45, repeat_msg.getField(45));

		// When the node asks for duplicates to be flagged, the original response code moves into
		// private field 39 and field 39 becomes 94.
		if (node.respondToDuplicateMessages())
		{
			response_msg.putPrivField(39, response_msg.getField(39));
			response_msg.putField(39, "94");
		}

		sendToSourceNodeOrNotifyAuthorizer(orig_tran, response_msg, node);
	}

	/**
	 * Any of three conditions stops forwarding to the sink node: capability 2 without full-auth
	 * notification, a zero-value tran that should not be advised, or draft_capture 2. Otherwise an
	 * advice is required.
	 */
	private boolean isAdviceRequired(Tran tran) throws Exception
	{
		if (tran.mem.sink_node.getAuthCapability() == 2 &&
			!tran.mem.sink_node.shouldNotifyForFullAuth())
		{
			return false;
		}
		if (tran.isZeroValueTransaction() && !tran.shouldAdviseZeroValues ())
		{
			return false;
		}
		if (tran.db.draft_capture == 2)
		{
			return false;
		}
		return true;
	}

	/**
	 * Maps the ISO fields and private fields of the message into tran.db, then derives the
	 * approved, final, cash and net-fee amounts from the requested amounts. It zeroes them at the
	 * end if the response code is a decline.
	 */
	protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) throws Exception
	{
		ReplacementAmounts replacement_amounts = null;

		tran.db.msg_type = msg.getMsgType();
		tran.db.msg_class = msg.getMsgClass();

		tran.db.pan               = msg.getField(2);
		tran.db.putTranProcessingCode(msg.getField(3));
		tran.db.amount_tran_requested = msg.getFieldAsDouble(4);
		tran.db.gmt_date_time             = msg.getField(7);
		tran.db.source_node_sys_trace     = msg.getField(11);

		tran.db.time_local                = msg.getField(12);
		tran.db.date_local                = msg.getField(13);
		tran.db.expiry_date               = msg.getField(14);

		tran.db.merchant_type             = msg.getField(18);
		tran.db.pos_entry_mode            = msg.getField(22);

		tran.db.card_seq_nr               = msg.getField(23);
		tran.db.pos_condition_code        = msg.getField(25);

		tran.db.fee_tran_original         = msg.getSignedAmount(28);
		tran.db.fee_tran_proc             = msg.getSignedAmount(30);

		tran.db.acquiring_inst            = msg.getField(32);
		tran.db.forwarding_inst           = msg.getField(33);
		tran.db.track2                    = msg.getField(35);

		tran.db.ret_ref_no                = msg.getField(37);
		tran.db.auth_id_rsp               = msg.getField(38);
		tran.db.rsp_code_req_rsp          = msg.getField(39);
		// A missing field 39 is stored as 00, so the decline test below works on a code rather
		// than on null.
		if (tran.db.rsp_code_req_rsp == null) {
			tran.db.rsp_code_req_rsp = "00";
		}
		tran.db.service_restriction_code  = msg.getField(40);
		tran.db.card_acceptor_term_id     = msg.getField(41);
		tran.db.card_acceptor_id_code     = msg.getField(42);
		tran.db.card_acceptor_name_loc    = msg.getField(43);
		tran.db.additional_rsp_data       = msg.getField(44);
		tran.db.track1                    = msg.getField(45);

		tran.db.currency_code_tran        = msg.getField(49);

		tran.mem.additional_amounts = msg.getAdditionalAmounts();

		tran.db.msg_reason_code_adv       = msg.getField(56);
		// A missing field 56 defaults to reason 1006.
		if (tran.db.msg_reason_code_adv == null)
		{
			tran.db.msg_reason_code_adv = "1006";
		}

		tran.db.authorizing_inst          = msg.getField(58);
		tran.db.source_node_echo_data     = msg.getField(59);
		tran.db.extended_payment_code     = msg.getField(67);

		tran.db.source_node_original_data = msg.getField(90);

		tran.db.payee                     = msg.getField(98);
		tran.db.receiving_inst            = msg.getField(100);
		tran.db.account_id_1              = msg.getField(102);
		tran.db.account_id_2              = msg.getField(103);
		tran.db.pos_data_code             = msg.getField(123);

		tran.db.source_node_key             = msg.getPrivField(2);
		tran.db.pos_data                    = msg.getPrivField(4);
		tran.db.service_station_data        = msg.getPrivField(5);
		tran.db.putAuthorizationProfile (msg.getPrivField(6));
		tran.db.check_data                  = msg.getPrivField(7);
		tran.db.source_node_retention_data  = msg.getPrivField(8);
		tran.db.source_node_additional_data = msg.getPrivField(9);
		tran.db.source_node_original_key    = msg.getPrivField(11);
		tran.db.terminal_owner              = msg.getPrivField(12);
		tran.db.pos_geographic_data         = msg.getPrivField(13);

		tran.db.sponsor_bank                = msg.getPrivField(14);

		tran.db.bank_details                = msg.getPrivField(19);
		tran.db.orig_auth_date_settle_req   = msg.getPrivField(20);
		tran.db.structured_data_req         = msg.getPrivField(22);

		tran.db.payee_name_and_address      = msg.getPrivField(23);
		tran.db.payer_account               = msg.getPrivField(24);
		tran.db.icc_data_req                = msg.getPrivField(25);
		tran.db.source_node_original_node   = msg.getPrivField(26);
		tran.db.card_verification_result    = msg.getPrivField(27);
		tran.db.secure_3d_result            = msg.getPrivField(30);
		tran.db.ucaf_data_req               = msg.getPrivField(32);
		tran.db.extended_tran_type          = msg.getPrivField(33);
		tran.db.putAccountTypeQualifiers (msg.getPrivField(34));
		tran.db.acquirer_network_id         = msg.getPrivField(35);

		// Cash-back comes from additional amount type 40 in the transaction currency.
		if (tran.isGoodsAndServicesWithCashBack())
		{
			tran.db.amount_cash_requested = tran.mem.getAdditionalAmount(null, "40", tran.db.currency_code_tran);
			tran.db.amount_cash_approved  = tran.db.amount_cash_requested; // cash back is always the
			tran.db.amount_cash_final     = tran.db.amount_cash_requested; // same as requested
		}
		//------------------------------------------------------------------------------------------------
		// replacement amounts override the final transaction amount
		//------------------------------------------------------------------------------------------------
		replacement_amounts = msg.getReplacementAmounts();
		// Example: requested 50.00 with a replacement transaction amount of 30.00 gives final
		// 30.00. Approved follows final on the next line either way.
		if (replacement_amounts != null)
		{
			tran.db.amount_tran_final = replacement_amounts.getTranAmountAsDouble();
		}
		else
		{
			tran.db.amount_tran_final = tran.db.amount_tran_requested;
		}
		tran.db.amount_tran_approved  = tran.db.amount_tran_final;

		// For tran type 01 the cash amounts follow the transaction amounts, overwriting any
		// cash-back values set above.
		if (tran.db.tran_type.equals("01"))
		{
			tran.db.amount_cash_requested = tran.db.amount_tran_requested;
			tran.db.amount_cash_approved = tran.db.amount_tran_approved;
			tran.db.amount_cash_final = tran.db.amount_tran_final;
		}

		tran.db.fee_tran_net = tran.db.fee_tran_original;

		// The requested amounts and the original fee survive a decline. This is what lets
		// convertUsingSourceAmounts fall back to the requested amounts for its rate when the final
		// amount is zero.
		if (tran.db.rsp_code_req_rsp != null && !Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
		{
			tran.db.amount_tran_approved = 0.0;
			tran.db.amount_tran_final = 0.0;

			tran.db.amount_cash_approved = 0.0;
			tran.db.amount_cash_final = 0.0;

			tran.db.fee_tran_net = 0.0;
			tran.db.fee_tran_proc = 0.0;
		}
	}

	/**
	 * After the base step, when there is no original tran, or the original has auth_reason 3 and
	 * auth_type 1, the authorization profile is taken from private field 6. If that field is
	 * absent, both values are reset to 0.
	 */
	protected void initOriginalTranInfo(TranmgrMsg msg, Tran tran) throws Exception
	{
		super.initOriginalTranInfo(msg, tran);
		Tran original_tran = tran.mem.getOriginalTran();
		if (original_tran == null || (original_tran.db.auth_reason.equals("3") &&
			original_tran.db.auth_type.equals("1")))
		{
			if (msg.isPrivFieldSet(6))
			{
				tran.db.putAuthorizationProfile (msg.getPrivField(6));
			}
			else
			{
				tran.db.auth_reason = "0";
				tran.db.auth_type = "0";
			}
		}
	}

	/**
	 * The step order carries dependencies. Message fields must be copied before the original tran
	 * is looked up and validated. The route must be chosen before sink node info is set. Source
	 * amounts, including impact, must exist before sink conversion, and posting and responding
	 * come last.
	 */
	protected void processTran(TranmgrMsg msg, Tran tran) throws Exception
	{
		try
		{
			initTraceFlags(msg, tran);
			copyFieldsFromMsgToTran(msg, tran);
			initOtherDbFields(tran);
			retrieveOriginalTranInfo(tran);
			validateTranInfo(tran, msg);
			completeTranInitialization(tran);
			initSourceNodeInfo(msg, tran);
			selectRoute(tran);
			initOriginalTranInfo(msg, tran);
			convertCurrencyFromSource(msg, tran);
			initSinkNodeInfo(msg, tran);
			initCardAndAccountInfo(tran);
			initTransmitCounter(tran);
			convertCurrencyToSink(tran);
			postAdvice(msg, tran);
			respond(tran);
			injectIfNecessary(msg, tran);
		}
		catch (XCurrencyNotFound e)
		{
			EventRecorder.recordEvent(e);
			// A missing currency turns the incoming message itself into the reply: type 560,
			// response code 96, private field 25 cleared, sent back to the source. Other
			// exceptions pass up to the caller.
			msg.putMsgType(560);
			msg.putField(39, "96");
			msg.clearPrivField(25);
			tran.setTraceMsgTypeSource(msg.getMsgType());
			sendToSourceNodeOrNotifyAuthorizer(tran, msg);
		}
	}

	/**
	 * Updates the source node's recon info and marks the source trace as type 560. It flags a
	 * control-node notification if one is needed, then either queues the tran for a sink advice or
	 * completes it locally. In both cases it ends by sending the advice response.
	 */
	protected void respond(Tran tran) throws Exception
	{
		tran.mem.source_node.updateReconEntityInfo(tran, tran.msg);

		tran.setTraceMsgTypeSource(560);

		if (tran.isControlNodeNotificationRequired())
		{
			tran.indicateControlNodeNotification();
		}

		if (isAdviceRequired(tran))
		{
			tran.db.state = 5;
			tran.indicateSinkNodeAdvice();
			tran.mem.sink_node.setAdvSysTrace(tran);

			// A control node that wants early advice notification hears of it before the tran is
			// queued for forwarding.
			if (tran.isControlNodeNotificationIndicated() && tran.mem.control_node.shouldNotifyEarlyForAdvices())
			{
				// before forwarding
				tran.sendControlNodeNotification();
			}

			// put on forward queue
			tran.mem.sfwd_queue.append(tran);
		}
		else
		{
			if (tran.isConceptualSinkNodeAdvRequired())
			{
				tran.indicateSinkNodeAdvice();
			}

			// Only the local-completion path that skips control notification inserts into the tran
			// cache. That path sets state 98 for draft_capture 2 and 99 otherwise, while the
			// control-notification path sets 97.
			if (tran.isControlNodeNotificationIndicated())
			{
				tran.db.state = 97;
				tran.sendControlNodeNotification();
			}
			else
			{
				if (tran.db.draft_capture == 2)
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

		sendToSourceNodeOrNotifyAuthorizer(tran, tran.getTranAdvRsp());
	}

	/**
	 * Sets the impact amounts after the base conversion, so the sink conversion that runs later in
	 * processTran sees them. Credit types and 51 and 53 give a positive impact, debit types and 50
	 * (but not 04) a negative one, and all other types zero. Example: a debit with a final amount
	 * of 25.00 gets an impact of -25.00.
	 */
	protected void convertCurrencyFromSource(TranmgrMsg msg, Tran tran) throws Exception
	{
		super.convertCurrencyFromSource (msg, tran);

		if (Iso8583.TranType.isCredit (tran.db.tran_type)     ||
		    "51".equals (tran.db.tran_type) ||
		    "53".equals (tran.db.tran_type))
		{
			tran.db.source_node_amount_impact = tran.db.source_node_amount_final;
			tran.db.amount_tran_impact        = tran.db.amount_tran_final;
		}
		else if ((Iso8583.TranType.isDebit (tran.db.tran_type) ||
			  "50".equals (tran.db.tran_type))
			 &&
					! tran.db.tran_type.equals("04"))
		{
			tran.db.source_node_amount_impact = -tran.db.source_node_amount_final;
			tran.db.amount_tran_impact        = -tran.db.amount_tran_final;
		}
		else
		{
			tran.db.source_node_amount_impact = 0.0;
			tran.db.amount_tran_impact        = 0.0;
		}
	}
}
