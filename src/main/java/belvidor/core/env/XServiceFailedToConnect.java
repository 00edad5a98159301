package belvidor.core.env;

/**
 * <code>XServiceFailedToConnect</code> is generated when an attempt to
 * communicate with the <code>Services Manager</code> timed-out.
 * 
 * <P>
 * This class does not materialize any of the resources that it uses.
 */
// --------------------------------------------------------------------------------------
class XServiceFailedToConnect extends Exception
{
	// --------------------------------------------------------------------------------------
	/**
	 * Returns a short description of this exception.
	 * 
	 * @return the String "Failed to connect to the Services Manager"
	 */
	public String toString()
	{
		// getMessage stays null because nothing is passed to Exception; the text appears only
		// through toString.
		return "Failed to connect to the Services Manager";
	}

	// --------------------------------------------------------------------------------------
	/**
	 * Constructs an instance.
	 */
	public XServiceFailedToConnect()
	{
	}

	// --------------------------------------------------------------------------------------
}   //  end of XServiceFailedToConnect
