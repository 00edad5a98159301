/*
 * NodeContext subtype for a dependent node; the name passes straight through to NodeContext.
 */
package belvidor.core.eventrecorder.contexts;

public class DependentNodeContext extends NodeContext 
{

	public DependentNodeContext(String name) 
	{
		super(name);
	}

}
