package belvidor.core.node;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.NodeInterfaceAllFailedToStart;
import belvidor.core.util.XBelvidor;

/**
 * The whole interchange list is passed as one string parameter.
 */
class XNodeInterfaceAllFailedToStart extends XBelvidor
{
	/**
	 * Construct a node exception that indicates that none of the
	 * listed node interchanges could be started.
	 *
	 * @param node_interchange_list the node interchanges that failed to start.
	 */
	public XNodeInterfaceAllFailedToStart (String node_interchange_list)
	{
		AEventRecord event_record
			= new NodeInterfaceAllFailedToStart(
							new String[] 
							{ 
								node_interchange_list
							});

		super.setEventRecord(event_record);
	}
}
