/*
 * NodeContext subtype for a trustee node; the name passes straight to NodeContext.
 */
package belvidor.core.eventrecorder.contexts;

public class TrusteeNodeContext extends NodeContext 
{

	public TrusteeNodeContext(String name) 
	{
		super(name);
	}

}
