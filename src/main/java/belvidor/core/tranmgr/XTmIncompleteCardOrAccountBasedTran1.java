/*
 * Reports an incomplete card- or account-based transaction as a
 * TranmgrIncompleteCardOrAccountBasedTran1 record with message type and node contexts and the raw
 * message bytes, but no details; the node must be non-null.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.TranmgrIncompleteCardOrAccountBasedTran1;
import belvidor.core.util.XBelvidor;

class XTmIncompleteCardOrAccountBasedTran1 extends XBelvidor {
	public XTmIncompleteCardOrAccountBasedTran1(Node node, TranmgrMsg msg) {
		AEventRecord event_record = new TranmgrIncompleteCardOrAccountBasedTran1(new AContext[] { new MessageContext(msg.getMsgType()), node.getAsContext() }, msg.getBinaryData());

		super.setEventRecord(event_record);
		return;
	}
}
