/*
 * Declines a transaction with the caller's response code and records an invalid-issuer-card event
 * whose only parameter is that same code.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclineInvalidIssCard;

class XTmIssCardInvalid extends XTmDeclineTran
{
   XTmIssCardInvalid(Tran tran, String response_code)
   {
      // call the base class
      //
      super.init(tran, response_code);

      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrDeclineInvalidIssCard(new String[] {response_code});

      super.setEventRecord(event_record);
   }
}
