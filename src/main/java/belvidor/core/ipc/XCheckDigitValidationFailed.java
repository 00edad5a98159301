package belvidor.core.ipc;

/**
 * Issued when the check digit validation fails for an encryption key
 */
public class XCheckDigitValidationFailed extends XEncryptionKeyError
{
	// ----------------------------------------------------------

	/**
	 *@param  msg  the error message
	 */
	public XCheckDigitValidationFailed(String msg)
	{
		// Recorded as an IpcEncryptionKeyError event with msg as its only parameter.
		super(msg);
	}

	// ----------------------------------------------------------
	/**
	 *@param  msg    the error message
	 *@param  cause  the underlying cause, may be null
	 */
	public XCheckDigitValidationFailed(String msg, Throwable cause)
	{
		// A non-null cause is attached to the event as exception context.
		super(msg, cause);
	}

	// ----------------------------------------------------------

}
