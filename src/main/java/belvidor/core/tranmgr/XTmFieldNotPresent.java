/*
 * Reports a missing message field as a TranmgrFieldNotPresent record with the message type and
 * node as contexts, the field number as its detail, and the raw message bytes; the node must be
 * non-null.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.TranmgrFieldNotPresent;
import belvidor.core.util.XBelvidor;

class XTmFieldNotPresent extends XBelvidor {
	public XTmFieldNotPresent(Node node, TranmgrMsg msg, String field_nr) {
		AEventRecord event_record = new TranmgrFieldNotPresent(new AContext[] { new MessageContext(msg.getMsgType()), node.getAsContext() }, new String[] { field_nr }, msg.getBinaryData());

		super.setEventRecord(event_record);
		return;
	}
}
