/*
 * NodeContext subtype for a source node; the name passes straight to NodeContext.
 */
package belvidor.core.eventrecorder.contexts;

public class SourceNodeContext extends NodeContext 
{
	public SourceNodeContext(String name) 
	{
		super(name);
	}
}
