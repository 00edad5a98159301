package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.InvalidMcGroupId;

/**
 * Exception thrown whenever Mastercard group id problem detected
 */
public class XMccreditInvalidMcGroupId extends XMccredit {
	protected InterchangeContext interchange_context;

	/**
	 * constructor
	 * 
	 * @param interchange_context
	 *            interchange_context
	 * @param group_id
	 *            group_id
	 */
	XMccreditInvalidMcGroupId(InterchangeContext interchange_context,
			String group_id) {
		super(interchange_context);

		// The group id is recorded unchanged as the only detail entry, so the event shows the
		// value that was found.
		AEventRecord event_record = new InvalidMcGroupId(
				new String[] { group_id });
		super.setEventRecord(event_record);
	}
}
