package belvidor.core.ipc;

import belvidor.core.util.XBelvidor;

/** 
 * This exception is thrown when a call to a library call fails (e.g.
 * when a JNI call fails).
 *
 * @see XBelvidor
 */
public class XLibraryCallFailed extends XBelvidor 
{
	//-------------------------------------------------------------- 
	// CONSTRUCTORS 
	//-------------------------------------------------------------- 

	/**
	 *@param  protocol
	 *@param  proc_name
	 *@param  error
	 */
	public XLibraryCallFailed(String protocol, String proc_name, String error)
	{
		// The error must stay third, since getMessage() reads index 2.
		String[] temp =
		{
			protocol,
			proc_name,
			error
		};
		super.init(-1073741423, temp, null);
	}

	//-------------------------------------------------------------- 
	// METHODS 
	//-------------------------------------------------------------- 

	/**
	 * Get the third parameter (the error).
	 * 
	 * 
	 *@return    The message.
	 */
	public String getMessage()
	{
		// Returns only the error, not a message built from all three parameters.
		return (getMsgs()[2]);
	}

}
