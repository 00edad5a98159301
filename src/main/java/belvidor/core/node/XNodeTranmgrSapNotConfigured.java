/*
 * Exception that builds a NodeTranmgrSapNotConfigured event record from the entity name, the
 * node's role and the message bytes, then stores it through the inherited setEventRecord.
 */
package belvidor.core.node;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.EntityContext;
import belvidor.core.eventrecorder.events.NodeTranmgrSapNotConfigured;
import belvidor.core.util.XBelvidor;

class XNodeTranmgrSapNotConfigured
	extends XBelvidor
{
	XNodeTranmgrSapNotConfigured(String name, boolean source_node, byte[] msg_data)
	{
		// The one detail is "source" when source_node is true and "sink" otherwise.
		AEventRecord event_record = new NodeTranmgrSapNotConfigured (
			new AContext[]
			{
				new EntityContext(name)
			},
			new String[]
			{
				source_node ? "source" : "sink"
			},
			msg_data);

		super.setEventRecord(event_record);
	}
}
