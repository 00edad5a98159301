/*
 * Declines a transaction with response code "12" when it cannot be completed against its original,
 * and records an event. The event has two parameters: a readable summary of the original
 * transaction, built into one string, and the caller's reason. Each optional field of the original
 * is written after its label, or replaced by a placeholder when null.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrInvalidFinancialCompletion;
import belvidor.core.util.Convert;

class XTmInvalidFinancialCompletion extends XTmDeclineTran
{
   /**
    * Written in place of any null field of the original, so the summary keeps every label even
    * when data is missing.
    */
   private final static String UNKNOWN = "[unknown]";

   /**
    * original_tran and its db must be non-null, because every field is read from them without a
    * check. The event receives the summary first and invalid_reason second.
    */
   XTmInvalidFinancialCompletion(Tran tran, Tran original_tran, String invalid_reason)
   {
      // call the base class
      //
      super.init(tran, "12");

      // build the description of the original transaction into a single string
      // because there's no easy way to translate a list of parameters at a
      // later date
      //
      StringBuffer orig_tran_str = new StringBuffer();
      orig_tran_str.append("from node: ");
      if (original_tran.db.source_node == null)
         orig_tran_str.append(UNKNOWN);
      else
         orig_tran_str.append(original_tran.db.source_node);
      orig_tran_str.append(", original PAN: ");
      if (original_tran.db.pan == null)
         orig_tran_str.append(UNKNOWN);
      else
         orig_tran_str.append(original_tran.db.pan);
      orig_tran_str.append(", original acquirer: ");
      if (original_tran.db.acquiring_inst == null)
         orig_tran_str.append(UNKNOWN);
      else
         orig_tran_str.append(original_tran.db.acquiring_inst);
      orig_tran_str.append(", original card acceptor: ");
      if (original_tran.db.card_acceptor_id_code == null)
         orig_tran_str.append(UNKNOWN);
      else
         orig_tran_str.append(original_tran.db.card_acceptor_id_code);
      orig_tran_str.append(", original terminal: ");
      if (original_tran.db.card_acceptor_term_id == null)
         orig_tran_str.append(UNKNOWN);
      else
         orig_tran_str.append(original_tran.db.card_acceptor_term_id);
      // The message type needs no null check because it is an int, formatted by
      // Convert.fromIntToMsgType. A summary with two missing fields reads "from node: [unknown],
      // original PAN: [unknown], original acquirer: ...".
      orig_tran_str.append( ", message type: " + Convert.fromIntToMsgType(original_tran.db.msg_type));

      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrInvalidFinancialCompletion(new String[] {orig_tran_str.toString(), invalid_reason});

      super.setEventRecord(event_record);
   }
}
