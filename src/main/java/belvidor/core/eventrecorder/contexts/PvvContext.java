/*
 * Named context for a PIN verification value that can be printed fully masked on request.
 */
package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;
import belvidor.core.util.Convert;

/**
 * Pin Verification Value.
 */
public class PvvContext extends ANamedContext 
{
	private String pvv;

	public PvvContext(String pvv) 
	{
		super(pvv);
		this.pvv = pvv;
	}

	public String toParameterString(boolean sensitized)
	{
		if(!sensitized) 
		{
			return toParameterString();
		}
		// Same length as the value, e.g. "1234" prints as "****".
		return Convert.resize("", this.pvv.length(), '*', true);
	}
}
