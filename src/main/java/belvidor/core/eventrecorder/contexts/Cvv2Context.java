package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;
import belvidor.core.util.Convert;

/**
 * The card verification value two (2). 
 * This three digit code is similar to the CVV code, 
 * but is only applicable to certain card schemes. 
 * This code will be printed, not embossed.
*/
public class Cvv2Context extends ANamedContext 
{
	/**
	* This is the CVV2.
	**/
	private String cvv2;

	/**
	* Constructor. The CVV2 passed to the constructor will
	* not be exposed unless necessary.
	**/
	public Cvv2Context(String cvv2) 
	{
		super(cvv2);
		// The raw CVV2 is kept separately because the masked form needs its length.
		this.cvv2 = cvv2;
	}

	/** 
	* Returns this context as a string that can be output into a 
	* parameter list. If the sensitize flag is true, will only output a string
	* of '*'s as long as the CVV2.
	**/
	public String toParameterString(boolean sensitized) 
	{
		if(!sensitized) 
		{
			return toParameterString();
		}

		// The masked form has one '*' per character, so "123" gives "***".
		return Convert.resize("", this.cvv2.length(), '*', true);
	}
}
