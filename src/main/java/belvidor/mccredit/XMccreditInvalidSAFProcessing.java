/*
 * Defines the exception for a store-and-forward processing parameter that is configured
 * incorrectly. The constructor passes the interchange context to XMccredit, then attaches a
 * SAFProcessingParamaterConfiguredIncorrectly event record.
 */
package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.SAFProcessingParamaterConfiguredIncorrectly;

/**
 * exception thrown whenever the store-and-forward processing parameter is
 * configured incorrectly
 */
public class XMccreditInvalidSAFProcessing extends XMccredit {
	protected InterchangeContext interchange_context;

	/**
	 * constructor
	 * 
	 * @param interchange_context
	 *            interchange_context
	 */
	XMccreditInvalidSAFProcessing(InterchangeContext interchange_context) {
		super(interchange_context);

		// Built with no arguments, so the record holds no parameter name or value.
		AEventRecord event_record = new SAFProcessingParamaterConfiguredIncorrectly();
		super.setEventRecord(event_record);
	}
}
