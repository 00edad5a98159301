package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;

/**
* An entity context encapsulates information about an entity
* (hopefully uniquely) identifying an entity in an interchange
* network or some sort. Contrast this with a TerminalContext,
* which can only be used to identify POS devices.
**/
public class EntityContext extends ANamedContext 
{

	/**
	 * Base of the interchange, POS entity and terminal contexts; the name passes through
	 * unchanged.
	 */
	public EntityContext(String name) 
	{
		super(name);
	}

}
