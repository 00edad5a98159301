package belvidor.core.ipc;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.IpcEncryptionKeyError;
import belvidor.core.util.XBelvidor;

/**
 * Issued when an encryption key error occurs.
 */
public class XEncryptionKeyError extends XBelvidor
{
	// ----------------------------------------------------------
	/**
	 *@param  msg  the error message
	 */
	public XEncryptionKeyError(String msg)
	{
		this(msg, null);
	}

	// ----------------------------------------------------------
	/**
	 *@param  msg    the error message
	 *@param  cause  the underlying cause, may be null
	 */
	public XEncryptionKeyError(String msg, Throwable cause)
	{
		// Every subclass ends here, so all of them carry the same event type with msg as its
		// single parameter.
		AEventRecord event = new IpcEncryptionKeyError(new Object[]
		{
			msg
		});
		
		// With a null cause the event has no exception context.
		if (cause != null)
		{
			event.addContext(new ExceptionContext(cause));
		}
		
		super.setEventRecord(event);
	}

	// ----------------------------------------------------------

}
