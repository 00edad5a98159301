/*
 * Declines an authorizing transaction with the caller's PIN-tries-exceeded response code. It
 * records an event with the card sequence number and a readable form of that code.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclinePinTriesExceeded;

public class XTmPinTriesExceeded extends XTmDeclineTran
{
   //-----------------------------------------------------------------------------------
   //   C O N S T R U C T O R S
   //-----------------------------------------------------------------------------------
   public
   XTmPinTriesExceeded(AuthorizingTranProxy tran, String pintry_exceeded_rsp_code)
   {
      String rsp_code_description = pintry_exceeded_rsp_code;
      // Only "75" and "38" get a label. For example, "38" becomes "38 (PIN TRIES EXCEEDED, PICK
      // UP)", and any other code is reported unchanged. A null code throws here, before init runs.
      if (pintry_exceeded_rsp_code.equals("75"))
         rsp_code_description = rsp_code_description + " (PIN TRIES EXCEEDED)";
      else if (pintry_exceeded_rsp_code.equals("38"))
         rsp_code_description = rsp_code_description + " (PIN TRIES EXCEEDED, PICK UP)";

      // call the base class
      //
      super.init(tran.getTran(), pintry_exceeded_rsp_code);

      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrDeclinePinTriesExceeded(new String[] {tran.getCardSeqNr(), rsp_code_description});

      super.setEventRecord(event_record);
   }


}
