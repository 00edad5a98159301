package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrInvalidTmNodeConfiguration;
import belvidor.core.util.XBelvidor;

/**
 * Not a decline, so no transaction is touched. It records the node's IP address and port string
 * along with the node's own context.
 */
class XTmNodeInvalidIPConfig extends XBelvidor
{
   //-----------------------------------------------------------------------------------
   //   C O N S T R U C T O R S
   //-----------------------------------------------------------------------------------
   public XTmNodeInvalidIPConfig(Node node)
   {
      // Build the Event Record
      //
      AEventRecord event_record
              = new TranmgrInvalidTmNodeConfiguration(new AContext[] {node.getAsContext()},
                                                new String[]{node.getIpAddress(), node.getPortString()});

      super.setEventRecord(event_record);
   }
}
