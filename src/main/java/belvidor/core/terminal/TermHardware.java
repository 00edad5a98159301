package belvidor.core.terminal;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;

/**
*
*	This class is used to manage the hardware property of the terminal 
*	record type.  An object of this class is initialized with a part (or
*	whole) of a string representation of the hardware property in the
*	terminal record.  The hardware can then be manipulated for each device
*	by using the methods provided.  The whole (modified) hardware string can
*	then be retrieved by calling toString().
*	
*	This, every object of this class does the following each time one gets
*	created:
*		1.	query the Belvidor Database for the hardware parameter
*			configuration for the terminal type given by "term_type"
*			(only if another object of the same type doesn't already 
*			exist)
*
*	<h3>Usage</h3>
*	<p class="cmd">
*	1.	Create an object of the class given an optional hardware 
*		configuration string.
*	2.	Call the functions setValue and getValue to set values in the 
*		hardware string as well as get values from it.  A value for
*		a specific field is an integer.
*	3.	Once finished call shouldUpdate to check whether updates need to 
*		be done on the terminal database table and update the hardware
*		string only if shouldUpdate returned 'true'
*	<br><br>
*	
**/

public class TermHardware
{
	/**
	*
	*	Stores whether this TermHardware object has been modified according 
	*	to the set...() methods or not.
	**/
	private boolean update = false;
	
	/**
	*
	*	The actual hardware parameter string represented as a string of 
	*	hexadecimal numbers
	**/
	private String hardware;
		
	/**
	*
	*	A mapping between hardware fields and their byte positions in the
	*	hardware parameter string
	**/
	private Hashtable hardware_tbl = new Hashtable();
	
	/**
	*
	*	A mapping of all term types and their respective hardware field
	*	positions
	**/
	private static Hashtable term_tbl = null;	
	
	/**
	* This function assigns a value to the specified field in the hardware
	* string.
	* @param name  		the name of the field
	* @param value 		the value to assign
	* @exception XInputParameterError gets thrown if the value for or name 
	*									of the hardware field is invalid
	**/
	public void setValue(String name, int value) throws XInputParameterError
	{
		/* do some basic input validation */
		if ((value > 0xff) || (value < 0x00))
		{
			// Each field is one byte held as two hex digits, so only 0 to 255 fit. Out-of-range
			// input throws before the string or the update flag changes.
			throw new XInputParameterError(
				"belvidor.core.terminal.TermHardware.setValue",
				"value", Integer.toString(value));
		}

		/* update the local hardware string to #value# */
		int pos = getPosition(name);
		
		// Byte pos occupies characters pos*2 and pos*2+1; pos 3 uses characters 6 and 7. A
		// position the table maps past the string is reported against the name.
		if (pos * 2 + 1 > hardware.length())
			throw new XInputParameterError(
				"belvidor.core.terminal.TermHardware.setValue",
				"name", name);
		
		// Only those two characters are replaced. toHexString writes lowercase, and value 10 gives
		// "a", which is widened to two characters.
		hardware = 
			new StringBuffer().append(hardware.substring(0,pos*2))
				.append(Convert.toStringPadded(Integer.toHexString(value),
											2,'0',false))
				.append(hardware.substring(pos*2+2)).toString();

		/* update the modified flag */
		update = true;
	}

	/**
	* This function retrieves a value for the specified field in the 
	* hardware string.
	* @param name  		the name of the field
	* @exception XInputParameterError gets thrown if the name of the
	*									hardware field is invalid
	**/
	public int getValue(String name) throws XInputParameterError
	{
		int pos = getPosition(name);
		
		if (pos * 2 + 1 > hardware.length())
			throw new XInputParameterError(
				"belvidor.core.terminal.TermHardware.setValue",
				"name", name);

		// The pair is parsed in base 16, so either case reads the same. A non-hex pair throws
		// NumberFormatException.
		return Integer.parseInt(hardware.substring(pos*2,pos*2+2),16);
	}

	/**
	* This function tells the caller whether the hardware string of the
	* current terminal should be updated on the Belvidor terminal database 
	* table.
	**/
	public boolean shouldUpdate()
	{
		// Stays true once any setValue succeeds, even if it wrote the old value; nothing here
		// resets it.
		return update;
	}

	/**
	* This function returns the hardware string in string form.
	**/
	public String toString()
	{
		return hardware;
	}

	/**
	*
	*	Constructs a new instance of this class given only the terminal 
	*	type to which the hardware belongs. The actual hardware is 
	*	initialized empty, and can be set by calling the setValue() 
	*	functions of this class.
	*
	**/
	public TermHardware(int term_type) throws SQLException
	{
		// A null string is treated as empty and then padded, so every field reads 0 until set.
		this(term_type,null);
	}
	
	/**
	*
	*	Constructs a new instance of this class given the terminal type as
	*	well as the current hardware string.  This allows the hardware
	*	properties to be set, if the programmer needs to, after the object
	*	has been initialized using the current hardware properties.
	*
	**/
	public TermHardware(int term_type, String curr_hardware) 
		throws SQLException
	{
		// Field positions are cached per term type in a static map shared by all instances. The
		// database is queried only for a type not yet cached, and entries are never refreshed.
		// With 4 fields the string is padded to 8 characters.
		Integer key = new Integer(term_type);
		
		/* initialize if this is the first TermHardware object */
		if (term_tbl == null)
			term_tbl = new Hashtable();			

		/* does the data for this term type exist already */
		if (term_tbl.containsKey(key))
			/* retrieve the value */
			hardware_tbl = (Hashtable)term_tbl.get(key);		
		else
		{
			/* retrieve value from Belvidor database (optimize for later
			** use also) */							
			
			Connection cn = null;
			CallableStatement stmt = null;
			ResultSet rs = null;
			
			/* do the jdbc calls */
			try
			{
				cn = JdbcUtils.getConnection();
				
				stmt = cn.prepareCall("{call term_get_hardware_properties "
									  + "(?)}");
				stmt.setInt(1,term_type);
				
				rs = stmt.executeQuery();
				
				while (rs.next())
				{
					// Column 1 is the field name and column 2 its byte position. A repeated name
					// keeps the last row read.
					hardware_tbl.put(rs.getString(1),
									 new Integer(rs.getInt(2)));
				}

				/* store hardware properties for next use */					 
				
				term_tbl.put(key,hardware_tbl);
				
				// The table was cached before this commit, so it stays cached even if this call
				// fails. An empty result is cached too.
				JdbcUtils.commitAndClose(cn, stmt, rs);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			}
		}

		/* see if a current hardware string was passed for this term type */
		
		/* insert empty hardware string */
		if (curr_hardware == null)
			curr_hardware = "";
	
		/* store the hardware string */
		hardware = Convert.toStringPadded(curr_hardware, 
										  hardware_tbl.size() * 2, '0', true);
	}

	/**
	* This function retrieves the byte position in the hardware string of the
	* given hardware field
	* @param name 	the name of the hardware field to get the position of
	**/			 
	private int getPosition(String name)
	{
		// An unknown name gives a null lookup, so intValue throws NullPointerException rather than
		// XInputParameterError.
		Integer i = (Integer)hardware_tbl.get(name);
		return i.intValue();
	}
}
