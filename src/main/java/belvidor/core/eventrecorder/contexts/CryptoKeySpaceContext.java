package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;

/**
* Name of a crypto key space.
**/
public class CryptoKeySpaceContext extends ANamedContext 
{

	/**
	 * Unlike CryptoKeyContext, a null name is not replaced with a placeholder.
	 */
	public CryptoKeySpaceContext(String name) 
	{
		super(name);
	}
}
