/*
 * Declines a transaction with response code "25" when its original transaction cannot be found.
 * The recorded event has two contexts: the message type and the source node. Its three parameters
 * come from the transaction's own record: the original node, the source node key and the original
 * key given by the source node.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.SourceNodeContext;
import belvidor.core.eventrecorder.events.TranmgrOriginalTranNotFound;

class XTmOriginalTranNotFound extends XTmDeclineTran
{
   //-----------------------------------------------------------------------------------
   //   C O N S T R U C T O R S
   //-----------------------------------------------------------------------------------
   XTmOriginalTranNotFound(Tran tran)
   {
      // call the base class
      //
      super.init(tran, "25");

      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrOriginalTranNotFound (new AContext[] {new MessageContext(tran.db.getMsgType()), 
                                                           new SourceNodeContext(tran.db.source_node)},
                                            new String[] {tran.db.source_node_original_node, 
                                                          tran.db.source_node_key, 
                                                          tran.db.source_node_original_key});

      // The three keys go into the array as they are, so a null key is passed to the event as
      // null.
      super.setEventRecord(event_record);
   }
}
