/*
 * Signals that a node sent an unsupported transaction type. The event names the node, takes the
 * message type from msg, holds the tran type as its only detail and carries the raw bytes. There
 * is no Tran here, so msg must be non-null.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.events.TranmgrUnsupportedTranType;
import belvidor.core.util.XBelvidor;

class XTmUnsupportedTranType extends XBelvidor
{
	/**
	 *	Adds a node context and a message type context to the event.
	 */
	public XTmUnsupportedTranType (String node_name, TranmgrMsg msg, int msg_type, String tran_type)
	{
		AEventRecord event_record = null;

		event_record = new TranmgrUnsupportedTranType 
						(
							new AContext[] 
							{ 
								new NodeContext (node_name),
								new MessageContext (msg.getMsgType())
							},
							new String[] 
							{ 
								tran_type 
							}, 
							msg.getBinaryData() 
						);

		super.setEventRecord (event_record);
	}
}
