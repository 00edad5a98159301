/*
 * Defines the exception for an invalid password. The constructor hands the interchange context to
 * XMccredit, then attaches an InvalidPassword event record.
 */
package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.InvalidPassword;

/**
 * Exception thrown whenever an invalid password is detected
 */
public class XMccreditInvalidPassword extends XMccredit {
	protected InterchangeContext interchange_context;

	/**
	 * constructor
	 * 
	 * @param interchange_context
	 *            interchange_context
	 */
	XMccreditInvalidPassword(InterchangeContext interchange_context) {
		super(interchange_context);

		// The record carries no contexts or detail strings, since the constructor has no values to
		// pass.
		AEventRecord event_record = new InvalidPassword();
		super.setEventRecord(event_record);
	}
}
