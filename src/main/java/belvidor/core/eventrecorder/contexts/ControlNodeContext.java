package belvidor.core.eventrecorder.contexts;

/**
 * This context encapsulates information about a control node which is
 * used to represent a raw string.
 **/
public class ControlNodeContext extends NodeContext 
{

	/**
	 * Adds no behaviour; only the type sets it apart from NodeContext.
	 */
	public ControlNodeContext(String name) 
	{
		super(name);
	}

}
