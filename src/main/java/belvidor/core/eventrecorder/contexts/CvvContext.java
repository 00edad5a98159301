package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;
import belvidor.core.util.Convert;

/**
 * The magnetic stripe card verification value. 
 * This three digit code is similar to the CVV2 code, 
 * including the string "magnetic stripe"
 * which specifies that it is encoded on the magnetic stripe. 
 * This code is encrypted with the Primary Account Number (PAN).  
 * This code will be embossed, not printed.
*/
public class CvvContext extends ANamedContext 
{
	/**
	* This is the CVV.
	**/
	private String cvv;

	/**
	* Constructor. The CVV passed to the constructor will
	* not be exposed unless necessary.
	**/
	public CvvContext(String cvv) 
	{
		// The raw CVV is kept in its own field so that masking can use its length.
		super(cvv);
		this.cvv = cvv;
	}

	/** 
	* Returns this context as a string that can be output into a 
	* parameter list. If the sensitize flag is true, will only output a string
	* of '*'s as long as the CVV.
	**/
	public String toParameterString(boolean sensitized) 
	{
		if(!sensitized) 
		{
			// The unmasked output is whatever the inherited no-argument form returns.
			return toParameterString();
		}

		// The masked form has one '*' per character and reveals only the length, so "456" gives
		// "***".
		return Convert.resize("", this.cvv.length(), '*', true);
	}
}
