/*
 * Records a no-recon-entities event for a node, with the node name as its only string parameter.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.NoReconEntitiesForNode;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XNoReconEntitiesForNode extends XBase24
{
    public XNoReconEntitiesForNode(InterchangeContext interchange_context, String node_name)
    {
        super(interchange_context);

        // No context array is given, so an interchange appears only if XBase24.setEventRecord adds
        // interchange_context when the record reports none.
        AEventRecord event_record = new NoReconEntitiesForNode(new String[] { node_name });
        super.setEventRecord(event_record);
    }

    public XNoReconEntitiesForNode(String node_name)
    {
        super(null);

        AEventRecord event_record = new NoReconEntitiesForNode(new String[] { node_name });
        super.setEventRecord(event_record);
    }
}
