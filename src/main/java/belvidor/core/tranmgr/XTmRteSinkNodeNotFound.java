package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.events.TranmgrDeclineRteSinkNodeError;

class XTmRteSinkNodeNotFound extends XTmDeclineTran
{
   /**
    * Fixed response code 92. The event takes no parameters.
    */
   XTmRteSinkNodeNotFound(Tran tran)
   {
      // call the base class
      //
      super.init(tran, "92");

      // Build the Event Record
      //
      super.setEventRecord(new TranmgrDeclineRteSinkNodeError());
   }
}
