/*
 * Declines a transaction with the caller's response code and records an invalid PAN entry mode
 * event with that code and the reason.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.events.TranmgrDeclineInvalidPanEntryMode;

class XTmPanEntryModeInvalid extends XTmDeclineTran
{
   XTmPanEntryModeInvalid(Tran tran, String rsp_code, String invalid_reason)
   {
      super.init(tran, rsp_code);
      super.setEventRecord(new TranmgrDeclineInvalidPanEntryMode(new String[] {rsp_code, invalid_reason}));
   }
}
