package belvidor.core.node;

import belvidor.core.eventrecorder.events.NodeInterfaceUnknown;
import belvidor.core.util.XBelvidor;

/**
 * Thrown by TranmgrInterface.initialize() when the task or node row is missing.
 */
class XNodeInterfaceUnknown extends XBelvidor
{
	/**
	 * Construct a node exception that indicates the interface
	 * is not known.
	 */
	public XNodeInterfaceUnknown()
	{
		super.setEventRecord(new NodeInterfaceUnknown());
	}
}
