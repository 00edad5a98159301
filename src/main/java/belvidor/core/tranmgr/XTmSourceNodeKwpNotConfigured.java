package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.events.TranmgrSourceNodeKwpNotConfigured;

class XTmSourceNodeKwpNotConfigured extends XTmDeclineTran
{
   /**
    * Uses the two-argument base constructor with code 96. The event has no parameters.
    */
   XTmSourceNodeKwpNotConfigured(Tran tran)
   {
      // call the base class
      //
      super(tran, "96");

      // Build the Event Record
      //
      super.setEventRecord(new TranmgrSourceNodeKwpNotConfigured());
   }
}
