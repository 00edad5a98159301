package belvidor.core.env;

/**
* <p>
* <code>XServiceSystemExit</code> is generated when a call to
* the <code>System.exit()</code> method is intercepted by the service
* SecurityManager. This exception should be dealt with in the <code>App.run()</code>
* method of any software services which have a subordinate service-thread
* for event processing. Specifically, whenever this exception is caught
* the associated thread must terminate.
*<p>
* This interception allows for orderly termination of any thread 
* belonging to the software service.
*/
public class XServiceSystemExit extends SecurityException
{
	//--------------------------------------------------------------------------------------
	/**
	* Returns a short description of this exception.
	*
	* @return the String "SecurityManager aborted call to System.exit()"
	*/
	public String
	toString()
	{
		// This is an unchecked SecurityException, so it needs no throws clause. Catch blocks for
		// SecurityException, RuntimeException or Throwable will also intercept it.
		return "SecurityManager aborted call to System.exit()";
	}
	//--------------------------------------------------------------------------------------
}   //  end of XServiceSystemExit
