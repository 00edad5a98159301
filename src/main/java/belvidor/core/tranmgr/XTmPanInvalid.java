/*
 * Declines a transaction with response code "14" and records an invalid card number event with no
 * parameters.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.events.TranmgrDeclineInvalidCardNumber;

class XTmPanInvalid extends XTmDeclineTran
{
   XTmPanInvalid(Tran tran)
   {
      super.init(tran, "14");
      super.setEventRecord(new TranmgrDeclineInvalidCardNumber());
   }
}
