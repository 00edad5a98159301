/*
 * Named event context for a crypto key group name, passed unchanged to ANamedContext.
 */
package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;

public class CryptoKeyGroupContext extends ANamedContext 
{

	public CryptoKeyGroupContext(String name) 
	{
		super(name);
	}

}
