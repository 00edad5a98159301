package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;

/**
 * This context encapsulates information about a node. A node may represent
 * one or more PostNodes. The primary use of this context is to be able
 * to trace the flow of a transaction between different postnodes.
 **/
public class NodeContext extends ANamedContext 
{

	/**
	 * Base of the source, sink, trustee, control and dependent node contexts; the name passes
	 * through.
	 */
	public NodeContext(String name) 
	{
		super(name);
	}

}
