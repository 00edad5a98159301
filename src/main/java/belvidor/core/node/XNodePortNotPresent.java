package belvidor.core.node;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.EntityContext;
import belvidor.core.eventrecorder.events.NodePortNotPresent;
import belvidor.core.util.XBelvidor;

class XNodePortNotPresent extends XBelvidor
{
	/**
	 * Construct a node event that indicates that the node interface was
	 * unable to find any available ports to use.
	 * 
	 * @param entity the entity the exception occurred on
	 */
	public XNodePortNotPresent(String entity)
	{
		AEventRecord event_record
			= new NodePortNotPresent();
		// The entity context is added only for a non-null entity.
		if (entity != null)
			event_record.addContext(new EntityContext(entity));
		super.setEventRecord(event_record);
	}
}
