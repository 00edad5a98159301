/*
 * Exception whose NodeUnknownPosEntityFromTranmgr event record names the unknown terminal, if
 * known, in a TerminalIdContext.
 */
package belvidor.core.node;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.TerminalIdContext;
import belvidor.core.eventrecorder.events.NodeUnknownPosEntityFromTranmgr;
import belvidor.core.util.XBelvidor;

class XNodeUnknownPosEntityFromTranmgr extends XBelvidor
{
	public XNodeUnknownPosEntityFromTranmgr(String entity_id)
	{
		AEventRecord event_record = new NodeUnknownPosEntityFromTranmgr();

		// The context is optional: with a null entity_id, the record is stored with no contexts.
		if (entity_id != null)
			event_record.addContext(new TerminalIdContext(entity_id));

		super.setEventRecord(event_record);
	}
}
