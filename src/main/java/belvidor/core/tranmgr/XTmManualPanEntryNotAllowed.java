package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclineManualPanEntryNotAllowed;

/**
 * Declines with response code 62. Only the account type goes into the event, with nothing taken
 * from the transaction itself.
 */
class XTmManualPanEntryNotAllowed extends XTmDeclineTran
{
   //-----------------------------------------------------------------------------------
   //   C O N S T R U C T O R S
   //-----------------------------------------------------------------------------------
   XTmManualPanEntryNotAllowed(Tran tran, String account_type)
   {
      // call the base class
      //
      super.init(tran, "62");

      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrDeclineManualPanEntryNotAllowed(new String[] {account_type});

      super.setEventRecord(event_record);
   }
}
