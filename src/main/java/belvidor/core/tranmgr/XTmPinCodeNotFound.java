package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.events.TranmgrDeclinePinCodeNotFound;

/**
 * Fixed response code 96. The event takes no parameters.
 */
class XTmPinCodeNotFound extends XTmDeclineTran
{
   XTmPinCodeNotFound(Tran tran)
   {
      // call the base class
      //
      super.init(tran, "96");

      // Build the Event Record
      //
      super.setEventRecord(new TranmgrDeclinePinCodeNotFound());
   }
}
