/*
 * Signals that a node sent an unsupported extended transaction type. The event names the node,
 * takes the message type from msg, holds the extended type as its one detail and carries the raw
 * message bytes. msg must be non-null, because both its type and its bytes are read directly.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.events.TranmgrUnsupportedExtendedTranType;
import belvidor.core.util.XBelvidor;

class XTmUnsupportedExtendedTranType extends XBelvidor
{
	/**
	 *	Adds a node context and a message type context to the event.
	 */
	public XTmUnsupportedExtendedTranType (String node_name, TranmgrMsg msg, int msg_type, String extended_tran_type)
	{
		AEventRecord event_record = null;

		event_record = new TranmgrUnsupportedExtendedTranType 
						(
							new AContext[] 
							{ 
								new NodeContext (node_name),
								new MessageContext (msg.getMsgType())
							},
							new String[] 
							{ 
								extended_tran_type 
							}, 
							msg.getBinaryData() 
						);

		super.setEventRecord (event_record);
	}
}
