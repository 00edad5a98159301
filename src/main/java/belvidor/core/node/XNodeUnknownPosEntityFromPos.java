/*
 * Exception carrying a NodeUnknownPosEntityFromPos event record, tagged with the terminal id when
 * one is given.
 */
package belvidor.core.node;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.TerminalIdContext;
import belvidor.core.eventrecorder.events.NodeUnknownPosEntityFromPos;
import belvidor.core.util.XBelvidor;

class XNodeUnknownPosEntityFromPos extends XBelvidor
{
	public XNodeUnknownPosEntityFromPos(String entity_id)
	{
		AEventRecord event_record = new NodeUnknownPosEntityFromPos();

		// With a null entity_id, the record has no TerminalIdContext at all, rather than one
		// holding null.
		if (entity_id != null)
			event_record.addContext(new TerminalIdContext(entity_id));

		super.setEventRecord(event_record);
	}
}
