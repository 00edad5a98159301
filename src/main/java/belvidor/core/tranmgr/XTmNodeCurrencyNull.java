package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.events.CurrencyNodeSettlementCurrencyNull;
import belvidor.core.util.XBelvidor;

/**
 * Not a decline, so no response code is set. It only records that the named node has no settlement
 * currency.
 */
class XTmNodeCurrencyNull extends XBelvidor
{
   //-----------------------------------------------------------------------------------
   //   C O N S T R U C T O R S
   //-----------------------------------------------------------------------------------
   public XTmNodeCurrencyNull(String node_name)
   {
      // Build the Event Record
      //
      AEventRecord event_record = new CurrencyNodeSettlementCurrencyNull(new AContext[] {new NodeContext(node_name)});

      super.setEventRecord(event_record);
   }
}
