/*
 * Declines a reversal with response code "96" in one of two ways, both with the transaction as
 * context. Given the original message type, it records an invalid-reversal event with that type as
 * text. Without it, it reads the original transaction linked to the reversal and records an
 * invalid-reversal-state event that compares the two amounts.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrDeclineInvalidReversal;
import belvidor.core.eventrecorder.events.TranmgrDeclineInvalidReversalState;
import belvidor.core.util.Convert;

class XTmReversalInvalid extends XTmDeclineTran
{
   XTmReversalInvalid(Tran tran, int original_message_type)
   {
      // call the base class
      //
      super.init(tran, "96");

      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrDeclineInvalidReversal(new AContext[] {new TransactionContext(tran.db)},
                                   new String[] {Convert.fromIntToMsgType(original_message_type)});

      super.setEventRecord(event_record);
   }

   /**
    * Event parameters are the reversal's final amount, the original's transaction number, the
    * original's final amount and the original's request response code. Both amounts are formatted
    * by Convert.fromDoubleToUnsignedLongString with 0 as the second argument.
    */
   XTmReversalInvalid(Tran tran)
   {
      // The original must already be linked in tran.mem, because its db is read without a null
      // check, even before init.
      Tran original_tran = tran.mem.getOriginalTran();
      String rsp_code = original_tran.db.rsp_code_req_rsp;

      // call the base class
      //
      super.init(tran, "96");

      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrDeclineInvalidReversalState(new AContext[] {new TransactionContext(tran.db)},
                                                  new String[] {Convert.fromDoubleToUnsignedLongString(tran.db.amount_tran_final,0),
                                                                String.valueOf(original_tran.db.tran_nr),
                                                                Convert.fromDoubleToUnsignedLongString(original_tran.db.amount_tran_final,0),
                                                                rsp_code});

      super.setEventRecord(event_record);
   }
}
