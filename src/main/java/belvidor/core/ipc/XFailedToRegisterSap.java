package belvidor.core.ipc;

/**
 * A plain checked exception with no event record, unlike its XBelvidor siblings.
 */
public class XFailedToRegisterSap extends Exception
{
	//--------------------------------------------------------------
	// CONSTRUCTORS 
	//--------------------------------------------------------------

	public XFailedToRegisterSap()
	{
		super();
	}

	public XFailedToRegisterSap(String s)
	{
		super(s);
	}

}
