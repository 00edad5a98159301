package belvidor.core.node;

import belvidor.core.eventrecorder.events.NodeInterfaceNotConfigured;
import belvidor.core.util.XBelvidor;

/**
 * Carries no parameters or contexts.
 */
class XNodeInterfaceNotConfigured extends XBelvidor
{
	/**
	 * Construct a node event that indicates that no interfaces have
	 * been configured.
	 */
	public XNodeInterfaceNotConfigured() 
	{
		super.setEventRecord(new NodeInterfaceNotConfigured());
	}
}
