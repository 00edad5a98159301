package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;

/**
* Encoded crypto key, enciphered in the under an SLM 
* (host) and/or under LMK. 
**/
public class CryptoKeyContext extends ANamedContext 
{

	public CryptoKeyContext(String name) 
	{
		// A null key name is recorded as "[none]" rather than passed on as null.
		super((name == null ? "[none]" : name));
	}

}
