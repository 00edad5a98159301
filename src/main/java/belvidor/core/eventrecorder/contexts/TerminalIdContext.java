package belvidor.core.eventrecorder.contexts;

/** 
* A terminal context is used to identify POS devices in an interchange
* entity. Such an ID would, typically, be another layer of ID on top
* of a terminal name.
**/

public class TerminalIdContext extends TerminalContext 
{
	/**
	 * The terminal ID is stored as the context name, unchanged.
	 */
	public TerminalIdContext(String id) 
	{
		super(id);
	}
}
