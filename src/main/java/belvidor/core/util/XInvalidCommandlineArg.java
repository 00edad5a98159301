package belvidor.core.util;

/**
 * Thrown when a command line argument or command line parameter is invalid.
 *
 */
public class XInvalidCommandlineArg
			 extends Exception
{

	/**
	 * Returns the diagnostic message of this exception, i.e. the string that was passed in
	 * the constructor.
	 * @return The diagnose message.
	 */
	public String getDiagnosticMessage ()
	{
		return diagnostic_message;
	}


	/**
	 * Returns a text representation of this Exception. This would include the command line
	 * value/argument (if known) and a diagnostic message string.
	 * @return String The text representation of this exception.
	 */
	public String toString ()
	{
		// For example, "-port --> not a number". Without a name only the diagnostic message is
		// shown.
		StringBuffer sb = new StringBuffer();
		if (name_or_value != null)
		{
			sb.append(name_or_value);
			sb.append(" --> ");
		}
		sb.append(diagnostic_message);
		return sb.toString();
	}


	public XInvalidCommandlineArg (String diagnostic_message)
	{
		super(diagnostic_message);
		this.diagnostic_message = diagnostic_message;
	}


	/**
	 * The message is not passed to the superclass here, so getMessage() returns null. Use
	 * getDiagnosticMessage() or toString() instead.
	 */
	public XInvalidCommandlineArg (String name_or_value, String diagnostic_message)
	{
		this.name_or_value = name_or_value;
		this.diagnostic_message = diagnostic_message;
	}


	protected String name_or_value = null;	// The value and/or name of the invalid argument

	protected String diagnostic_message = null;	// Diagnostic message

}
