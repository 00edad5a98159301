package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclineIssAccountNotFound;

/**
 * Decline for an account the issuer cannot find. The response code is chosen by the caller rather
 * than fixed.
 */
public class XTmIssAccountNotFound extends XTmDeclineTran
{
   //-----------------------------------------------------------------------------------
   //   F R I E N D   M E T H O D S
   //-----------------------------------------------------------------------------------
   String
   getAccountId()
   {
      return account_id;
   }

   //-----------------------------------------------------------------------------------
   //   P U B L I C   M E T H O D S
   //-----------------------------------------------------------------------------------
   public
   XTmIssAccountNotFound(AuthorizingTranProxy tran, String account_type, String account_id, String response_code)
   {
      // set account type and id
      //
      if(account_id == null)
         this.account_id = "not specified";
      else
         this.account_id = account_id;

      // A null type or id becomes "not specified", so the accessors and the event parameters are
      // never null.
      if(account_type == null)
         this.account_type = "not specified";
      else
         this.account_type = account_type;

      // call the base class
      //
      super.init(tran.getTran(), response_code);

      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrDeclineIssAccountNotFound(new String[] {this.account_type, this.account_id, response_code});

      super.setEventRecord(event_record);
   }

   String getAccountType() {return account_type;}

   //-----------------------------------------------------------------------------------
   //   M E M B E R   V A R I A B L E S
   //-----------------------------------------------------------------------------------
   private String account_type;
   private String account_id;
}
