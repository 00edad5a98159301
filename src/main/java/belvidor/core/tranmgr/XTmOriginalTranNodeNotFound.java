package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ControlNodeContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.SinkNodeContext;
import belvidor.core.eventrecorder.contexts.SourceNodeContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrNodeNotFound;
import belvidor.core.util.XBelvidor;

public class XTmOriginalTranNodeNotFound extends XBelvidor
{
   //-----------------------------------------------------------------------------------
   //   C L A S S   C O N S T A N T S
   //-----------------------------------------------------------------------------------
   final static String SOURCE = "Source";
   final static String SINK   = "Sink";
   final static String CONTROL ="Control";

   //-----------------------------------------------------------------------------------
   //   C O N S T R U C T O R S
   //-----------------------------------------------------------------------------------
   protected
   XTmOriginalTranNodeNotFound(Tran tran, String switch_key, boolean is_source_node)
   {
      // The flag picks the source or the sink node name from the transaction. CONTROL can only be
      // reached through the other constructor.
      String node_type, node_name;

      if (is_source_node)
      {
         node_type = SOURCE;
         node_name = tran.db.source_node;
      }
      else
      {
         node_type = SINK;
         node_name = tran.db.sink_node;
      }

      setEvent(tran, node_name, switch_key, node_type);
   }

   /**
    * this is used to set the node names for the purpose of detailed
    * event recording
    */
   XTmOriginalTranNodeNotFound
   (
      Tran   tran,
      String node_name,
      String switch_key,
      String node_type
   )
   {
      // Lets a caller pass CONTROL. The event text then says Sink, while the attached context is a
      // ControlNodeContext.
      setEvent(tran, node_name, switch_key, node_type);
   }

   //-----------------------------------------------------------------------------------
   //   P R I V A T E   M E T H O D S
   //-----------------------------------------------------------------------------------
   private
   void setEvent(Tran tran, String node_name, String switch_key, String node_type)
   {
      // Build the Event Record
      //
      AEventRecord event_record
         = new TranmgrNodeNotFound  (new AContext[] {new TransactionContext(tran.db)}, 
                                    new String[] {(node_type == CONTROL) ? SINK : node_type, switch_key});

      // Strings are compared by reference, so only these constants, or equal literals which Java
      // interns, select a specific context. Any other type falls through to a plain NodeContext.
      if (node_type == SOURCE)
      {
         event_record.addContext(new SourceNodeContext(node_name));
      }
      else if (node_type == SINK)
      {
         event_record.addContext(new SinkNodeContext(node_name));
      }
      else if (node_type == CONTROL)
      {
         event_record.addContext(new ControlNodeContext(node_name));
      }
      else
      {
         event_record.addContext(new NodeContext(node_name));
      }

      super.setEventRecord(event_record);
   }

}
