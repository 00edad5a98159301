package belvidor.core.node;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.NodeNoEndpointForPosEntity;
import belvidor.core.util.XBelvidor;

/**
 * The entity id is the event's only parameter.
 */
class XNodeNoEndpointForPosEntity extends XBelvidor
{
	/**
	 * Construct a node exception that indicates that the system
	 * was unable to find an endpoint for a POS entity.
	 *
	 * @parm   String entity_id: the unique entity id.
	 */
	public XNodeNoEndpointForPosEntity(String entity_id)
	{
		AEventRecord event_record 
				= new NodeNoEndpointForPosEntity(new String[] { entity_id });

		super.setEventRecord(event_record);
	}
}
