/*
 * Handles a completion message from a source node for a transaction already held in the
 * transaction cache. initTran finds the transaction by source node name and switch key, then
 * either drops it with an ignore event, answers it straight back to the source, or lets processing
 * go on. processTran then runs a fixed sequence: it copies amounts from the message, fills source
 * and sink currency amounts, adjusts fields by state in postAdvice, and in respond decides whether
 * the sink gets a completion, a reversal, an advice or nothing. Each respond branch sets
 * tran.db.state and ends by sending the completion response to the source. Nested handler classes
 * override the base template's currency and error-response steps.
 */
package belvidor.core.tranmgr;

import java.sql.SQLException;

import belvidor.core.currency.Currency;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrIgnoreSourceMsgTranCompletion;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.util.XSoftwareFailure;

/**
 * Completion variant of the advice/request template; the protected overrides below are the steps
 * the base class calls.
 */
class EventHandlerTranCmp extends EventHandlerAdvReqMessage {
  // ------------------------------- private methods
  // -----------------------------------
  private boolean isCompletionRequired(Tran tran) throws Exception {
    if (tran.mem.sink_node.getAuthCapability() == 2) {
      return false;
    }

    boolean is_draft_capture_zero = tran.db.draft_capture == 0;
    boolean is_completion_allowed = (tran.mem.sink_node.getCompletionIndicator() == 0) ||
          (tran.mem.sink_node.getCompletionIndicator() == 1 &&
              (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp) || tran.db.state == 1));
    // && binds tighter than ||, so stand_in 2 counts only when an outgoing request exists, while 0
    // and 3 count alone.
    boolean is_stand_in_allowed = (tran.db.stand_in == 0 ||
                                   tran.db.stand_in == 3 ||
                                   tran.db.stand_in == 2 && tran.db.out_req != null);
    return is_draft_capture_zero && is_completion_allowed && is_stand_in_allowed;
  }

  /**
   * The checks run in order: no sink means false; a full-auth sink that does not want notices
   * means false; a stood-in PIN failure under draft_capture 0 is advised even at zero value;
   * zero-value transactions are then dropped unless check_advise_zero_value is set and the
   * transaction allows them.
   */
  private boolean isAdviceRequired(Tran tran, boolean check_advise_zero_value) throws Exception {

    if (tran.mem.sink_node == null) {
      return false;
    }

    if (tran.mem.sink_node.getAuthCapability() == 2
        && !(tran.mem.sink_node.shouldNotifyForFullAuth())) {
      return false;
    }

    if (tran.db.draft_capture == 0 && tran.wasStandinDone() && tran.isPinFailure()
        && tran.mem.sink_node.shouldNotifyPinFailure()) {
      return true;
    }

    if (tran.isZeroValueTransaction()) {
      if (!check_advise_zero_value) {
        return false;
      } else {
        if (!tran.shouldAdviseZeroValues()) {
          return false;
        }
      }
    }

    // Example: draft_capture 0 with stand_in 0 gives false, draft_capture 0 with stand_in 3 gives
    // true, and draft_capture 1, 2 or 3 gives true.
    boolean should_advise = tran.db.draft_capture == 1
        || tran.db.draft_capture == 3
        || tran.db.draft_capture == 2
        || (tran.db.draft_capture == 0 && tran.db.stand_in != 0);
    return should_advise;
  }

  // ----------------------- class EventHandlerRequestMessage overrides #implement template# -------------------------
  protected Tran createTran(Node node, TranmgrMsg msg) throws Exception {
    // The switch key from private field 2 plus the source node name is the cache key; initTran
    // treats a null result as nothing to process.
    String switch_key = msg.getPrivField(2);

    // >>1.1 get tran instance
    // >>1.1 retrieve from cache----------
    return Config.tran_cache.getWithSourceNodeKey(node.getNodeName(), switch_key);
  }

  /**
   * Empty, so this template step does nothing here; the transaction comes from the cache lookup in
   * createTran.
   */
  protected void retrieveOriginalTranInfo(Tran tran) throws Exception {
  }

  protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) throws Exception {
    // This fills the tran-currency amounts that the source and sink currency conversion read later
    // in processTran.
    tran.db.updateProcessingCodeReceivedInResponse(msg.getField(3));
    tran.db.amount_tran_final = msg.getFieldAsDouble(4);
    tran.db.fee_tran_net = msg.getSignedAmount(28);
    tran.db.fee_tran_proc = msg.getSignedAmount(30);
    tran.db.rsp_code_cmp = msg.getField(39);
    // Field 39 seeds both the completion and reversal codes; respond overwrites whichever one its
    // chosen branch uses.
    tran.db.rsp_code_rev = msg.getField(39);
    tran.mem.additional_amounts = msg.getAdditionalAmounts();
    tran.db.msg_reason_code_rev = msg.getField(56);
    tran.db.source_node_echo_data = msg.getField(59);

    if (msg.isPrivFieldSet(20)) {
      tran.db.orig_auth_date_settle_req = msg.getPrivField(20);
    }
    if (msg.isPrivFieldSet(22)) {
      tran.db.structured_data_req = msg.getPrivField(22);
    }

    // Replacement amounts, when present, win over field 4, so the cash and impact values below use
    // the replaced amount.
    ReplacementAmounts replacement_amounts = msg.getReplacementAmounts();
    if (replacement_amounts != null) {
      tran.db.amount_tran_final = replacement_amounts.getTranAmountAsDouble();
    }

    // Type "01" counts the whole final amount as cash. Cashback takes the additional amount of
    // type "40" in the tran currency.
    if (tran.db.tran_type.equals("01")) {
      tran.db.amount_cash_final = tran.db.amount_tran_final;
    } else if (tran.isGoodsAndServicesWithCashBack()) {
      tran.db.amount_cash_final = tran.mem.getAdditionalAmount(null, "40", tran.db.currency_code_tran);
    }

    // Impact sign: credit types and 51/53 are positive, and debit types and 50 are negative, e.g.
    // a debit with final 100.00 gives -100.00. Type 04 and every other type give 0.
    if (Iso8583.TranType.isCredit(tran.db.tran_type) || "51".equals(tran.db.tran_type) ||
        "53".equals(tran.db.tran_type)) {
      tran.db.amount_tran_impact = tran.db.amount_tran_final;
    } else if (Iso8583.TranType.isDebit(tran.db.tran_type) || "50".equals(tran.db.tran_type)) {
      // 04 is treated as having no impact
      if (tran.db.tran_type.equals("04")) {
        tran.db.amount_tran_impact = 0;
      } else {
        tran.db.amount_tran_impact = -tran.db.amount_tran_final;
      }
    } else {
      tran.db.amount_tran_impact = 0;
    }
  }

  /**
   * A null return stops processing in every drop or answer-back case; only a non-null tran reaches
   * processTran.
   */
  protected Tran initTran(Node node, TranmgrMsg msg) throws Exception {
    validateNode(node);

    Tran tran = null;

    try {
      tran = createTran(node, msg);

      if (tran == null) {
        return null;
      }

      String switch_key = msg.getPrivField(2);

      // Only transactions whose stored msg_type is 512 or 513 go on; any other is logged as an
      // ignored completion and dropped.
      if (tran.db.msg_type != 512 && tran.db.msg_type != 513) {
        // case of msg completion that did not originate online (NB could be good completion or reversal)
        EventRecorder.recordEvent(new TranmgrIgnoreSourceMsgTranCompletion(new AContext[]{node.getAsContext(),
            new MessageContext(tran.db.msg_type),
            new TransactionContext(tran.db)}, new String[]{switch_key, node.getCompletionIndicatorString()}));
        return null;
      }

      // >>no need to check state
      if (node.getCompletionIndicator() == 2) {
        // A source node with completion indicator 2 never takes completions, so these are dropped
        // before any state is read.
        EventRecorder.recordEvent(new TranmgrIgnoreSourceMsgTranCompletion(new AContext[]{node.getAsContext(),
            new MessageContext(tran.db.msg_type),
            new TransactionContext(tran.db)}, new String[]{switch_key, node.getCompletionIndicatorString()}));
        return null;
      }

      // Indicator 1 with a declined request: only a zero-amount completion is answered back to the
      // source.
      if (node.getCompletionIndicator() == 1 && tran.db.rsp_code_req_rsp != null
          && Iso8583.RspCode.isDecline(tran.db.rsp_code_req_rsp)) {
        /*
         * A completion that indicates a cancellation i.e. one with a value of zero(0) is not discarded. It is answered
         * back to the source without forwarding to the sink.
         */
        double amount_tran_final = msg.getFieldAsDouble(4);
        double fee_tran_net = msg.getSignedAmount(28);
        ReplacementAmounts replacement_amounts = msg.getReplacementAmounts();
        if (replacement_amounts != null) {
          amount_tran_final = replacement_amounts.getTranAmountAsDouble();
        }

        // Example: replacement amount 0 and field 28 fee 0 is answered; a field 4 amount of 50.00
        // and no replacement is logged and dropped.
        if (amount_tran_final != 0.0 || fee_tran_net != 0.0) {
          EventRecorder.recordEvent(new TranmgrIgnoreSourceMsgTranCompletion(new AContext[]{node.getAsContext(),
              new MessageContext(tran.db.msg_type),
              new TransactionContext(tran.db)}, new String[]{switch_key, node.getCompletionIndicatorString()}));
          return null;
        }

        if (msg.isFieldSet(59)) {
          tran.db.source_node_echo_data = msg.getField(59);
        }

        // Trace the completion message types only if no completion was traced yet
        if (tran.db.in_cmp == null && tran.db.out_cmp == null) {
          // The trace types are set only when neither completion message is traced yet, so an
          // earlier trace stays in place.
          tran.setTraceMsgTypeIn(514);
          tran.setTraceMsgTypeSource(530);

          try {
            // A database error here is recorded but not rethrown, so the response below is still
            // sent.
            Config.tran_cache.update(tran);
          }
          catch (SQLException e) {
            EventRecorder.recordEvent(e);
          }
        }

        sendToSourceNodeOrNotifyAuthorizer(tran, tran.getTranCompletionRsp());
        return null;
      }

      // respond reads tran.msg later when it updates the source recon info, so it is stored before
      // the sink is notified.
      tran.msg = msg;
      if (tran.mem.sink_node != null) {
        tran.mem.sink_node.notifyResponseReceived(tran);
      }

      // In these states the completion is only answered back to the source
      if (tran.db.state == 3 || tran.db.state == 4 ||
          tran.db.state == 5 || tran.db.state == 97 ||
          tran.db.state == 98 || tran.db.state == 99 ||
          tran.db.state == 100 || tran.db.state == 101) {
        if (Iso8583.MsgType.isRepeat(msg.getMsgType())) {
          // repeats are not handled separately
        }

        // 3, 4, 5, 97, 98 and 99 are among the states respond assigns, so a completion for a
        // transaction already past respond is answered again with no new sink work.
        sendToSourceNodeOrNotifyAuthorizer(tran, tran.getTranCompletionRsp());
        return null;
      }
    }
    catch (XTmTranNotFound e) {
      // >>2.1 record event
      EventRecorder.recordEvent(e);

      // >>2.2 return 530
      msg.putMsgType(530);
      // The incoming message itself is turned into a 530 with response code "25" and sent back on
      // the source node; tran is still null if the cache lookup itself threw.
      msg.putField(39, "25");
      node.send(tran, msg);
      return null;
    }
    catch (Throwable e) {
      // >>2.1 record event
      EventRecorder.recordEvent(e);
      // Any other failure is recorded and swallowed, and processing of this message stops.
      return null;
    }

    return tran; // ok to continue
  }

  /**
   * Uses the request-style transmit counter for the store-and-forward sending that respond may
   * queue.
   */
  protected void initTransmitCounter(Tran tran) {
    tran.initTransmitCounterForRequest();
  }

  /**
   * Empty: no route is chosen for a completion, and respond works with the sink already on
   * tran.mem.sink_node.
   */
  protected void selectRoute(Tran tran) throws Exception {
    // do nothing
  }

  protected EventHandlerRequestMessage.ProcessingExceptionHandler getProcessingExceptionHandler() {
    return new ProcessingExceptionHandler();
  }

  /**
   * When processing fails, the source is answered with the same completion response that respond
   * sends.
   */
  class ProcessingExceptionHandler extends EventHandlerAdvReqMessage.ProcessingExceptionHandler {
    // ---------------- class EventHandlerAdvReqMessage.ProcessingExceptionHandler overrides #implement template# ---------------
    protected TranmgrMsg getRspMsg(Tran tran) throws Exception {
      return tran.getTranCompletionRsp();
    }

  }

  /**
   * Branch priority is completion, then reversal, then advice only, then nothing for the sink.
   * Each branch after the first is tried only when the ones before it are not taken.
   */
  protected void respond(Tran tran) throws Exception {
    // Uses tran.msg, which initTran stored before returning the transaction.
    tran.mem.source_node.updateReconEntityInfo(tran, tran.msg);

    tran.setTraceMsgTypeSource(530);

    if (tran.isControlNodeNotificationRequired()) {
      tran.indicateControlNodeNotification();
    }

    // draft_capture 2 keeps a transaction out of this branch even when a completion would be
    // required.
    if (this.isCompletionRequired(tran) && tran.db.draft_capture != 2) {
      // Response code rule: a non-approved request code is copied. Otherwise a non-zero final
      // equal to the approved amount gives "00", a different non-zero final gives "32" (approved
      // 100, final 80), and a zero final gives "17".
      if (tran.db.rsp_code_req_rsp != null && !Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp)) {
        tran.db.rsp_code_cmp = tran.db.rsp_code_req_rsp;
      }
      else if (tran.db.amount_tran_final != 0.0) {
        if (tran.db.amount_tran_final == tran.db.amount_tran_approved) {
          tran.db.rsp_code_cmp = "00";
        }
        else {
          tran.db.rsp_code_cmp = "32";
        }
      }
      else {
        tran.db.rsp_code_cmp = "17";
      }

      // >>PAR. Convert request rsp code to response timeout.
      if (tran.db.stand_in == 3) {
        // A stand_in of 3 overrides any code picked above with "68" and reason "4021".
        tran.db.rsp_code_cmp = "68";
        tran.db.msg_reason_code_rev = "4021";
      }

      // if advice required send advice
      if (this.isAdviceRequired(tran, false)) {
        tran.indicateSinkNodeAdvice();
      }

      // completion to sink
      tran.db.state = 3;
      // The state is set before queueing, so the queued transaction already carries state 3.
      tran.mem.sfwd_queue.append(tran);
    }
    else if (this.isReversalRequired(tran)) {

      // response code placed in the reversal message
      if (tran.db.rsp_code_req_rsp != null && !Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp)) {
        // Same code rule as the completion branch, written to the reversal response code.
        tran.db.rsp_code_rev = tran.db.rsp_code_req_rsp;
      }
      else if (tran.db.amount_tran_final != 0.0) {
        if (tran.db.amount_tran_final == tran.db.amount_tran_approved) {
          tran.db.rsp_code_rev = "00";
        }
        else {
          tran.db.rsp_code_rev = "32";
        }
      }
      else {
        tran.db.rsp_code_rev = "17";
      }

      // >>PAR. Convert request rsp code to response timeout.
      if (tran.db.stand_in == 3) {
        tran.db.rsp_code_rev = "68";
        tran.db.msg_reason_code_rev = "4021";
      }

      // Original-transaction info is set on the sink side before the advice and reversal flags
      // that depend on it.
      tran.initSinkNodeOriginalTranInfo(tran);

      // if advice required send advice
      if( (this.isAdviceRequired( tran, true ) && tran.db.draft_capture != 2 )|| tran.isConceptualSinkNodeAdvRequired( ))
        tran.indicateSinkNodeAdvice( );

      // reversal to sink
      tran.db.state = 4;
      // State 4 with both the reversal flag and the queue entry; an advice flag may also have been
      // set just above.
      tran.indicateSinkNodeReversal( );
      tran.mem.sfwd_queue.append( tran );
    }
    else if (this.isAdviceRequired(tran, true) && tran.db.draft_capture != 2) {
      //advice only
      tran.initSinkNodeOriginalTranInfo(tran);

      // A reason code already set is kept. Otherwise a full-auth sink that asked for notices gets
      // "1003" and every other sink gets "4001".
      if (tran.db.msg_reason_code_adv == null) {
        // full auth notification requested
        if (tran.mem.sink_node.getAuthCapability() == 2 &&
            tran.mem.sink_node.shouldNotifyForFullAuth() == true) {
          tran.db.msg_reason_code_adv = "1003";

        }
        else {
          tran.db.msg_reason_code_adv = "4001";
        }
      }

      tran.db.state = 5;
      tran.indicateSinkNodeAdvice();
      tran.mem.sfwd_queue.append(tran);
    }
    else { // nothing to send to sink i.e. no rev/adv/cmp required to sink node.
      // but the sink node may still need to be informed.
      if (tran.isConceptualSinkNodeAdvRequired()) {
        // Even with no message of its own for the sink, a conceptual sink advice is flagged.
        tran.indicateSinkNodeAdvice();
      }

      // however, the control node needs to know too
      if (tran.isControlNodeNotificationIndicated()) {
        // State 97 marks the control node notification path; this branch does not update the cache
        // here.
        tran.db.state = 97;

        tran.sendControlNodeNotification();
      }
      else {
        boolean advise_required = this.isAdviceRequired(tran, true);
        boolean completion_required = this.isCompletionRequired(tran);

        // State 98 means the sink would need an advice or completion but draft_capture 2 held it
        // back; otherwise the state is 99.
        if ( (advise_required || completion_required) && tran.db.draft_capture == 2) {
          tran.db.state = 98;
        }
        else {
          tran.db.state = 99;
        }
        // Stores the final state for the paths that queue nothing.
        Config.tran_cache.update(tran);
      }
    }

    // Every branch ends here, so the source always gets the completion response once respond
    // finishes without throwing.
    sendToSourceNodeOrNotifyAuthorizer(tran, tran.getTranCompletionRsp());
  }

  /**
   * Sets sink recon info from the message, then surcharges and merchant type on the transaction
   * before currency conversion to the sink.
   */
  protected void initSinkNodeInfo(TranmgrMsg msg, Tran tran) throws Exception {

    tran.mem.sink_node.setReconEntityInfo(tran, msg);

    // (re-)set the surcharge for the tran
    Config.surcharge_state_mgr.setSurcharges(tran);
    Config.card_acceptor_mgr.setMerchantType(tran);
  }

  /**
   * Order matters: tran amounts must exist before source conversion, and source amounts before
   * sink conversion. postAdvice also sets reason codes and may zero amounts before respond
   * compares them.
   */
  protected void processTran(TranmgrMsg msg, Tran tran) throws Exception {
    initTraceFlags(msg, tran);

    copyFieldsFromMsgToTran( msg, tran );
    completeTranInitialization( tran );
    convertCurrencyFromSource( msg, tran );
    initSourceNodeInfo(msg, tran);
    initSinkNodeInfo(msg, tran);
    initTransmitCounter(tran);
    convertCurrencyToSink( tran );
    postAdvice(msg, tran);
    respond(tran);
    injectIfNecessary(msg, tran);
  }

  protected EventHandlerRequestMessage.ConvertCurrencyFromSourceAmountsHandler newConvertCurrencyFromSourceAmountsHandler() {
    return new ConvertCurrencyFromSourceAmountsHandler();
  }

  /**
   * Fills the source-currency amounts in one of three ways, chosen in convertCurrency.
   */
  class ConvertCurrencyFromSourceAmountsHandler extends EventHandlerRequestMessage.ConvertCurrencyFromSourceAmountsHandler {

    /**
     * Field 5 is required unless field 95 carries replacement amounts. Fields 9 and 16 are always
     * checked, and 29 and 31 are checked only when fees 28 and 30 are present.
     */
    protected void copyFromMessage(TranmgrMsg msg, Tran tran) throws Exception {
      if (!msg.isFieldSet(95)) {
        msg.checkFieldPresence(tran.mem.source_node, 5);
      }
      msg.checkFieldPresence(tran.mem.source_node, 9);
      msg.checkFieldPresence(tran.mem.source_node, 16);
      if (msg.isFieldSet(28)) {
        msg.checkFieldPresence(tran.mem.source_node, 29);
      }
      if (msg.isFieldSet(30)) {
        msg.checkFieldPresence(tran.mem.source_node, 31);
      }
      // copy fields
      tran.db.source_node_amount_final = msg.getFieldAsDouble(5);
      tran.db.source_node_fee_net = msg.getSignedAmount(29);
      tran.db.source_node_fee_proc = msg.getSignedAmount(31);

      // replacement amounts
      ReplacementAmounts replacement_amounts = msg.getReplacementAmounts();
      if (replacement_amounts != null) {
        // The replacement settlement amount wins over field 5, as field 4 does in
        // copyFieldsFromMsgToTran.
        tran.db.source_node_amount_final = replacement_amounts.getSettlementAmountAsDouble();
      }

      // Same cash and impact rules as the tran-currency amounts, applied to the settlement values.
      if (tran.db.tran_type.equals("01")) {
        tran.db.source_node_cash_final = tran.db.source_node_amount_final;
      } else if (tran.isGoodsAndServicesWithCashBack()) {
        tran.db.source_node_cash_final = tran.mem.getAdditionalAmount(null, "40",
            tran.db.source_node_currency_code);
      }
      if (Iso8583.TranType.isCredit(tran.db.tran_type) || "51".equals(tran.db.tran_type)
              || "53".equals(tran.db.tran_type)) {
        tran.db.source_node_amount_impact = tran.db.source_node_amount_final;
      } else if (Iso8583.TranType.isDebit(tran.db.tran_type) || "50".equals(tran.db.tran_type)) {
        // 04 is treated as having no impact
        if (tran.db.tran_type.equals("04")) {
          tran.db.source_node_amount_impact = 0;
        } else {
          tran.db.source_node_amount_impact = -tran.db.source_node_amount_final;
        }
      } else {
        tran.db.source_node_amount_impact = 0;
      }
    }

    /**
     * One ratio is taken from the currency pair and all five amounts, then every amount is
     * converted with it; the stored rate comes from that ratio.
     */
    protected void convertFromTranAmounts(Tran tran) throws Exception {
      Currency tran_currency = new Currency(tran.db.currency_code_tran);
      Currency source_currency = new Currency(tran.db.source_node_currency_code);

      double ratio = tran_currency.getRate(source_currency, new double[]{tran.db.amount_tran_final, tran.db.amount_cash_final,
          tran.db.fee_tran_net, tran.db.fee_tran_proc, tran.db.amount_tran_impact});
      tran.db.source_node_conversion_rate = Currency.getRate(ratio);
      tran.db.source_node_date_conversion = tran.getConversionDate();
      tran.db.source_node_amount_final = Currency.convert(tran.db.amount_tran_final, ratio);
      tran.db.source_node_cash_final = Currency.convert(tran.db.amount_cash_final, ratio);
      tran.db.source_node_fee_net = Currency.convert(tran.db.fee_tran_net, ratio);
      tran.db.source_node_fee_proc = Currency.convert(tran.db.fee_tran_proc, ratio);
      tran.db.source_node_amount_impact = Currency.convert(tran.db.amount_tran_impact, ratio);
    }

    /**
     * If the source node converts, amounts are computed; if the currencies match, they are copied;
     * otherwise the settlement amounts are read from the message.
     */
    public void convertCurrency(TranmgrMsg msg, Tran tran) throws Exception {
      if (tran.mem.source_node.shouldConvertCurrency()) {
        convertFromTranAmounts(tran);
      }
      else if (tran.db.source_node_currency_code.equals(tran.db.currency_code_tran)) {
        copyFromTranAmounts(tran);
      }
      else {
        copyFromMessage(msg, tran);
      }
    }

    /**
     * Only valid when the source currency equals the tran currency, as convertCurrency checks.
     */
    protected void copyFromTranAmounts(Tran tran) throws Exception {
      tran.db.source_node_amount_final = tran.db.amount_tran_final;
      tran.db.source_node_cash_final = tran.db.amount_cash_final;
      tran.db.source_node_fee_net = tran.db.fee_tran_net;
      tran.db.source_node_fee_proc = tran.db.fee_tran_proc;
      tran.db.source_node_amount_impact = tran.db.amount_tran_impact;
    }
  }

  protected EventHandlerRequestMessage.ConvertCurrencyToSinkAmountsHandler newConvertCurrencyToSinkAmountsHandler() {
    return new ConvertCurrencyToSinkAmountsHandler();
  }

  class ConvertCurrencyToSinkAmountsHandler extends EventHandlerRequestMessage.ConvertCurrencyToSinkAmountsHandler {

    /**
     * Reuses the source rate, date and amounts as they stand for the sink.
     */
    protected void copyFromSourceAmounts(Tran tran) throws Exception {
      tran.db.sink_node_conversion_rate = tran.db.source_node_conversion_rate;
      tran.db.sink_node_date_conversion = tran.db.source_node_date_conversion;
      tran.db.sink_node_amount_final = tran.db.source_node_amount_final;
      tran.db.sink_node_cash_final = tran.db.source_node_cash_final;
      tran.db.sink_node_fee_net = tran.db.source_node_fee_net;
      tran.db.sink_node_fee_proc = tran.db.source_node_fee_proc;
      tran.db.sink_node_amount_impact = tran.db.source_node_amount_impact;
    }

    /**
     * Converts source amounts to sink currency, including the original fee, then sets the sink
     * rate against the tran amounts rather than from the ratio itself.
     */
    protected void convertUsingSourceAmounts(Tran tran) throws Exception {

      Currency source_currency = new Currency(tran.db.source_node_currency_code);
      Currency sink_currency = new Currency(tran.db.sink_node_currency_code);
      double ratio = source_currency.getRate(sink_currency, new double[]{tran.db.source_node_amount_final,
          tran.db.source_node_cash_final, tran.db.source_node_fee_original, tran.db.source_node_fee_net,
          tran.db.source_node_fee_proc, tran.db.source_node_amount_impact});
      tran.db.sink_node_date_conversion = tran.getConversionDate();
      tran.db.sink_node_amount_final = Currency.convert(tran.db.source_node_amount_final, ratio);
      tran.db.sink_node_cash_final = Currency.convert(tran.db.source_node_cash_final, ratio);
      tran.db.sink_node_fee_original = Currency.convert(tran.db.source_node_fee_original, ratio);
      tran.db.sink_node_fee_net = Currency.convert(tran.db.source_node_fee_net, ratio);
      tran.db.sink_node_fee_proc = Currency.convert(tran.db.source_node_fee_proc, ratio);
      tran.db.sink_node_amount_impact = Currency.convert(tran.db.source_node_amount_impact, ratio);

      double conversion_rate = 0;
      // Example: sink final 150 over tran final 100 gives 1.5. With a zero sink final it falls
      // back to the requested amounts, and if both are zero the rate input stays 0.
      if (tran.db.sink_node_amount_final != 0.0) {
        conversion_rate = tran.db.sink_node_amount_final / tran.db.amount_tran_final;
      }
      else if (tran.db.sink_node_amount_requested != 0.0) {
        conversion_rate = tran.db.sink_node_amount_requested / tran.db.amount_tran_requested;
      }
      tran.db.sink_node_conversion_rate = Currency.getRate(conversion_rate);
    }

    protected void convertUsingTranAmounts(Tran tran) throws Exception {

      // Same pattern as the source conversion, from the tran currency straight to the sink
      // currency.
      Currency tran_currency = new Currency(tran.db.currency_code_tran);
      Currency sink_currency = new Currency(tran.db.sink_node_currency_code);
      double ratio = tran_currency.getRate(sink_currency, new double[]{tran.db.amount_tran_final, tran.db.amount_cash_final,
          tran.db.fee_tran_net, tran.db.fee_tran_proc, tran.db.amount_tran_impact});
      tran.db.sink_node_conversion_rate = Currency.getRate(ratio);
      tran.db.sink_node_date_conversion = tran.getConversionDate();
      tran.db.sink_node_amount_final = Currency.convert(tran.db.amount_tran_final, ratio);
      tran.db.sink_node_cash_final = Currency.convert(tran.db.amount_cash_final, ratio);
      tran.db.sink_node_fee_net = Currency.convert(tran.db.fee_tran_net, ratio);
      tran.db.sink_node_fee_proc = Currency.convert(tran.db.fee_tran_proc, ratio);
      tran.db.sink_node_amount_impact = Currency.convert(tran.db.amount_tran_impact, ratio);

    }
  }

  // ------------------------------- protected methods ------------------------------------------------
  protected boolean postAdvice(TranmgrMsg msg, Tran tran) throws Exception {
    // tran denied on-line (but reversal required)
    if (tran.db.state == 1) {
      if (tran.db.amount_tran_final != 0.0) {
      }

      // For state 1, every final and approved amount is zeroed at tran, source and sink level, so
      // respond sees a zero final amount.
      tran.db.amount_tran_final = 0.0;
      tran.db.amount_tran_approved = 0.0;
      tran.db.source_node_amount_final = 0.0;
      tran.db.source_node_amount_approved = 0.0;
      tran.db.sink_node_amount_final = 0.0;
      tran.db.sink_node_amount_approved = 0.0;

      tran.db.rsp_code_req_rsp = "17";
      // The reversal code takes the completion code that copyFieldsFromMsgToTran set from field
      // 39.
      tran.db.rsp_code_rev = tran.db.rsp_code_cmp;

      tran.db.stand_in = 0;
      tran.db.auth_reason = "3";
      tran.db.auth_type = "0";
      tran.db.authorizing_inst = tran.mem.sink_node.getAuthorizingInst();
      // The default reason "4000" is used only when the message did not supply one.
      if (tran.db.msg_reason_code_rev == null) {
        tran.db.msg_reason_code_rev = "4000";
      }
    }
    else if (tran.db.state == 2) {
      // State 2 passes the completion message to the authorizer through the authorizing tran
      // proxy.
      tran.mem.authorizer.postAdviceTranCompletion(tran.getAuthorizingTranProxy(), msg);

      // Example: approved 100 and final 60 gives "4004", and final 0 gives "4000". Equal amounts
      // or a non-approved request give "4001" when no reason is set.
      if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp) && tran.db.amount_tran_final != tran.db.amount_tran_approved) {
        if (tran.db.msg_reason_code_rev == null) {
          tran.db.msg_reason_code_rev = tran.db.amount_tran_final != 0 ? "4004"
              : "4000";
        }
      }
      else if (tran.db.msg_reason_code_rev == null) {
        tran.db.msg_reason_code_rev = "4001";
      }
    }
    else {
      // Any state other than 1 or 2 throws here, which ends processTran before respond runs.
      throw new XSoftwareFailure();
    }

    // Always returns false.
    return false;
  }

  // ------------------------------- private methods ------------------------------------------------
  private boolean isReversalRequired(Tran tran) throws Exception {
    // Decides the reversal branch of respond; it is checked only when the completion branch is not
    // taken.
    if (tran.mem.sink_node == null) {
      return false; // sink not indicated
    }

    // A full-auth sink that does not want notices gets no reversal, matching the same check in
    // isAdviceRequired.
    if (tran.mem.sink_node.getAuthCapability() == 2
        && !(tran.mem.sink_node.shouldNotifyForFullAuth())) {
      return false;
    }

    // && binds tighter than ||: the block runs unless stand_in is 3 and the first pair fails; in
    // that case the method returns true, e.g. draft_capture 1 with stand_in 3.
    if (tran.db.draft_capture == 0
        && tran.mem.sink_node.getCompletionIndicator() != 2
        || tran.db.stand_in != 3) {

      // A transaction denied online always gets a reversal.
      if (tran.db.state == 1) {
        return true;
      }

      boolean amounts_differ = tran.db.amount_tran_final != tran.db.amount_tran_approved;
      boolean no_stand_in = tran.db.stand_in == 0;
      boolean reversal_allowed = false;
      if (tran.db.draft_capture == 0) {
        reversal_allowed = tran.mem.sink_node.getCompletionIndicator() == 2;
      }
      else {
        reversal_allowed = tran.db.amount_tran_final != tran.db.amount_tran_approved;
      }
      return amounts_differ && no_stand_in && reversal_allowed;
    }

    return true;
  }
}
