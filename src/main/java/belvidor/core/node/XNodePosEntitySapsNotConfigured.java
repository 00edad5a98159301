package belvidor.core.node;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.NodeNoPosEntitySapsConfigured;
import belvidor.core.util.XBelvidor;

class XNodePosEntitySapsNotConfigured extends XBelvidor
{
	/**
	 * Construct a node event that indicates that there are no POS entity 
	 * SAPs configured for the specified application.
	 * 
	 * @param app_name - the name of the application with no configured POS entity SAPs.
	 */
	public XNodePosEntitySapsNotConfigured(String app_name)
	{
		// The application name is carried as an ApplicationContext.
		super.setEventRecord(new NodeNoPosEntitySapsConfigured(new AContext[] { new ApplicationContext(app_name) }));
	}
}
