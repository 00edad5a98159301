/*
 * Exception recording a NodeUnsupportedMsgFromRemote event, with the remote entity attached as an
 * EntityContext when supplied.
 */
package belvidor.core.node;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.EntityContext;
import belvidor.core.eventrecorder.events.NodeUnsupportedMsgFromRemote;
import belvidor.core.util.XBelvidor;

class XNodeUnsupportedMsgFromRemote
	extends XBelvidor
{
	public XNodeUnsupportedMsgFromRemote(String entity)
	{
		AEventRecord event_record = new NodeUnsupportedMsgFromRemote();

		// The EntityContext is skipped for a null entity, so the record may have no contexts.
		if (entity != null)
			event_record.addContext(new EntityContext(entity));

		super.setEventRecord(event_record);
	} 
}
