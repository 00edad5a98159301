package belvidor.core.eventrecorder.contexts;

/**
 * A terminal context is used to identify POS devices in an interchange
 * entity. Such a name would, typically, be a string representation
 * uniquely identifying a POS device.
**/
public class TerminalNameContext extends TerminalContext 
{

	/**
	 * The terminal name is stored as the context name, unchanged.
	 */
	public TerminalNameContext(String name) 
	{
		super(name);
	}
}
