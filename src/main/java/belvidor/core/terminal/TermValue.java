package belvidor.core.terminal;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.util.XInputParameterError;

/**
*
* 	This class is used to combine/split the value bars
*	fields into a single string and vice versa.
*
*	<h3>Usage</h3>
*	<p class="cmd">
*	1.	Create an object of the class given an optional value string.
*	2.	Call the functions setValue or insertValue to set values in
*		the field.
*	3.	Call toString() to get it's value string.
*	<br><br>
*	
**/
public class TermValue
{ 
	/**
	*
	*	Stores the values of the individual value fields
	**/
	private Vector values = new Vector();
	
	/**
	*
	*	The value group separator
	**/
	private static final String GRP_SEPARATOR = new String("|");
	
	/**
	*
	*	The value field separator
	**/
	private static final String FLD_SEPARATOR = new String("~");
	
	/**
	* This function sets the value to the TermValue object, given
	* it's position.
	* @param label 		the label of the bar
	* @param val 		the value
	* @param max   		maximum value
	* @param pos 			position of the value
	**/
	public void setValue(int pos, String label, String val, String max)
	{
		/* append a separator to each field */
		label = label.concat(FLD_SEPARATOR);
		// A group has the form label~val~max|; ("ZAR 10","100","200") gives "ZAR 10~100~200|". A
		// null argument throws, and a '~' or '|' inside one shifts the fields when the string is
		// parsed again.
		val   = val.concat(FLD_SEPARATOR);
		max   = max.concat(GRP_SEPARATOR);
	
		/* construct the full value */
		String full_value = label.concat(val);
		full_value = full_value.concat(max);
		
		/* set the field */
		if (pos >= values.size())
		{
			// A pos at or past the end appends instead of leaving gaps, so pos 4 on 3 groups lands
			// at index 3. A negative pos throws ArrayIndexOutOfBoundsException.
			values.addElement(full_value);
		} else
		{
			values.setElementAt(full_value, pos);
		}
	}
	
	/**
	* This function returns the current value string
	**/
	public String toString()
	{
		// Groups already end in '|', so plain concatenation rebuilds the string. An empty object
		// gives an empty string.
		String ret = new String();
		
		/* add up the value fields and their separators */
		for (Enumeration e=values.elements();e.hasMoreElements();)
		{
			ret = ret.concat((String)e.nextElement());
		}

		return ret;
	}
	
	/**
	*
	*	Constructs an empty TermValue object
	**/
	public TermValue()
	{
	}

	/**
	*
	*	Constructs a TermValue object given a value string
	**/
	public TermValue(String val_str)
	{
		this();
		
		/* break value string into it's separate values */		
		int curr_sep = 0;
		int next_sep = 0;
	
		// Each group keeps its '|'. Text after the last separator is dropped, so "a|b" yields only
		// "a|". A null string throws NullPointerException.
		while ( (next_sep = val_str.indexOf(GRP_SEPARATOR,curr_sep)) >= 0)
		{
			values.addElement(val_str.substring(
				curr_sep,next_sep + 1));
			
			curr_sep = next_sep + 1;
		}
	}

	/**
	 * Unlike setValue, pos must lie in 0 to size. pos equal to size appends; anything else throws
	 * before the list changes.
	 */
	public void insertValue(int pos, String label, String val, String max) throws XInputParameterError
	{
		/* append a separator to each field */
		label = label.concat(FLD_SEPARATOR);
		val   = val.concat(FLD_SEPARATOR);
		max   = max.concat(GRP_SEPARATOR);
	
		/* construct the full value */
		String full_value = label.concat(val);
		full_value = full_value.concat(max);
		
		/* insert the field */
		if ( (pos < 0) || (pos > values.size()))
		{
			throw new XInputParameterError(
				"belvidor.core.terminal.TermValue.insertValue",
				"pos", Integer.toString(pos));
		} 

		values.insertElementAt(full_value, pos);
	}
}
