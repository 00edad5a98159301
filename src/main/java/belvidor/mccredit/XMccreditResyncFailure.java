/*
 * Defines the exception for a failed resync. The constructor passes the interchange context to
 * XMccredit, then attaches a ResyncFailure event record.
 */
package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.ResyncFailure;

/**
 * Exception thrown whenever a resync fails
 */
public class XMccreditResyncFailure extends XMccredit {
	protected InterchangeContext interchange_context;

	/**
	 * constructor
	 * 
	 * @param interchange_context
	 *            interchange_context
	 */
	XMccreditResyncFailure(InterchangeContext interchange_context) {
		super(interchange_context);

		// The record carries no detail, so the cause of the failure is not recorded here.
		AEventRecord event_record = new ResyncFailure();
		super.setEventRecord(event_record);
	}
}
