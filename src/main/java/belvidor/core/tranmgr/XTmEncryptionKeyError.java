/*
 * Reports an encryption key error as a TranmgrEncryptionKeyError record, attaching the cause as an
 * exception context only when a cause is given.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.TranmgrEncryptionKeyError;
import belvidor.core.util.XBelvidor;

/*
 * Thrown when an encryption key error is encountered.
 */
public class XTmEncryptionKeyError extends XBelvidor {
	public XTmEncryptionKeyError(String msg) {
		this(msg, null);
		return;
	}

	public XTmEncryptionKeyError(String msg, Throwable cause) {
		AEventRecord event = new TranmgrEncryptionKeyError();
		// A null cause, as passed by the one-argument constructor, leaves the record without an
		// exception context.
		if (cause != null) {
			event.addContext(new ExceptionContext(cause));
		}
		super.setEventRecord(event);
		return;
	}
}
