package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;

/**
* Acquirer Name
* This would be used in most cases where a message is sent to or received
* from a card acceptor. This would also be used in a routing err report
* which is complaining about an unknown acquirer to route a message to.
*
**/
public class AcquirerContext extends ANamedContext 
{
	/**
	 * The name is handed to ANamedContext unchanged; a null name is not replaced here.
	 */
	public AcquirerContext(String name) 
	{
		super(name);
	}
}
