/*
 * Signals a duplicate request from a source node, carrying a TranmgrDuplicateReq record with the
 * node as its context and the duplicate key as its only detail. The flag, true unless the caller
 * passes otherwise, is exposed through shouldRespond.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.SourceNodeContext;
import belvidor.core.eventrecorder.events.TranmgrDuplicateReq;
import belvidor.core.util.XBelvidor;

class XTmDuplicateTran extends XBelvidor {
	XTmDuplicateTran(String source_node, String key) {
		this(source_node, key, true);
	}

	XTmDuplicateTran(String source_node, String key, boolean should_respond) {
		this.should_respond = should_respond;
		AEventRecord event_record = new TranmgrDuplicateReq(new AContext[] { new SourceNodeContext(source_node) }, new String[] { key });

		super.setEventRecord(event_record);
		return;
	}

	public boolean shouldRespond() {
		return should_respond;
	}

	boolean should_respond = true;
}
