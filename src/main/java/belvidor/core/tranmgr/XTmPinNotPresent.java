/*
 * Declines a transaction for a PIN problem in one of two ways. When no PIN is present, it uses
 * response code "63" and an event without parameters. When the wrong kind of PIN is given, it uses
 * response code "55" and a PIN-type-incorrect event.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclinePinNotPresent;
import belvidor.core.eventrecorder.events.TranmgrDeclinePinTypeIncorrect;

class XTmPinNotPresent extends XTmDeclineTran
{
   XTmPinNotPresent(Tran tran)
   {
      // call the base class
      //
      super.init(tran, "63");

      // Build the Event Record
      //
      super.setEventRecord(new TranmgrDeclinePinNotPresent());
   }

   /**
    * The parameters are the expected kind, then the received kind. true gives ("secure",
    * "insecure"); false gives ("insecure", "secure").
    */
   XTmPinNotPresent(Tran tran, boolean expected_secure_pin)
   {
      // call the base class
      //
      super.init(tran, "55");

      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrDeclinePinTypeIncorrect(new String[] {(expected_secure_pin ? "secure" : "insecure"),
                                                            (expected_secure_pin ? "insecure" : "secure")});

      super.setEventRecord(event_record);
   }

}
