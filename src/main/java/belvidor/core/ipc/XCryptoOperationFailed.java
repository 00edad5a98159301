package belvidor.core.ipc;

/**
 * Issued when performing crypto operations fails
 */
public class XCryptoOperationFailed extends XEncryptionKeyError
{
	// ----------------------------------------------------------

	/**
	 *@param  msg  the error message
	 */
	public XCryptoOperationFailed(String msg)
	{
		// Recorded as an IpcEncryptionKeyError event with msg as its only parameter.
		super(msg);
	}

	// ----------------------------------------------------------
	/**
	 *@param  msg    the error message
	 *@param  cause  the underlying cause, may be null
	 */
	public XCryptoOperationFailed(String msg, Throwable cause)
	{
		// A non-null cause is attached to the event as exception context.
		super(msg, cause);
	}

	// ----------------------------------------------------------

}
