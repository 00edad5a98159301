package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;

/**
* Recon Entity Name
* This would be used in most cases where a message is sent to or received
* from a recon entity. This would also be used in a routing err report
* which is complaining about an unknown Recon Entity to route a message to.
*
**/
public class ReconEntityContext extends ANamedContext 
{
	/**
	 * The recon entity name is handed to ANamedContext as given, without null substitution.
	 */
	public ReconEntityContext(String name) 
	{
		super(name);
	}
}
