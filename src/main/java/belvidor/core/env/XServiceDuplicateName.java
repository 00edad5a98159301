package belvidor.core.env;

/**
 * <code>XServiceDuplicateName</code> is generated when the 
 * <code>Services Manager</code> is asked to install a software 
 * service already present on the system. 
 * <P>
 * This class does not materialize any of the resources that it 
 * uses.
 */
//--------------------------------------------------------------------------------------------------------
class XServiceDuplicateName extends Exception
{
	//--------------------------------------------------------------------------------------------------------
	/**
	 * Returns a short description of this exception.
	 * @return the String "Attempted to install a duplicate service"
	 */
	public String
	toString()
	{
		// The no-argument constructor leaves getMessage null, so only toString carries this text.
		// Logging that uses getMessage shows null.
		return "Attempted to install a duplicate service";
	}
	//--------------------------------------------------------------------------------------------------------
	/**
	 * Constructs an instance.
	 */
	public XServiceDuplicateName()
	{
	}
	//--------------------------------------------------------------------------------------------------------
}   //  end of XServiceDuplicateName
