/*
 * NodeContext subtype for a sink node; the name passes straight to NodeContext.
 */
package belvidor.core.eventrecorder.contexts;

public class SinkNodeContext extends NodeContext 
{

	public SinkNodeContext(String name) 
	{
		super(name);
	}

}
