package belvidor.core.node;

import belvidor.core.eventrecorder.events.NodeInterchangeNoneConfigured;
import belvidor.core.util.XBelvidor;

/**
 * Carries no parameters or contexts.
 */
class XNodeNoInterchangesConfigured extends XBelvidor
{
	/**
	 * Construct a node exception that indicates that there are no
	 * interchanges configured.
	 */
	public XNodeNoInterchangesConfigured()
	{
		super.setEventRecord(new NodeInterchangeNoneConfigured());
	}
}
