package belvidor.core.eventrecorder.contexts;

import belvidor.core.util.Convert;

/**
* A PAN context encapsulates a Cards' Primary Account Number (PAN).
**/

public class PanContext extends CardContext 
{

	/** The context's PAN. **/
	private String pan;
	
	public PanContext(String pan) 
	{
		if(pan == null) 
		{
			// The PAN is required; hashCode, equals and rendering use it without further checks.
			throw new NullPointerException();
		}
		this.pan = pan;
	}

	public int hashCode() 
	{
		return this.pan.hashCode();
	}
	
	public boolean equals(Object other) 
	{
		boolean equal = false;
		if(other != null && other.getClass().isInstance(this)) 
		{
			equal = this.pan.equals(((PanContext)other).pan);
		}
		return equal;
	}

	public String toParameterString() 
	{
		return this.pan;
	}
	
	public String toParameterString(boolean sensitized) 
	{
		if( ! sensitized) 
		{
			return toParameterString();
		}

		// We should not be relying on any of this to deliver the sensitized
		// string. So, lets do a try-catch and play safe.
		try 
		{
			int pan_length = this.pan.length();
			// PANs shorter than 8 characters are masked in full.
			if(this.pan.length() < 8) 
			{
				return Convert.resize("", this.pan.length(), '*', true);
			}
			
			int suffix_len = 4;
			// Up to six leading digits are kept, but at least three middle characters are always
			// starred. A 16-digit PAN gives 6 digits, 6 stars and the last 4; a 10-digit PAN gives
			// 3, 3 stars and 4; an 8-digit PAN gives 1, 3 stars and 4.
			int prefix_len = Math.min(pan_length - suffix_len - 3, 6);
			String prefix = this.pan.substring(0, prefix_len);
			prefix = Convert.resize(prefix, pan_length - suffix_len, '*', true);
			
			String suffix = pan.substring(pan_length - suffix_len);
	
			return prefix + suffix;
		} 
		catch(Exception ex) 
		{
			// Any failure falls back to a full mask, so this branch never returns the raw PAN.
			return Convert.resize("", this.pan.length(), '*', true);
		}
	}
	
}
