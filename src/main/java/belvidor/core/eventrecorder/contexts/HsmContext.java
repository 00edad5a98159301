package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;

/** 
* Used to identify an HSM entity. e.g. "HSM1", "HSM2",.. 
**/
public class HsmContext extends ANamedContext 
{

	/**
	 * The HSM name passes through unchanged; null is not replaced.
	 */
	public HsmContext(String name) 
	{
		super(name);
	}

}
