package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.events.TranmgrRoutingFieldNotPresent;

/**
*  Class used for transaction decline if certain data element is not present
*/
class XTmRoutingFieldNotPresent extends XTmDeclineTran
{
   XTmRoutingFieldNotPresent(Tran tran, int bit)
   {
      // call the base class
      //
      super(tran, "30");

      // The bit number is recorded as a decimal string, e.g. 100 becomes "100".
      super.setEventRecord(new TranmgrRoutingFieldNotPresent(new String[] {String.valueOf(bit)}));
   }
}
