/*
 * Named event context for a secondary crypto key name, passed unchanged to ANamedContext.
 */
package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;

public class SecondaryCryptoKeyContext extends ANamedContext 
{

	public SecondaryCryptoKeyContext(String name) 
	{
		super(name);
	}

}
