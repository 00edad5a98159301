package belvidor.core.ipc;

/**
 * Issued when the CMS cannot be connected to.
 */
public class XCannotConnectToCMS extends XEncryptionKeyError
{
	// ----------------------------------------------------------

	/**
	 *@param  msg  the error message
	 */
	public XCannotConnectToCMS(String msg)
	{
		// Recorded as an IpcEncryptionKeyError event with msg as its only parameter.
		super(msg);
	}

	// ----------------------------------------------------------
	/**
	 *@param  msg    the error message
	 *@param  cause  the underlying cause, may be null
	 */
	public XCannotConnectToCMS(String msg, Throwable cause)
	{
		// A non-null cause is attached to the event as exception context.
		super(msg, cause);
	}

	// ----------------------------------------------------------

}
