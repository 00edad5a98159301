/*
 * Reports an incomplete card- or account-based transaction as a
 * TranmgrIncompleteCardOrAccountBasedTran2 record with message type and node contexts, the raw
 * message bytes, and the required fields as its one detail, passed in an Object array; the node
 * must be non-null.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.TranmgrIncompleteCardOrAccountBasedTran2;
import belvidor.core.util.XBelvidor;

class XTmIncompleteCardOrAccountBasedTran2 extends XBelvidor {
	public XTmIncompleteCardOrAccountBasedTran2(Node node, TranmgrMsg msg, String required_fields) {
		AEventRecord event_record = new TranmgrIncompleteCardOrAccountBasedTran2(new AContext[] { new MessageContext(msg.getMsgType()), node.getAsContext() }, new Object[] { required_fields }, msg.getBinaryData());

		super.setEventRecord(event_record);
		return;
	}
}
