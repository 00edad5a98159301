/*
 * Handles an incoming authorization advice by filling a transaction record from the message and
 * running it through a fixed chain of initialization, routing and currency-conversion steps. It
 * then posts the advice to the authorizer and either queues an advice for the sink node or
 * finishes the transaction, answering the source in both cases. Three inner handlers are plugged
 * into the base flow through factory methods: one derives source-node amounts, one derives
 * sink-node amounts, and one answers and queues an advice when processing fails. A repeated advice
 * is answered by replaying the stored response. All state lives in the Tran's db and mem parts,
 * which each step reads and writes in the order processTran sets.
 */
package belvidor.core.tranmgr;

import belvidor.core.currency.Currency;
import belvidor.core.currency.XCurrencyNotFound;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.ReplacementAmounts;

/**
 * Overrides hooks of the advice-request handler for authorization advices; processTran fixes the
 * order in which they run.
 */
class EventHandlerAuthAdv extends EventHandlerAdvReqMessage
{
	// Re-sends the original advice response for a repeated advice.
	protected void handleRepeatDuplicate(Node node, Tran orig_tran, TranmgrMsg repeat_msg, XTmDuplicateTran e) throws Exception
	{
		// The inherited duplicate handling runs first, before the stored response is reused and
		// resent.
		super.handleRepeatDuplicate(node, orig_tran, repeat_msg, e);

		// Reuses the response stored on the original transaction, so the repeat gets the first
		// answer's amounts and codes except for the fields overwritten below.
		TranmgrMsg response_msg = orig_tran.getAuthAdvRsp();

		// Fields 59, 35 and 45 come from the repeat, matching the echo data, track 2 and track 1
		// mappings in copyFieldsFromMsgToTran.
		response_msg.putField(59, repeat_msg.getField(59));
		response_msg.putField(35, repeat_msg.getField(35));

		response_msg.putField(45, repeat_msg.getField(45));

		if (node.respondToDuplicateMessages())
		{
			// Keep the original response code in the private field and answer with "94".
			response_msg.putPrivField(39, response_msg.getField(39));
			// Must follow the copy above, otherwise the private field would receive "94" and the
			// original code would be lost.
			response_msg.putField(39, "94");
		}

		// The replayed response is sent whether or not the duplicate flag changed field 39.
		sendToSourceNodeOrNotifyAuthorizer(orig_tran, response_msg, node);
	}

	/**
	 * Returns false when the sink node has auth capability 2 and does not want full-auth
	 * notifications, or when the transaction is zero-valued and zero values are not advised;
	 * otherwise true. For example, capability 2 with the notify flag set still falls through to
	 * the zero-value check.
	 */
	private boolean isAdviceRequired(Tran tran) throws Exception
	{
		if (tran.mem.sink_node.getAuthCapability() == 2
				&& !tran.mem.sink_node.shouldNotifyForFullAuth())
		{
			return false;
		}
		if (tran.isZeroValueTransaction() && !tran.shouldAdviseZeroValues())
		{
			return false;
		}

		return true;
	}

	/**
	 * Maps message fields and private fields onto the transaction record, then derives the cash,
	 * final, approved and net fee amounts that later steps in processTran read.
	 */
	protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) throws Exception
	{
		ReplacementAmounts replacement_amounts = null;

		tran.db.msg_type = msg.getMsgType();
		tran.db.msg_class = msg.getMsgClass();
		tran.db.pan = msg.getField(2);

		tran.db.putTranProcessingCode(msg.getField(3));
		tran.db.amount_tran_requested = msg.getFieldAsDouble(4);
		tran.db.gmt_date_time = msg.getField(7);
		tran.db.source_node_sys_trace = msg.getField(11);
		tran.db.time_local = msg.getField(12);
		tran.db.date_local = msg.getField(13);
		tran.db.expiry_date = msg.getField(14);
		tran.db.merchant_type = msg.getField(18);
		tran.db.pos_entry_mode = msg.getField(22);
		tran.db.card_seq_nr = msg.getField(23);
		tran.db.pos_condition_code = msg.getField(25);
		tran.db.fee_tran_original = msg.getSignedAmount(28);
		tran.db.fee_tran_proc = msg.getSignedAmount(30);
		tran.db.acquiring_inst = msg.getField(32);
		tran.db.forwarding_inst = msg.getField(33);
		tran.db.track2 = msg.getField(35);
		tran.db.ret_ref_no = msg.getField(37);
		tran.db.auth_id_rsp = msg.getField(38);
		tran.db.rsp_code_req_rsp = msg.getField(39);
		// A missing response code defaults to "00", so the decline check at the end of this method
		// always has a code to test.
		if (tran.db.rsp_code_req_rsp == null)
		{
			tran.db.rsp_code_req_rsp = "00";
		}
		tran.db.service_restriction_code = msg.getField(40);
		tran.db.card_acceptor_term_id = msg.getField(41);
		tran.db.card_acceptor_id_code = msg.getField(42);
		tran.db.card_acceptor_name_loc = msg.getField(43);
		tran.db.track1 = msg.getField(45);
		tran.db.currency_code_tran = msg.getField(49);
		tran.mem.additional_amounts = msg.getAdditionalAmounts();
		tran.db.msg_reason_code_adv = msg.getField(56);
		tran.db.auth_life_cycle = msg.getField(57);
		// A missing advice reason code defaults to "1006".
		if (tran.db.msg_reason_code_adv == null)
		{
			tran.db.msg_reason_code_adv = "1006";
		}
		tran.db.authorizing_inst = msg.getField(58);
		tran.db.source_node_echo_data = msg.getField(59);
		tran.db.extended_payment_code = msg.getField(67);
		tran.db.source_node_original_data = msg.getField(90);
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
		tran.db.source_node_original_key = msg.getPrivField(11);
		tran.db.terminal_owner = msg.getPrivField(12);
		tran.db.pos_geographic_data = msg.getPrivField(13);
		tran.db.sponsor_bank = msg.getPrivField(14);
		tran.db.bank_details = msg.getPrivField(19);
		tran.db.orig_auth_date_settle_req = msg.getPrivField(20);
		tran.db.structured_data_req = msg.getPrivField(22);
		tran.db.payee_name_and_address = msg.getPrivField(23);
		tran.db.payer_account = msg.getPrivField(24);
		tran.db.icc_data_req = msg.getPrivField(25);
		tran.db.source_node_original_node = msg.getPrivField(26);
		tran.db.card_verification_result = msg.getPrivField(27);
		tran.db.secure_3d_result = msg.getPrivField(30);
		tran.db.ucaf_data_req = msg.getPrivField(32);
		tran.db.extended_tran_type = msg.getPrivField(33);
		tran.db.putAccountTypeQualifiers(msg.getPrivField(34));
		tran.db.acquirer_network_id = msg.getPrivField(35);

		// For goods-with-cashback, all three cash amounts take the additional amount keyed "40" in
		// the transaction currency.
		if (tran.isGoodsAndServicesWithCashBack())
		{
			tran.db.amount_cash_requested = tran.mem.getAdditionalAmount(null, "40", tran.db.currency_code_tran);
			tran.db.amount_cash_approved = tran.db.amount_cash_requested;
			tran.db.amount_cash_final = tran.db.amount_cash_requested;
		}

		// Replacement amounts override the final amount, and approved then follows final. Example:
		// requested 100.00 with a replacement transaction amount of 80.00 gives final 80.00 and
		// approved 80.00; without replacements, both are 100.00.
		replacement_amounts = msg.getReplacementAmounts();
		if (replacement_amounts != null)
		{
			tran.db.amount_tran_final = replacement_amounts.getTranAmountAsDouble();
		}
		else
		{
			tran.db.amount_tran_final = tran.db.amount_tran_requested;
		}

		tran.db.amount_tran_approved = tran.db.amount_tran_final;

		// For type "01", cash amounts mirror the transaction amounts. Because this runs after the
		// cashback block, it wins if both apply.
		if (tran.db.tran_type.equals("01"))
		{
			tran.db.amount_cash_requested = tran.db.amount_tran_requested;
			tran.db.amount_cash_approved = tran.db.amount_tran_approved;
			tran.db.amount_cash_final = tran.db.amount_tran_final;
		}

		tran.db.fee_tran_net = tran.db.fee_tran_original; // default to original

		// A non-approving code zeroes approved, final, cash approved and final, net fee and
		// processing fee, while requested amounts and the original fee are kept. Example:
		// requested 50.00 with a declining code leaves requested at 50.00 and sets approved and
		// final to 0.00.
		if (tran.db.rsp_code_req_rsp != null && !Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp))
		{
			tran.db.amount_tran_approved = 0.00;
			tran.db.amount_tran_final = 0.00;

			tran.db.amount_cash_approved = 0.00;
			tran.db.amount_cash_final = 0.00;

			tran.db.fee_tran_net = 0.00;
			tran.db.fee_tran_proc = 0.00;
		}
	}

	/**
	 * Supplies the sink-side conversion handler defined below, creating a new instance on each
	 * call.
	 */
	protected EventHandlerRequestMessage.ConvertCurrencyToSinkAmountsHandler newConvertCurrencyToSinkAmountsHandler()
	{
		return new ConvertCurrencyToSinkAmountsHandler();
	}

	/**
	 * Supplies the failure handler defined below, creating a new instance on each call.
	 */
	protected EventHandlerRequestMessage.ProcessingExceptionHandler getProcessingExceptionHandler()
	{
		return new ProcessingExceptionHandler();
	}

	/**
	 * Supplies the source-side conversion handler defined below, creating a new instance on each
	 * call.
	 */
	protected EventHandlerRequestMessage.ConvertCurrencyFromSourceAmountsHandler newConvertCurrencyFromSourceAmountsHandler()
	{
		return new ConvertCurrencyFromSourceAmountsHandler();
	}

	/**
	 * Each step reads what earlier ones wrote. Source conversion uses the response code and
	 * amounts set by copyFieldsFromMsgToTran, and sink conversion can copy or convert the
	 * source_node_* values produced before it. The advice is posted before the response is sent.
	 * Only a missing currency is caught here, and every other exception propagates.
	 */
	public void processTran( TranmgrMsg msg, Tran tran ) throws Exception
	{
		try
		{
			initTraceFlags( msg, tran );
			copyFieldsFromMsgToTran( msg, tran );
			initOtherDbFields( tran );
			retrieveOriginalTranInfo( tran );
			validateTranInfo( tran, msg );
			completeTranInitialization( tran );
			initSourceNodeInfo( msg, tran );
			selectRoute( tran );
			initOriginalTranInfo( msg, tran );
			convertCurrencyFromSource( msg, tran );
			initSinkNodeInfo( msg, tran );
			initCardAndAccountInfo( tran );
			initTransmitCounter( tran );
			convertCurrencyToSink( tran );
			postAdvice( msg, tran );
			respond( tran );
			injectIfNecessary( msg, tran );
		}
		catch( XCurrencyNotFound e )
		{
			// On a missing currency, the event is recorded and the request message itself is
			// turned into a 304 reply with code "96". Private field 25 (the ICC data) is cleared
			// before sending.
			EventRecorder.recordEvent( e.getEventRecord() );
			msg.putMsgType( 304 );
			msg.putField( 39, "96" );
			msg.clearPrivField( 25 );
			tran.setTraceMsgTypeSource( msg.getMsgType() );

			sendToSourceNodeOrNotifyAuthorizer( tran, msg );
		}
	}

	protected void respond( Tran tran ) throws Exception
	{
		// Updates reconciliation info and the source trace type before any branch, so both
		// outcomes carry them.
		tran.mem.source_node.updateReconEntityInfo( tran, tran.msg );

		tran.setTraceMsgTypeSource( 304 );

		// The control-node flag is set before branching because both branches test
		// isControlNodeNotificationIndicated.
		if (tran.isControlNodeNotificationRequired())
		{
			tran.indicateControlNodeNotification();
		}

		// Advice path: state 5, sink advice indicated and a system trace assigned. The control
		// node may be notified early, then the transaction goes on the store-and-forward queue.
		if (isAdviceRequired( tran ))
		{
			tran.db.state = 5;
			tran.indicateSinkNodeAdvice();
			tran.mem.sink_node.setAdvSysTrace( tran );

			if (tran.isControlNodeNotificationIndicated() && tran.mem.control_node.shouldNotifyEarlyForAdvices())
			{
				tran.sendControlNodeNotification();
			}

			tran.mem.sfwd_queue.append( tran );
		}
		else
		{
			// No-advice path: a conceptual sink advice may still be indicated. The transaction
			// ends in state 97 with the notification sent now, or in state 99 and is inserted into
			// the transaction cache.
			if (tran.isConceptualSinkNodeAdvRequired())
			{
				tran.indicateSinkNodeAdvice();
			}

			if (tran.isControlNodeNotificationIndicated())
			{
				tran.db.state = 97;
				tran.sendControlNodeNotification();
			}
			else
			{
				tran.db.state = 99;
				Config.tran_cache.insert( tran );
			}
		}

		// The response is sent on every path, after queueing, notifying or caching.
		sendToSourceNodeOrNotifyAuthorizer( tran, tran.getAuthAdvRsp() );
	}

	protected void postAdvice( TranmgrMsg msg, Tran tran ) throws Exception
	{
		// Passes the advice message to the authorizer together with the authorizing transaction
		// proxy.
		tran.mem.authorizer.postAdvice( tran.getAuthorizingTranProxy(), msg );
	}

	/**
	 * Fills sink_node_* amounts either by converting source-node amounts, by converting
	 * transaction amounts, or by copying source-node values.
	 */
	class ConvertCurrencyToSinkAmountsHandler extends EventHandlerRequestMessage.ConvertCurrencyToSinkAmountsHandler
	{
		protected void convertUsingSourceAmounts( Tran tran ) throws Exception
		{
			// One rate from source to sink currency is obtained with all nine amounts passed to
			// getRate, then applied to each amount alike.
			Currency source_currency = new Currency( tran.db.source_node_currency_code );
			Currency sink_currency = new Currency( tran.db.sink_node_currency_code );

			double[] amts = new double[ ] {tran.db.source_node_amount_requested, tran.db.source_node_amount_approved,
					tran.db.source_node_amount_final, tran.db.source_node_cash_requested, tran.db.source_node_cash_approved,
					tran.db.source_node_cash_final, tran.db.source_node_fee_original, tran.db.source_node_fee_net, tran.db.source_node_fee_proc};

			double rate = source_currency.getRate( sink_currency, amts );

			tran.db.sink_node_date_conversion = tran.getConversionDate();

			tran.db.sink_node_amount_requested = Currency.convert( tran.db.source_node_amount_requested, rate );
			tran.db.sink_node_amount_approved = Currency.convert( tran.db.source_node_amount_approved, rate );
			tran.db.sink_node_amount_final = Currency.convert( tran.db.source_node_amount_final, rate );

			tran.db.sink_node_cash_requested = Currency.convert( tran.db.source_node_cash_requested, rate );
			tran.db.sink_node_cash_approved = Currency.convert( tran.db.source_node_cash_approved, rate );
			tran.db.sink_node_cash_final = Currency.convert( tran.db.source_node_cash_final, rate );

			tran.db.sink_node_fee_original = Currency.convert( tran.db.source_node_fee_original, rate );
			tran.db.sink_node_fee_net = Currency.convert( tran.db.source_node_fee_net, rate );
			tran.db.sink_node_fee_proc = Currency.convert( tran.db.source_node_fee_proc, rate );

			double settlement_rate;
			// The stored rate is sink amount over transaction amount, not the source-to-sink rate
			// used above. It uses final amounts when the sink final is non-zero, else requested,
			// else 0. Example: sink final 150.00 over transaction final 100.00 gives 1.5, which
			// Currency.getRate turns into the stored form.
			if (tran.db.sink_node_amount_final != 0.00)
			{
				settlement_rate = tran.db.sink_node_amount_final / tran.db.amount_tran_final;
			}
			else if (tran.db.sink_node_amount_requested != 0.00)
			{
				settlement_rate = tran.db.sink_node_amount_requested / tran.db.amount_tran_requested;
			}
			else
			{
				settlement_rate = 0.00;
			}
			tran.db.sink_node_conversion_rate = Currency.getRate( settlement_rate );
		}

		protected void convertUsingTranAmounts( Tran tran ) throws Exception
		{
			// Converts directly from transaction currency to sink currency, so the stored rate is
			// the conversion rate itself.
			Currency tran_currency = new Currency( tran.db.currency_code_tran );
			Currency sink_currency = new Currency( tran.db.sink_node_currency_code );

			double[] amts = new double[ ] {tran.db.amount_tran_requested, tran.db.amount_tran_approved,
					tran.db.amount_tran_final, tran.db.amount_cash_requested, tran.db.amount_cash_approved, tran.db.amount_cash_final,
					tran.db.fee_tran_original, tran.db.fee_tran_net, tran.db.fee_tran_proc};

			double rate = tran_currency.getRate( sink_currency, amts );

			tran.db.sink_node_conversion_rate = Currency.getRate( rate );

			tran.db.sink_node_date_conversion = tran.getConversionDate();

			tran.db.sink_node_amount_requested = Currency.convert( tran.db.amount_tran_requested, rate );
			tran.db.sink_node_amount_approved = Currency.convert( tran.db.amount_tran_approved, rate );
			tran.db.sink_node_amount_final = Currency.convert( tran.db.amount_tran_final, rate );

			tran.db.sink_node_cash_requested = Currency.convert( tran.db.amount_cash_requested, rate );
			tran.db.sink_node_cash_approved = Currency.convert( tran.db.amount_cash_approved, rate );
			tran.db.sink_node_cash_final = Currency.convert( tran.db.amount_cash_final, rate );

			tran.db.sink_node_fee_original = Currency.convert( tran.db.fee_tran_original, rate );
			tran.db.sink_node_fee_net = Currency.convert( tran.db.fee_tran_net, rate );
			tran.db.sink_node_fee_proc = Currency.convert( tran.db.fee_tran_proc, rate );
		}

		ConvertCurrencyToSinkAmountsHandler()
		{
			super( );
		}

		/**
		 * Copies every source_node_* value unchanged, including rate and conversion date.
		 */
		protected void copyFromSourceAmounts( Tran tran ) throws Exception
		{
			tran.db.sink_node_conversion_rate = tran.db.source_node_conversion_rate;
			tran.db.sink_node_date_conversion = tran.db.source_node_date_conversion;

			tran.db.sink_node_amount_requested = tran.db.source_node_amount_requested;
			tran.db.sink_node_amount_approved = tran.db.source_node_amount_approved;
			tran.db.sink_node_amount_final = tran.db.source_node_amount_final;

			tran.db.sink_node_cash_requested = tran.db.source_node_cash_requested;
			tran.db.sink_node_cash_approved = tran.db.source_node_cash_approved;
			tran.db.sink_node_cash_final = tran.db.source_node_cash_final;

			tran.db.sink_node_fee_original = tran.db.source_node_fee_original;
			tran.db.sink_node_fee_net = tran.db.source_node_fee_net;
			tran.db.sink_node_fee_proc = tran.db.source_node_fee_proc;
		}
	}

	/**
	 * Uses the authorization advice response as the reply when processing fails.
	 */
	class ProcessingExceptionHandler extends EventHandlerAdvReqMessage.ProcessingExceptionHandler
	{
		ProcessingExceptionHandler()
		{
			super( );
		}

		protected TranmgrMsg getRspMsg( Tran tran ) throws Exception
		{
			return tran.getAuthAdvRsp();
		}

		protected void appendSinkNodeAdviceForDeclinedReq( Tran tran ) throws Exception
		{
			tran.db.stand_in = 1;
			tran.db.state = 5;

			tran.mem.sink_node.setAdvSysTrace( tran );

			if (tran.db.msg_reason_code_adv == null)
			{
				// Only applies when no reason code is set: capability 2 with full-auth
				// notification gives "1003", any other case gives "4001".
				if (tran.mem.sink_node.getAuthCapability() == 2 && tran.mem.sink_node.shouldNotifyForFullAuth())
				{
					tran.db.msg_reason_code_adv = "1003";
				}
				else
				{
					tran.db.msg_reason_code_adv = "4001";
				}
			}

			tran.mem.sfwd_queue.append( tran );
		}
	}

	class ConvertCurrencyFromSourceAmountsHandler extends EventHandlerRequestMessage.ConvertCurrencyFromSourceAmountsHandler
	{
		/**
		 * Reads source currency, rate and conversion date from fields 50, 9 and 16, and the
		 * requested amount from field 5.
		 */
		protected void copyFromMessage( TranmgrMsg msg, Tran tran ) throws Exception
		{
			tran.db.source_node_currency_code = msg.getField( 50 );
			tran.db.source_node_conversion_rate = msg.getField( 9 );
			tran.db.source_node_date_conversion = msg.getField( 16 );

			tran.db.source_node_amount_requested = msg.getFieldAsDouble( 5 );

			// A non-approving code zeroes approved, final, cash and fee amounts and returns early,
			// so fields 29 and 31, the cash logic and replacement amounts are never read.
			if (tran.db.rsp_code_req_rsp != null && !Iso8583.RspCode.isApprove( tran.db.rsp_code_req_rsp ))
			{
				tran.db.source_node_amount_approved = 0.00;
				tran.db.source_node_amount_final = 0.00;

				tran.db.source_node_cash_approved = 0.00;
				tran.db.source_node_cash_final = 0.00;

				tran.db.source_node_fee_net = 0.00;
				tran.db.source_node_fee_proc = 0.00;

				return;
			}

			// On approval, final and approved start equal to requested before the adjustments
			// below.
			tran.db.source_node_amount_final = tran.db.source_node_amount_requested;
			tran.db.source_node_amount_approved = tran.db.source_node_amount_final;

			tran.db.source_node_fee_original = msg.getSignedAmount( 29 );
			tran.db.source_node_fee_net = tran.db.source_node_fee_original; // default to original
			tran.db.source_node_fee_proc = msg.getSignedAmount( 31 );

			// Type "01" takes cash from the amount itself. Only other types reach the cashback
			// branch, which reads additional amount "40" in the source currency.
			if (tran.db.tran_type.equals( "01" ))
			{
				tran.db.source_node_cash_requested = tran.db.source_node_amount_requested;
				tran.db.source_node_cash_final = tran.db.source_node_cash_requested;
				tran.db.source_node_cash_approved = tran.db.source_node_cash_final;
			}
			else if (tran.isGoodsAndServicesWithCashBack())
			{
				tran.db.source_node_cash_requested = tran.mem.getAdditionalAmount( null, "40", tran.db.source_node_currency_code );
				tran.db.source_node_cash_final = tran.db.source_node_cash_requested;
				tran.db.source_node_cash_approved = tran.db.source_node_cash_final;
			}

			ReplacementAmounts replacement_amounts = msg.getReplacementAmounts();
			// The replacement settlement amount overrides final and approved. Example: requested
			// 120.00 with replacement 90.00 gives final and approved 90.00, and for "01" cash
			// final and approved 90.00 while cash requested stays 120.00.
			if (replacement_amounts != null)
			{
				tran.db.source_node_amount_final = replacement_amounts.getSettlementAmountAsDouble();
				tran.db.source_node_amount_approved = tran.db.source_node_amount_final;
				if (tran.db.tran_type.equals( "01" ))
				{
					tran.db.source_node_cash_final = tran.db.source_node_amount_final;
					tran.db.source_node_cash_approved = tran.db.source_node_amount_approved;
				}
			}
		}

		ConvertCurrencyFromSourceAmountsHandler()
		{
			super( );
		}

		/**
		 * Takes the source currency from the source node, converts all nine transaction amounts
		 * with one rate, and records code, rate and conversion date.
		 */
		protected void convertFromTranAmounts( Tran tran ) throws Exception
		{
			String currency_code_node = tran.mem.source_node.getCurrencyCode( tran );

			Currency tran_currency = new Currency( tran.db.currency_code_tran );
			Currency source_currency = new Currency( currency_code_node );

			double[] amts = new double[ ] {tran.db.amount_tran_requested, tran.db.amount_tran_approved, tran.db.amount_tran_final,
					tran.db.amount_cash_requested, tran.db.amount_cash_approved, tran.db.amount_cash_final, tran.db.fee_tran_original,
					tran.db.fee_tran_net, tran.db.fee_tran_proc};

			double rate = tran_currency.getRate( source_currency, amts );

			tran.db.source_node_currency_code = currency_code_node;
			tran.db.source_node_conversion_rate = Currency.getRate( rate );
			tran.db.source_node_date_conversion = tran.getConversionDate();

			tran.db.source_node_amount_requested = Currency.convert( tran.db.amount_tran_requested, rate );
			tran.db.source_node_amount_approved = Currency.convert( tran.db.amount_tran_approved, rate );
			tran.db.source_node_amount_final = Currency.convert( tran.db.amount_tran_final, rate );

			tran.db.source_node_cash_requested = Currency.convert( tran.db.amount_cash_requested, rate );
			tran.db.source_node_cash_approved = Currency.convert( tran.db.amount_cash_approved, rate );
			tran.db.source_node_cash_final = Currency.convert( tran.db.amount_cash_final, rate );

			tran.db.source_node_fee_original = Currency.convert( tran.db.fee_tran_original, rate );
			tran.db.source_node_fee_net = Currency.convert( tran.db.fee_tran_net, rate );
			tran.db.source_node_fee_proc = Currency.convert( tran.db.fee_tran_proc, rate );
		}

		/**
		 * Keeps the transaction currency and copies amounts unchanged, setting a fixed rate string
		 * and the local date as conversion date.
		 */
		protected void copyFromTranAmounts( Tran tran ) throws Exception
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

} // end class EventHandlerAuthAdv
