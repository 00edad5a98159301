/*
 * Defines the exception for when no user parameters are given. The constructor passes the
 * interchange context to XMccredit, then attaches a NoUserParameters event record.
 */
package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.NoUserParameters;

/**
 * No user parameters specified
 */
public class XMccreditNoUserParameters extends XMccredit {
	protected InterchangeContext interchange_context;

	/**
	 * constructor
	 * 
	 * @param interchange_context
	 *            interchange_context
	 */
	XMccreditNoUserParameters(InterchangeContext interchange_context) {
		super(interchange_context);

		// There are no parameters to list, so the record is built without detail strings.
		AEventRecord event_record = new NoUserParameters();
		super.setEventRecord(event_record);
	}
}
