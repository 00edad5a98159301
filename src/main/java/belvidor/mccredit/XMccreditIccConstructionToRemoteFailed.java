package belvidor.mccredit;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.mccredit.eventrecorder.events.IccConstructionToRemoteFailed;

/**
 * exception thrown whenever construction of ICC data for a message to the
 * remote entity fails
 * 
 */
public class XMccreditIccConstructionToRemoteFailed extends XMccredit {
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
	XMccreditIccConstructionToRemoteFailed(
			InterchangeContext interchange_context, int msg_type, String fields) {
		// The interchange context goes to the superclass, while the event record built below
		// carries only the message type and the fields.
		super(interchange_context);

		// The message type travels as a MessageContext and the fields string as the single detail
		// entry.
		AEventRecord event_record = new IccConstructionToRemoteFailed(
				new AContext[] { new MessageContext(msg_type) },
				new String[] { fields });
		super.setEventRecord(event_record);
	}
}
