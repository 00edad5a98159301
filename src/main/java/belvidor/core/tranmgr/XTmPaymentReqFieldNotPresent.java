/*
 * Reports a message from a node that lacks the fields needed for a payment request, without the
 * response-code setup that the decline classes do through init. The event carries the message type
 * and the node as contexts, plus the raw binary data of the message.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.TranmgrPaymentReqFieldsNotPresent;
import belvidor.core.util.XBelvidor;

class XTmPaymentReqFieldNotPresent extends XBelvidor
{
   //-----------------------------------------------------------------------------------
   //   C O N S T R U C T O R S
   //-----------------------------------------------------------------------------------
   public XTmPaymentReqFieldNotPresent(Node node, TranmgrMsg msg)
   {
      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrPaymentReqFieldsNotPresent(new AContext[] {new MessageContext(msg.getMsgType()), node.getAsContext()}, msg.getBinaryData());

      super.setEventRecord(event_record);
   }
}
