/*
 * EntityContext subtype naming an interchange; the name passes through unchanged.
 */
package belvidor.core.eventrecorder.contexts;

public class InterchangeContext extends EntityContext 
{

	public InterchangeContext(String name) 
	{
		super(name);
	}

}
