/*
 * Reports an invalid message field as a TranmgrFieldInvalid record that holds the message type,
 * the field number and value, and the raw message bytes.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.TranmgrFieldInvalid;
import belvidor.core.util.XBelvidor;

class XTmFieldInvalid extends XBelvidor {
	public XTmFieldInvalid(Node node, TranmgrMsg msg, String field_nr, String field_value) {
		AEventRecord event_record = new TranmgrFieldInvalid(new AContext[] { new MessageContext(msg.getMsgType()) }, new String[] { field_nr, field_value }, msg.getBinaryData());

		// The node context is optional here; a null node simply leaves it out.
		if (node != null) {
			event_record.addContext(node.getAsContext());
		}

		super.setEventRecord(event_record);
		return;
	}
}
