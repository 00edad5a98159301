/*
 * Processes a sink node's advice response for a transaction. A reply that marks the sink as
 * unavailable is logged and passed to the superclass. An approved reply runs in order: copy echo
 * and retention fields, finish initialization, convert the sink amounts, update reconciliation
 * info, run authorizer post-processing, then set the next state. A declined reply goes to the
 * decline handler. The nested handler fills the sink amounts either from message fields or from
 * the transaction's own amounts, and a signed amount impact is then derived from the transaction
 * type.
 */
package belvidor.core.tranmgr;

import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.ReplacementAmounts;

/** Handles 0230 transaction advice responses from the sink node.
  */
class EventHandlerTranAdvRsp extends EventHandlerAdvRspMessage
{
  protected void moveTranIntoNextState(TranmgrMsg msg,Tran tran) throws Exception
  {
    // State 97 is chosen only while a requested control-node notification has not completed; any
    // other case, including no notification being requested, goes to 99.
    if(tran.isControlNodeNotificationIndicated() && !tran.isControlNodeNotificationCompleted())
      tran.db.state = 97;
    else
      tran.db.state = 99;
  }
  
  protected void copyFieldsFromMsgToTran(TranmgrMsg msg,Tran tran) throws Exception
  {
    if(msg.isFieldSet(59))
      tran.db.sink_node_echo_data = msg.getField(59);
    // Unlike fields 59 and private field 20, this is assigned without a presence check, so any
    // earlier retention value is always replaced.
    tran.db.sink_node_retention_data = msg.getPrivField(8);
    if(msg.isPrivFieldSet(20))
      tran.db.orig_auth_date_settle_rsp = msg.getPrivField(20);
  }
  
  /**
   * Supplies the nested handler defined below in place of the base handler type.
   */
  protected EventHandlerResponseMessage.ConvertCurrencyFromSinkAmountsHandler newConvertCurrencyFromSinkAmountsHandler()
  {
     return new ConvertCurrencyFromSinkAmountsHandler();
  }
  
  protected void updateReconEntityInfo(TranmgrMsg msg,Tran tran) throws Exception
  {
    tran.mem.sink_node.updateReconEntityInfo(tran,msg);
  }
  
  /** 
    * Checks the response against the expected request and response message types.
    */
  protected boolean isValidResponse(Node node,TranmgrMsg msg,Tran tran) throws Exception
  {
    // The two extra arguments are passed to the base check unchanged.
    return super.isValidResponse(node,msg,tran,5,544);
  }
  
  protected void handleSinkNodeUnavailableMsg(TranmgrMsg msg,Tran tran) throws Exception
  {
    String rsp_code = msg.getField(39);
    TmTrace.log(tran.db.tran_nr + ", 0230 --> rsp_code : " + rsp_code);
    super.handleSinkNodeUnavailableMsg(msg,tran);
  }
  
  protected void processTran(TranmgrMsg msg,final Tran tran) throws Exception
  {
    initTraceFlags(msg,tran);
    // The unavailable check comes first; on that path nothing is copied, and
    // notifyAdviceResponseProcessed is not called.
    if(isSinkNodeUnavailableMsg(msg,tran))
    {
      handleSinkNodeUnavailableMsg(msg,tran);
      return;
    }
    if(isApprovedTransaction(msg,tran))
    {
      copyFieldsFromMsgToTran(msg,tran);
      completeTranInitialization(tran);
      // Conversion runs before the state change and the approved handling, so sink amounts and the
      // amount impact are already set when those run.
      convertCurrencyFromSink(msg,tran);
      updateReconEntityInfo(msg,tran);
      authorizerPostAdviceResponse(msg,tran);
	    moveTranIntoNextState(msg,tran);
      handleApprovedAdvice(msg,tran);
    }
    else
      handleDeclinedAdvice(msg,tran);
    // Runs for both approved and declined responses.
    notifyAdviceResponseProcessed(msg,tran);
  }

  protected void convertCurrencyFromSink(TranmgrMsg msg,Tran tran) throws Exception
  {
    // The base conversion sets sink_node_amount_final first. With a final amount of 100.0, credit
    // types and types 51 and 53 give an impact of 100.0, and type 50 gives -100.0. Type 04 gives 0
    // whether or not it counts as a debit.
    super.convertCurrencyFromSink(msg, tran);
    
    // Set the value of sink_node_amount_impact
    if (Iso8583.TranType.isCredit(tran.db.tran_type) || 
        "51".equals(tran.db.tran_type) ||
        "53".equals(tran.db.tran_type))
        tran.db.sink_node_amount_impact = tran.db.sink_node_amount_final; 
    else if (Iso8583.TranType.isDebit(tran.db.tran_type) || 
             "50".equals(tran.db.tran_type))   
    {
        // Debits and type 50 reduce the amount, except for type 04
        if (!tran.db.tran_type.equals("04"))   
            tran.db.sink_node_amount_impact = -tran.db.sink_node_amount_final;
        else
            tran.db.sink_node_amount_impact = 0;
    }
    else // All other transactions have Amount impact of 0 
        tran.db.sink_node_amount_impact = 0;          
  }  
  
  class ConvertCurrencyFromSinkAmountsHandler extends EventHandlerResponseMessage.ConvertCurrencyFromSinkAmountsHandler
  {
    protected void copyFromMessage(TranmgrMsg msg,Tran tran) throws Exception
    {
      ReplacementAmounts replacement_amounts = null;
      replacement_amounts = msg.getReplacementAmounts();
      tran.db.sink_node_amount_requested = msg.getFieldAsDouble(5);
      // With field 5 at 100.0 and no replacement amounts, requested, final and approved are all
      // 100.0. With a settlement replacement of 80.0, final and approved become 80.0, and
      // requested stays 100.0.
      if(replacement_amounts == null)
        tran.db.sink_node_amount_final = tran.db.sink_node_amount_requested;
      // For type 01 the cash amounts mirror the requested amount, and cash final follows the same
      // replacement rule.
      if(tran.db.tran_type.equals("01"))
      {
        tran.db.sink_node_cash_requested = tran.db.sink_node_amount_requested;
        tran.db.sink_node_cash_approved = tran.db.sink_node_cash_requested;
        if(replacement_amounts == null)
          tran.db.sink_node_cash_final = tran.db.sink_node_cash_requested;
      }
      tran.db.sink_node_conversion_rate =msg.getField(9);
      tran.db.sink_node_date_conversion = msg.getField(16);
      tran.db.sink_node_fee_original = msg.getSignedAmount(29);
      tran.db.sink_node_fee_net = tran.db.sink_node_fee_original;
      tran.db.sink_node_fee_proc = msg.getSignedAmount(31);
      tran.db.sink_node_currency_code = msg.getField(50);
      tran.mem.additional_amounts = msg.getAdditionalAmounts();
      // For cashback, cash requested and approved come from additional amount type 40 in the sink
      // currency. A null currency leaves the earlier cash values in place.
      if(tran.isGoodsAndServicesWithCashBack())
      {
        if(tran.db.sink_node_currency_code!=null)
        {
          tran.db.sink_node_cash_requested = tran.mem.getAdditionalAmount(null,"40",tran.db.sink_node_currency_code);
          tran.db.sink_node_cash_approved = tran.db.sink_node_cash_requested;
        }
        if(replacement_amounts == null)
          tran.db.sink_node_cash_final = tran.db.sink_node_cash_requested;
      }
      // This is applied after the cashback block, so for type 01 cash final ends as the settlement
      // amount.
      if(replacement_amounts != null)
      {
        tran.db.sink_node_amount_final = Double.valueOf(replacement_amounts.getSettlementAmount());
        if(tran.db.tran_type.equals("01"))
          tran.db.sink_node_cash_final = tran.db.sink_node_amount_final;
      }
      // Set last, so approved always equals final, whichever way final was set.
      tran.db.sink_node_amount_approved = tran.db.sink_node_amount_final;
    }
    
    /**
     * Mirrors the transaction's own amounts. Here fee net is copied from the transaction's net
     * fee, not from the original fee as copyFromMessage does.
     */
    protected void copyFromTranAmounts(Tran tran) throws Exception
    {
      tran.db.sink_node_currency_code = tran.db.currency_code_tran;
      tran.db.sink_node_date_conversion = tran.db.date_local;
      tran.db.sink_node_conversion_rate = "61000000"; // 1.0 with 6 implied decimal places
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
}
