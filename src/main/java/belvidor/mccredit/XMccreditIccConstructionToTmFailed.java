package belvidor.mccredit;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.mccredit.eventrecorder.events.IccConstructionToTmFailed;

/**
 * exception thrown whenever construction of ICC data for a message to the TM
 * fails
 * 
 */
public class XMccreditIccConstructionToTmFailed extends XMccredit {
	protected InterchangeContext interchange_context;

	/**
	 * constructor
	 * 
	 * @param interchange_context
	 *            interchange_context
	 * @param msg_type
	 *            msg_type
	 * @param fields
	 *            fields
	 */
	XMccreditIccConstructionToTmFailed(InterchangeContext interchange_context,
			int msg_type, String fields) {
		// The interchange context is handed to the superclass before the event record is attached.
		super(interchange_context);

		// The message type is recorded as a MessageContext, and the fields string becomes the only
		// detail entry.
		AEventRecord event_record = new IccConstructionToTmFailed(
				new AContext[] { new MessageContext(msg_type) },
				new String[] { fields });
		super.setEventRecord(event_record);
	}
}
