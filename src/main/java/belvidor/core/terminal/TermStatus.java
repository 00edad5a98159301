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
*	This class is used to manage the status property of the terminal
*	record type.  An object of this class is initialized with a part (or
*	whole) of a string representation of the device status property in the
*	terminal record.  The status can then be manipulated for each device
*	by using the methods provided.  The whole (modified) status string can
*	then be retrieved by calling toString().
*	
*	This, every object of this class does the following each time one gets
*	created:
*		1.	query the Belvidor Database for the device status parameter
*			configuration for the terminal type given by "term_type"
*			(only if another object of the the same type doesn't already 
*			exist)
*
*	<h3>Usage</h3>
*	<p class="cmd">
*	1.	Create an object of the class given an optional device status 
*		string.
*	2.	Call the functions setValue, getValue and clearCount to set 
*		values in the device status string as well as get values from it.  
*		A value for a specific field is an integer which can be retrieved 
*		as such.
*	3.	Once finished call shouldUpdate to check whether updates need to be 
*		done on the terminal database table and update the status string 
*		only if shouldUpdate returned 'true'
*	<br><br>
*	
**/

public class TermStatus
{
	/**
	*
	*	This stores whether the TermStatus object has been modified 
	*	according to the set...() methods or not
	**/
	private boolean update = false;
	
	/**
	*
	*	The actual status parameter string represented as a string of 
	*	hexadecimal numbers
	**/
	private String status;
	
	/**
	*
	*	A mapping between status fields and their byte positions in the
	*	status string
	**/
	private Hashtable status_tbl = new Hashtable();
	
	/**
	*
	*	A mapping between term types and their respective status property
	**/
	private static Hashtable term_tbl = null;	



	/**
	* This function assigns a value to the specified field in the terminal
	* status string.
	* @param name  		the name of the field
	* @param value 		the value to assign
	* @exception XInputParameterError 	gets thrown if the value for or
	*									name of the status field is invalid
	**/
	public void setValue(String name, int value) throws XInputParameterError
	{
		/* do some basic input validation */
		if ((value > 0xff) || (value < 0x00))
		{
			// Fields are one byte as two hex digits, so the range is 0 to 255. Out-of-range input
			// throws before anything changes. So incrementCount on a count of 255 throws and
			// leaves it at 255.
			throw new XInputParameterError(
				"belvidor.core.terminal.TermStatus.setValue",
				"value", Integer.toString(value));
		}

		/* update the local status string to #value# */
		int pos = getPosition(name);
		
		// Byte pos spans characters pos*2 and pos*2+1; field 2 uses characters 4 and 5.
		if (pos < 0 || pos * 2 + 1 > status.length())
			throw new XInputParameterError(
				"belvidor.core.terminal.TermStatus.setValue",
				"name", name);
		
		// Only those two characters are replaced, in lowercase hex; 200 becomes "c8".
		status = 
			new StringBuffer().append(status.substring(0,pos*2))
				.append(Convert.toStringPadded(Integer.toHexString(value),
											2,'0',false))
				.append(status.substring(pos*2+2)).toString();

		/* update the modified flag */
		update = true;
	}

	/**
	* This function retrieves a value for the specified field in the terminal
	* status string.
	* @param name  		the name of the field
	* @exception XInputParameterError 	gets thrown if the name of the
	*									status field is invalid
	**/
	public int getValue(String name) throws XInputParameterError
	{
		int pos = getPosition(name);
		
		if (pos < 0 || pos * 2 + 1 > status.length())
			throw new XInputParameterError(
				"belvidor.core.terminal.TermStatus.getValue",
				"name", name);

		// The base-16 parse accepts either case. A non-hex pair throws NumberFormatException.
		return Integer.parseInt(status.substring(pos*2,pos*2+2),16);
	}
	
	/**
	* This function increments the value of a counter in the terminal status 
	* string.  This is used e.g. in the case of the cards retained count.
	* @param name  									the name of the field
	* @exception XInputParameterError 	gets thrown if the name is invalid
	*									or the new count is out of range
	**/
	public void incrementCount(String name) throws XInputParameterError
	{
		/* increment current count and set the new count */
		setValue(name,getValue(name) + 1);
	}

	/**
	* This function tells the caller whether the terminal status string of 
	* the current terminal should be updated on the Belvidor terminal 
	* database table.
	**/
	public boolean shouldUpdate()
	{
		// True after any successful setValue, including clearCount, incrementCount and a raising
		// updateValue, even if the stored value didn't change. It is never reset.
		return update;
	}

	/**
	* This function returns the terminal status string in string form.
	**/
	public String toString()
	{
		return status;
	}

	/**
	*
	*	Constructs a new instance of this class given only the terminal 
	*	type to which the status belongs.  The actual status is 
	*	initialized empty, and can be set by calling the setValue() 
	*	functions of this class.
	*
	**/
	public TermStatus(int term_type) throws SQLException
	{
		// A null status is treated as empty and padded, so every field reads 0 until set.
		this(term_type,null);
	}
	
	/**
	*
	*	Constructs a new instance of this class given the terminal type as
	*	well as the current status string.  This allows the status 
	*	properties to be set, if the programmer needs to, after the object
	*	has been initialized using the current device status properties.
	*
	**/
	public TermStatus(int term_type, String curr_status) throws SQLException
	{
		// Field positions come from a static per-type cache shared by all instances. The database
		// is queried only for a type not yet cached, and entries are never refreshed. With 6
		// fields the status string is padded to 12 characters.
		Integer key = new Integer(term_type);
		
		/* initialize if this is the first TermStatus object */
		if (term_tbl == null)
			term_tbl = new Hashtable();
		
		/* does the data for this term type exist already */
		if (term_tbl.containsKey(key))
			/* retrieve the value */
			status_tbl = (Hashtable)term_tbl.get(key);		
		else
		{
			/* retrieve value from Belvidor database (optimize for 
				later use also) */
			
			Connection cn = null;
			CallableStatement stmt = null;
			ResultSet rs = null;
			
			/* do the jdbc calls */
			try
			{
				cn = JdbcUtils.getConnection();
				
				stmt = cn.prepareCall("{call term_get_status_properties "
									  + "(?)}");
				stmt.setInt(1,term_type);
				
				// execute returns false when the first result isn't a result set. The type is then
				// cached with no fields.
				if (stmt.execute())
				{
					rs = stmt.getResultSet();
					
					while (rs.next())
					{
						// Column 1 is the field name and column 2 its byte position. A repeated
						// name keeps the last row.
						status_tbl.put(rs.getString(1),
									 new Integer(rs.getInt(2)));
					}
				}
				
				/* store device status for next use */
				term_tbl.put(key,status_tbl);
				
				// The table is cached before the commit, so it stays cached even if this call
				// fails.
				JdbcUtils.commitAndClose(cn, stmt, rs);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			}
		}

		/* see if a current status string was passed for this term type */
		
		/* insert empty status string */
		if (curr_status == null)
			curr_status = "";
	
		/* store the status string */
		status = Convert.toStringPadded(curr_status, 
										status_tbl.size() * 2, '0', true);
	}

	/**
	*
	*	This sets the value of the given field if the new value to set is
	*	bigger than the value already set
	**/
	public void updateValue(String name, int value) 
		throws XInputParameterError
	{
		// Only raises the value: an equal or lower value leaves the field and the update flag
		// untouched. A value above 255 always exceeds the stored byte, so it throws.
		int tmp = getValue(name);

		if (value > tmp)
			setValue(name,value);
	}
	
	/**
	*
	*	This function clears the counter (sets it to 0) for fields such as
	*	'Cards retained count' or 'Dispenser overdispense count'
	**/
	public void clearCount(String name) throws XInputParameterError
	{
		// Marks the object as updated even when the count was already 0.
		setValue(name,0);
	}
	
	/**
	* This function retrieves a value for the specified field in the terminal
	* status string.
	* @param name  		the name of the field
	* @exception XInputParameterError gets thrown if the name of the
	*									status field is invalid
	**/
	public int getCount(String name) throws XInputParameterError
	{
		// Same as getValue.
		return getValue(name);
	}

	/**
	* This function retrieves the byte position in the status string of the
	* given status field
	* @param name 	the name of the status field of which to get the
	* 				byte position
	**/			 
	private int getPosition(String name)
	{
		// An unknown name gives a null lookup and returns -1, which callers reject with
		// XInputParameterError.
		Integer i = (Integer)status_tbl.get(name);
		if (i == null)
			return -1;
		return i.intValue();
	}
}
