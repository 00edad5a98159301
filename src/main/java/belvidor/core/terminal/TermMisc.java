package belvidor.core.terminal;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.util.JdbcUtils;

/**
*
*	This class is used to manage the misc property of a terminal
*	record in the Belvidor database.
*
*	This, every object of this class does the following each time one gets
*	created:
*		1.	query the Belvidor Database for the misc parameter
*			configuration for the terminal type given by "term_type"
*			(only if another object of the the same type doesn't already 
*			exist)
*
*	<h3>Usage</h3>
*	<p class="cmd">
*	1.	Create an object of the class given an optional miscellaneous
*		string.
*	2.	Call the functions setValue and getValue to set values in the 
*		misc string as well as get values from it.  A value for
*		a specific field is a string.
*	3.	Once finished call shouldUpdate to check whether updates need to 
*		be done on the terminal database table and update the misc
*		string only if shouldUpdate returned 'true'
*	<br><br>
*	
**/
public class TermMisc
{
	/**
	*
	*	This stores whether the TermMisc object has been modified 
	*	according to the set...() methods or not
	**/
	private boolean update = false;
	
	/**
	*
	*	The actual misc parameter array represented as string values
	**/
	private String misc[];
	
	/** A mapping between misc fields and array positions **/
	private Hashtable misc_tbl;
	
	/** A mapping between term types and their misc field positions **/
	private static Hashtable term_tbl = null;
	
	/** The total number of miscs */
	private int max_pos = 0;
	
	/**
	*
	*	The misc substring separator
	**/
	private static final char SEPARATOR = '|'; 



	/**
	* This function assigns a value to the specified field in the terminal
	* miscellaneous field.
	* @param name  		the name of the field
	* @param value 		the value to assign
	**/
	public void setValue(String name, String value)
	{
		/* update the local misc array to #value# */
		int pos = getPosition(name);
		// The value is stored as given. A null makes toString throw in concat, and a value holding
		// '|' shifts every later field when the string is parsed again.
		misc[pos] = value;
		
		/* update the modified flag */
		update = true;
	}

	/**
	* This function retrieves a value for the specified field.
	* @param name 		the name of the requested field
	**/
	public String getValue(String name)
	{
		int pos = getPosition(name);
		return misc[pos];
	}

	/**
	* This function tells the caller whether the miscellaneous string of the
	* current terminal should be updated on the Belvidor terminal database 
	* table.
	**/
	public boolean shouldUpdate()
	{
		// Set by any setValue call, even one writing the same text; never reset here.
		return update;
	}

	/**
	* This function returns the misc string in string form.
	**/
	public String toString()
	{
		/* join all values, each followed by the separator */
		String ret = new String();
		
		// Every slot, including the last, is followed by '|'. Two fields give three slots, so
		// all-empty slots produce "|||".
		for (int i=0; i<misc.length; i++)
		{
			ret = ret.concat(misc[i]);
			ret = ret.concat(String.valueOf(SEPARATOR));
		}
		
		
		return ret;
	}

	/**
	*
	*	Constructs a new instance of this class given only the terminal 
	*	type to which the misc belongs. The actual misc is 
	*	initialized empty, and can be set by calling the setValue() 
	*	functions of this class.
	*
	**/
	public TermMisc(int term_type) throws SQLException
	{
		// Field positions per term type are cached in a static map shared by all instances. It is
		// filled only for a type that is missing.
		if (term_tbl == null)
			term_tbl = new Hashtable();
		
		misc_tbl = new Hashtable();
		
		/* check if this term type has already been queried from the database */
		Integer key = new Integer(term_type);
		
		if (term_tbl.containsKey(key))
			misc_tbl = (Hashtable)term_tbl.get(key);		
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
				
				stmt = cn.prepareCall("{call term_get_misc_properties "
									  + "(?)}");
				stmt.setInt(1,term_type);
				
				// execute returns false when the first result isn't a result set. The type is then
				// cached with no fields.
				if (stmt.execute())
				{
					rs = stmt.getResultSet();
					
					while (rs.next())
					{
						// Column 1 is the field name and column 2 its array index.
						misc_tbl.put(rs.getString(1),
									 new Integer(rs.getInt(2)));
					
					}
				}

				/* store misc properties for next use */
				term_tbl.put(key,misc_tbl);
				
				// Caching happened before this commit, so a failure here keeps the cached table.
				JdbcUtils.commitAndClose(cn, stmt, rs);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			}
		}
		
		/* initialize misc string to max_pos empty strings */
		max_pos = misc_tbl.size()+1;
		
		// There is one slot more than the number of fields; 6 fields give 7 slots.
		misc = new String[max_pos];		
		for (int i=0; i<max_pos; i++)
			misc[i] = new String();
	}
	
	/**
	* Constructs a new instance of this class and fills it from the given
	* misc string.
	*/
	public TermMisc(int term_type, String misc_str) throws SQLException
	{
		/* initialize empty misc */
		this(term_type);
		
		/* break current misc string into separate strings */
		int curr_sep = 0, next_sep = 0;
		
		// At most misc.length slots are filled. Text after the last '|' and segments beyond the
		// array are dropped, and slots without a segment stay empty. With three slots, "A|B|"
		// gives "A", "B", "". A null misc_str throws NullPointerException, since there is always
		// at least one slot.
		for (int i=0; i<misc.length; i++)
		{
			next_sep = misc_str.indexOf(SEPARATOR,curr_sep);
			
			/* exit loop if we run out of separators */
			if (next_sep == -1)
			{
				/* leave the miscs already read in */
				break;
			}			
			
			misc[i] = misc_str.substring(curr_sep,next_sep);
			curr_sep = next_sep + 1;
		}		
	}

	/**
	* This function retrieves the position in the misc array of the given
	* misc field
	* @param name 	the name of the misc field of which to get the
	* 				array position
	**/			 
	private int getPosition(String name)
	{
		// An unknown name gives null, so intValue throws NullPointerException, which setValue and
		// getValue pass on.
		Integer i = (Integer)misc_tbl.get(name);
		return i.intValue();
	}
}
