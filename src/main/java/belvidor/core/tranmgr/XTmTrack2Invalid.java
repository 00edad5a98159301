/*
 * Declines a transaction for invalid track 2 data with the caller's response code. It records the
 * message type as context, and the named field and the code as parameters.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.TranmgrDeclineInvalidTrack2;

public class XTmTrack2Invalid extends XTmDeclineTran
{
   //-----------------------------------------------------------------------------------
   //   C O N S T R U C T O R S
   //-----------------------------------------------------------------------------------
   XTmTrack2Invalid(Tran tran, String field_name, String rsp_code)
   {
      // call the base class
      //
      super.init(tran, rsp_code);

      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrDeclineInvalidTrack2(new AContext[] {new MessageContext(tran.db.getMsgType())},
                                           new String[]   {field_name, rsp_code});

      super.setEventRecord(event_record);
   }

   /**
    * Public entry point for callers that hold an AuthorizingTranProxy. It unwraps the proxy and
    * delegates to the package-private constructor, so both paths record the same event.
    */
   public
   XTmTrack2Invalid(AuthorizingTranProxy tran, String field_name, String rsp_code)
   {
      this(tran.getTran(), field_name, rsp_code);
   }
}
