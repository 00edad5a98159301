package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;

/**
* Issuer Name. Would fit in very close to the Unicorn 
* drivers and that part of the interchange code that is issuer
* specific (-ish).
**/
public class IssuerContext extends ANamedContext 
{

	/**
	 * The issuer name passes to ANamedContext unchanged, null included.
	 */
	public IssuerContext(String name) 
	{
		super(name);
	}

}
