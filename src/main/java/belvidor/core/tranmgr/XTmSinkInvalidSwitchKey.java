/*
 * Reports a response from a sink node whose switch key is invalid, without declining a
 * transaction. Both constructors record the transaction number as the parameter and add the
 * responding node as a sink node context. The second constructor also passes the raw message bytes
 * to the event.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.SinkNodeContext;
import belvidor.core.eventrecorder.events.TranmgrSinkSwitchkeyInvalid;
import belvidor.core.util.XBelvidor;

class XTmSinkInvalidSwitchKey extends XBelvidor
{
   //-----------------------------------------------------------------------------------
   //   C O N S T R U C T O R S
   //-----------------------------------------------------------------------------------
   XTmSinkInvalidSwitchKey(String response_sender, String transaction_number)
   {
      // Build the Event Record
      //
      AEventRecord event_record 
         = new TranmgrSinkSwitchkeyInvalid(new String[] {transaction_number});

      // The sink context is added before the event is handed to setEventRecord, so the stored
      // record already holds it.
      event_record.addContext(new SinkNodeContext(response_sender));
      super.setEventRecord(event_record);
   }

   XTmSinkInvalidSwitchKey(String response_sender, String transaction_number, byte []data)
   {
      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrSinkSwitchkeyInvalid(new String[] {transaction_number}, data);
      event_record.addContext(new SinkNodeContext(response_sender));

      super.setEventRecord(event_record);
   }
}
