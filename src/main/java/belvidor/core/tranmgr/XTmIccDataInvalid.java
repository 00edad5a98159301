/*
 * Reports invalid ICC data as a TranmgrIccDataInvalid record with the message type and node as
 * contexts, the failure description as its detail, and the raw message bytes; the node must be
 * non-null.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.TranmgrIccDataInvalid;
import belvidor.core.util.XBelvidor;

class XTmIccDataInvalid extends XBelvidor {
	public XTmIccDataInvalid(Node node, TranmgrMsg msg, String icc_data_failure) {
		AEventRecord event_record = new TranmgrIccDataInvalid(new AContext[] { new MessageContext(msg.getMsgType()), node.getAsContext() }, new String[] { icc_data_failure }, msg.getBinaryData());

		super.setEventRecord(event_record);
		return;
	}
}
