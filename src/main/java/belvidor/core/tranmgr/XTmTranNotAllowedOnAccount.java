/*
 * Declines a transaction with response code "57" when its transaction type is not allowed on the
 * account. It records the message type as context, and the transaction type and account type as
 * parameters.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.TranmgrDeclineTranNotPermittedToCardholder;

class XTmTranNotAllowedOnAccount extends XTmDeclineTran
{
   //-----------------------------------------------------------------------------------
   //   C O N S T R U C T O R S
   //-----------------------------------------------------------------------------------
   XTmTranNotAllowedOnAccount(Tran tran, String account_type)
   {
      // After init, the message type is read from tran.msg, so that message must be set; the
      // transaction type comes from tran.db.
      super.init(tran, "57");

      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrDeclineTranNotPermittedToCardholder(new AContext[] {new MessageContext(tran.msg.getMsgType())},
                                                          new String[] {tran.db.tran_type, account_type});

      super.setEventRecord(event_record);
   }
}
