package belvidor.core.eventrecorder.contexts;

/**
 * A terminal context is used to identify POS devices in an interchange
 * entity. Such an ID would, typically, be another layer of ID on top
 * of a terminal name.
**/
public class TerminalContext extends EntityContext 
{
	/**
	 * Base of the terminal ID and terminal name contexts; the name passes through.
	 */
	public TerminalContext(String name) 
	{
		super(name);
	}
}
