package belvidor.core.util;

import java.util.Enumeration;
import java.util.Vector;

/**
* Represents a processed list of
* command line arguments.<P>
*
* Named parameters mut be prefixed with either "-"
* or "/" and <B> MUST</B> be named and separated from its value
* by a ":" without any spaces in-between. Optionally a named parameter can have
* no value (not which is different than a NULL-value).<P>
*
*
*
* Un-named parameters may appear anywhere, even amongst the named parameters.
*
*/

public class CommandLineArgs
{
	//==========================================================================
	//
	//      Static Constants
	//
	//==========================================================================
	/**
	* This character may appear as a prefix to a named parameter.
	*/
	public static String SWITCH_CHAR_1 = "-";

	/**
	* This character may appear as a prefix to a named parameter.
	*/
	public static String SWITCH_CHAR_2 = "/";

	/**
	* This character must separate a named parameter name and its
	* value.
	*/
	public static String NAME_AND_VALUE_SEPERATOR = ":";

	/**
	 * Value stored for a switch given without a separator. "-verbose" yields name "verbose" with
	 * this value, so containsNamedArg is true while the numeric getters throw.
	 */
	public static String NAMED_PARAM_EMPTY_VALUE = "";


	//==========================================================================
	//
	//      Member Data
	//
	//==========================================================================
	// The following array is stored so it can accessed via getOriginalArgs().
	protected String[] stored_args;

	// This Hashtable stores String (key) / String (value)
	// pairs for named parameters.
	protected CaselessHashtable named_parameters = new CaselessHashtable();

	// This Vector stores String (name) entries for un-named parameters.
	protected Vector unnamed_parameters = new Vector();


	//==========================================================================
	//
	//      Constructors
	//
	//==========================================================================
	/**
	* The input <I>command_line_args</I> is processed according to the rules explained at
	* {@link CommandLineArgs above}.
	*
	* @param command_line_args The command line arguments.
	* @exception XInvalidCommandlineArg This exception is raised as follows:
	* <OL>
	*    <i><LI>A named element has been given more than once.</i></LI>
	* </OL>
	*/
	public CommandLineArgs(String[] command_line_args)
		throws XInvalidCommandlineArg
	{
		// Save parameter.
		stored_args = command_line_args;

		// Handle null argument list.
		if (stored_args != null)
		{
			// With a null array both parameter lists stay empty and getOriginalArgs returns null.
			parseArguments();
		}
	}


	//==========================================================================
	//
	//      Operations for Un-Named Parameters
	//
	//==========================================================================
	/**
	* Returns the number of un-named parameters processed by the {@link CommandLineArgs constructor}.
	*
	* @return The number of un-named parameters.
	*/
	public int getNumberOfUnnamedArgs()
	{
		return unnamed_parameters.size();
	}

	/**
	* Returns the argument, identified by index, as an {@link java.lang.Integer Integer}.
	*
	* @param unnamed_index The index of the un-named parameter.
	* @param diagnostic_message The human-readable {@link XInvalidCommandlineArg#diagnostic_message diagnostic_message}.
	* @return The argument, identified by index, as an {@link java.lang.Integer Integer}.
	* @exception XInvalidCommandlineArg Thrown if a valid integer was not found.
	*/
	public int getUnnamedArgAsInt(int unnamed_index, String diagnostic_message)
		throws XInvalidCommandlineArg
	{
		// Use Vector.elementAt to retrieve the value to ensure
		// that an ArrayIndexOfOfBoundException is thrown if
		// unnamed_index is out-of-bounds.
		String str_value = (String)unnamed_parameters.elementAt(unnamed_index);
		try
		{
			// The exception carries the offending text, whereas the named getters pass the
			// parameter name.
			return Integer.parseInt(str_value);
		}
		catch (NumberFormatException nfe)
		{
			throw new XInvalidCommandlineArg(str_value, diagnostic_message);
		}
	}

	/**
	* Returns the argument, identified by index, as a {@link java.lang.Long Long}.
	*
	* @param unnamed_index The index of the un-named parameter.
	* @param diagnostic_message The human-readable {@link XInvalidCommandlineArg#diagnostic_message diagnostic_message}.
	* @return The argument, identified by index, as a {@link java.lang.Long Long}.
	* @exception XInvalidCommandlineArg Thrown if a valid long was not found.
	*/
	public long getUnnamedArgAsLong(int unnamed_index, String diagnostic_message)
		throws XInvalidCommandlineArg
	{
		// Use Vector.elementAt to retrieve the value to ensure
		// that an ArrayIndexOfOfBoundException is thrown if
		// unnamed_index is out-of-bounds.
		String str_value = (String)unnamed_parameters.elementAt(unnamed_index);
		try
		{
			return Long.parseLong(str_value);
		}
		catch (NumberFormatException nfe)
		{
			throw new XInvalidCommandlineArg(str_value, diagnostic_message);
		}
	}

	/**
	* Returns the argument, identified by index, as a {@link java.lang.String String}.
	*
	* @param unnamed_index The index of the un-named parameter.
	* @return The argument, identified by index, as a {@link java.lang.String String}.
	*/
	public String getUnnamedArgAsString(int unnamed_index)
	{
		return (String)unnamed_parameters.elementAt(unnamed_index);
	}

	/**
	*
	* Returns an Enumeration, of {@link java.lang.String Strings}, of all the un-named parameters
	* processed by the {@link CommandLineArgs constructor}.
	*
	* @return An Enumeration, of {@link java.lang.String Strings}, of all the un-named parameters.
	*/
	public Enumeration getUnnamedArgs()
	{
		return unnamed_parameters.elements();
	}


	//==========================================================================
	//
	//      Operations for Named Parameters
	//
	//==========================================================================
	/**
	* Returns true if there is a parameter with the name specified by <I>parameter_anme</I>.
	*
	* @param parameter_name The name of the parameter.
	* @return True if there is a parameter with the name specified by <I>parameter_name</I>.
	*/
	public boolean containsNamedArg(String parameter_name)
	{
		return named_parameters.containsKey(parameter_name);
	}

	/**
	* Returns the argument, identified by its name, as an integer.
	*
	* @param parameter_name The name of the parameter.
	* @param diagnostic_message The human-readable {@link XInvalidCommandlineArg#diagnostic_message diagnostic_message}.
	* @return The argument, identified by its name, as an integer.
	* @exception XInvalidCommandlineArg Thrown if a valid integer was not found.
	*/
	public int getNamedArgAsInt(String parameter_name, String diagnostic_message)
		throws XInvalidCommandlineArg
	{
		// A missing name is an error here; the overload with a default makes the parameter
		// optional.
		if (! containsNamedArg(parameter_name))
		{
			throw new XInvalidCommandlineArg(parameter_name, diagnostic_message);
		}

		try
		{
			String str_value = (String)named_parameters.get(parameter_name);
			// A switch without a value holds the empty string, which parseInt rejects, so "-port"
			// alone throws just as "-port:abc" does. A leading sign is accepted, as in
			// "-port:+80".
			return Integer.parseInt(str_value);
		}
		catch (NumberFormatException nfe)
		{
			throw new XInvalidCommandlineArg(parameter_name, diagnostic_message);
		}
	}

	/**
	* Returns the argument, identified by its name, as an integer or a default_value.
	*
	* @param parameter_name The name of the parameter.
	* @param diagnostic_message The human-readable {@link XInvalidCommandlineArg#diagnostic_message diagnostic_message}.
	* @param default_value The default value to return if the argument in not found.
	* @return The argument, identified by its name, as an integer or a default_value.
	* @exception XInvalidCommandlineArg Thrown if a valid integer was not found.
	*/
	public int getNamedArgAsInt(String parameter_name, String diagnostic_message, int default_value)
		throws XInvalidCommandlineArg
	{
		// The default applies only when the name is absent; a present value that does not parse
		// still throws.
		if (! containsNamedArg(parameter_name))
		{
			return default_value;
		}

		return getNamedArgAsInt(parameter_name, diagnostic_message);
	}


	/**
	* Returns the argument, identified by its name, as a long/
	*
	* @param parameter_name The name of the parameter.
	* @param diagnostic_message The human-readable {@link XInvalidCommandlineArg#diagnostic_message diagnostic_message}.
	* @return The argument, identified by its name, as a long.
	* @exception XInvalidCommandlineArg Thrown if a valid long was not found.
	*/
	public long getNamedArgAsLong(String parameter_name, String diagnostic_message)
		throws XInvalidCommandlineArg
	{
		if (! containsNamedArg(parameter_name))
		{
			throw new XInvalidCommandlineArg(parameter_name, diagnostic_message);
		}

		try
		{
			String str_value = (String)named_parameters.get(parameter_name);
			return Long.parseLong(str_value);
		}
		catch (NumberFormatException nfe)
		{
			throw new XInvalidCommandlineArg(parameter_name, diagnostic_message);
		}
	}

	/**
	* Returns the argument, identified by its name, as a long or a default_value.
	*
	* @param parameter_name The name of the parameter.
	* @param diagnostic_message The human-readable {@link XInvalidCommandlineArg#diagnostic_message diagnostic_message}.
	* @param default_value The default value to return if the argument in not found.
	* @return The argument, identified by its name, as a long or a default_value.
	* @exception XInvalidCommandlineArg Thrown if a valid long was not found.
	*/
	public long getNamedArgAsLong(String parameter_name, String diagnostic_message, long default_value)
		throws XInvalidCommandlineArg
	{
		if (! containsNamedArg(parameter_name))
		{
			return default_value;
		}

		return getNamedArgAsLong(parameter_name, diagnostic_message);
	}

	/**
	* Returns the argument, identified by its name, as a {@link java.lang.String String} or a default_value.
	*
	* @param parameter_name The name of the parameter.
	* @param default_value The default value to return if the argument in not found.
	* @return The argument, identified by its name, as a {@link java.lang.String String} or a default_value
	* @exception XInvalidComandlineArg Never thrown.  This 'exception' is simply here to ensure a consistent interface.
	*/
	public String getNamedArgAsString(String parameter_name, String default_value)
		throws XInvalidCommandlineArg
	{
		if (! containsNamedArg(parameter_name))
		{
			// A switch given without a value returns the empty string, not default_value.
			return default_value;
		}

		// Don't convert, just return.
		return (String)named_parameters.get(parameter_name);
	}

	/**
	* Returns the number of named parameters processed by the {@link CommandLineArgs constructor}.
	*
	* @return The number of named parameters.
	*/
	public int getNumberOfNamedArgs()
	{
		return named_parameters.size();
	}

	/**
	* Returns an Enumeration, of {@link java.lang.String Strings}, of all the named parameters
	* processed by the {@link CommandLineArgs constructor}.
	*
	* @return An Enumeration, of {@link java.lang.String Strings}, of all the named parameters.
	*/
	public Enumeration getNamedArgs()
	{
		// Hashtable enumeration order is unrelated to the order on the command line.
		return named_parameters.keys();
	}


	//==========================================================================
	//
	//      Utilities
	//
	//==========================================================================
	/**
	* Returns the original array, {@link java.lang.String Strings}, of command line arguments submitted to
	* {@link CommandLineArgs the constructor}.
	*
	* @return The original array of command line arguments.
	*/
	public String[] getOriginalArgs() { return stored_args; }


	//==========================================================================
	//
	//      Helper Methods
	//
	//==========================================================================
	/**
	* Process the argument list.
	* @exception XInvalidCommandlineArg This exception can be thrown.
	*/
	private void parseArguments()
		throws XInvalidCommandlineArg
	{
		// Each element must be non-null; a null element throws NullPointerException from
		// startsWith.
		for (int j = 0; j < stored_args.length; j++)
		{
			// Any argument starting with a prefix is taken as named. A negative number such as
			// "-5" therefore cannot be passed un-named; it becomes a switch named "5".
			if (! stored_args[j].startsWith(SWITCH_CHAR_1) &&
				! stored_args[j].startsWith(SWITCH_CHAR_2))
			{
				// Add this String parameter to the unnamed list.
				unnamed_parameters.addElement(stored_args[j]);
			}
			else
			{
				// Find the position of the name and value seperator
				// character. If there is none, indexOf returns -1.
				int seperator_pos = stored_args[j].indexOf(NAME_AND_VALUE_SEPERATOR);

				String param_name;
				String param_value;
				if (seperator_pos == -1)
				{
					// No seperator found.
					param_name = stored_args[j].substring(1);
					param_value = NAMED_PARAM_EMPTY_VALUE;
				}
				else
				{
					// A seperator exists.
					param_name = stored_args[j].substring(1, seperator_pos);
					param_value = stored_args[j].substring(seperator_pos +1);
				}

				// put returns the previous value when a name is already present, which marks a
				// duplicate. The exception aborts construction, so the overwritten entry is never
				// seen.
				Object out_value;
				// Now add a name/value entry.
				if ((out_value = named_parameters.put(param_name,
					param_value)) != null)
				{
					// Since out_value is not null, this name was
					// already specified.
					throw new XInvalidCommandlineArg(param_name, "Was specified more than once.");
				}
			}
		}
	}
}
