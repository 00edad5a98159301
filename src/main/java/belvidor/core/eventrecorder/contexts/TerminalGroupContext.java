package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;

/**
 * A terminal group context is used to represent a collection of terminals. 
 * This could be used to represent, for example, a terminal name template, 
 * a terminal pattern number, a terminal profile, etc.
**/
public class TerminalGroupContext extends ANamedContext 
{

	/**
	 * The group name, template or profile identifier is stored as given.
	 */
	public TerminalGroupContext(String group_name) 
	{
		super(group_name);
	}
}
