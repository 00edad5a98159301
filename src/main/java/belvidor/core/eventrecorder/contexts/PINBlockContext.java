/*
 * Named context for a PIN block, whose one-argument toParameterString can hide the value entirely.
 */
package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;
import belvidor.core.util.Convert;

public class PINBlockContext extends ANamedContext 
{
	private String pinblock;

	public PINBlockContext(String pinblock) 
	{
		super(pinblock);
		this.pinblock = pinblock;
	}

	public String toParameterString(boolean sensitized) 
	{
		if(!sensitized) 
		{
			return toParameterString();
		}

		// Masks every character, e.g. a 16-character block prints as 16 asterisks.
		return Convert.resize("", this.pinblock.length(), '*', true);
	}
}
