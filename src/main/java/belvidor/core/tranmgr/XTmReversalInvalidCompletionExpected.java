/*
 * Reports a source reversal that is being ignored, without the response-code setup that the
 * decline classes do through init. The event has the transaction and the given source node as
 * contexts. Its parameters are the original key given by the source node, the original
 * transaction's message type and the completion indicator of the transaction's source node.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.SourceNodeContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrIgnoreSourceMsgTranReversal;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

class XTmReversalInvalidCompletionExpected extends XBelvidor
{
   XTmReversalInvalidCompletionExpected(Tran tran,
                                        int original_message_type,
                                        String source_node,
                                        int completion_type,
                                        TranmgrMsg msg)
   {
      // Both the linked original transaction and tran.mem.source_node must be set, since each is
      // dereferenced directly below.
      Tran original_tran = tran.mem.getOriginalTran();

      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrIgnoreSourceMsgTranReversal(new AContext[] {new TransactionContext(tran.db), new SourceNodeContext(source_node)},
                                                  new String[] 
                                                  {
                                                     tran.db.source_node_original_key,
                                                     Convert.fromIntToMsgType(original_tran.db.msg_type),
                                                     tran.mem.source_node.getCompletionIndicatorString()
                                                  });

      super.setEventRecord(event_record);

   }
}
