package belvidor.core.node;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.NodeDbElementNotPresent;
import belvidor.core.util.XBelvidor;

/**
 * Thrown when a table lookup finds no element. The parameters are entity, query text and index, in
 * that order.
 */
public class XNodeDbElementNotPresent extends XBelvidor
{
	/**
	 * Construct a node exception that indicates that the system
	 * was unable to find an element in a table.
	 *
	 * parm   String entity: the entity in which the element is stored.
	 * parm   query_text: the query that was used to select the element.
	 * parm   index: the index of the element in the query.
	 */
	XNodeDbElementNotPresent(String entity, String query_text, String index)
	{
		AEventRecord event_record 
			= new NodeDbElementNotPresent(new String[] { entity, query_text, index });
		super.setEventRecord(event_record);
	}
}
