/*
 * Reports missing ICC fields as a TranmgrIccFieldNotPresent record with the message type and node
 * as contexts, the missing fields as its single detail, and the raw message bytes; the node must
 * be non-null.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.TranmgrIccFieldNotPresent;
import belvidor.core.util.XBelvidor;

class XTmIccFieldNotPresent extends XBelvidor {
	public XTmIccFieldNotPresent(Node node, TranmgrMsg msg, String missing_icc_fields) {
		AEventRecord event_record = new TranmgrIccFieldNotPresent(new AContext[] { new MessageContext(msg.getMsgType()), node.getAsContext() }, new String[] { missing_icc_fields }, msg.getBinaryData());

		super.setEventRecord(event_record);
		return;
	}
}
