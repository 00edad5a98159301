package belvidor.core.node;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.events.NodeNoSapsConfigured;
import belvidor.core.util.XBelvidor;

/**
 * The interchange is carried as an InterchangeContext, not as an event parameter.
 */
class XNodeInterchangeSapsNotConfigured extends XBelvidor
{
	/**
	 * Construct a node event that indicates that there are no SAPs
	 * configured for the specified interchange.
	 * 
	 * @param interchange_name - the name of the interchange with no configured SAPs.
	 */
	public XNodeInterchangeSapsNotConfigured(String interchange_name)
	{
		super.setEventRecord(new NodeNoSapsConfigured(new AContext[] { new InterchangeContext(interchange_name) }));
	}
}
