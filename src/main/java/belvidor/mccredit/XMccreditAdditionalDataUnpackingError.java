package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.AdditionalDataUnpackingError;

public class XMccreditAdditionalDataUnpackingError extends XMccredit {

	/**
	 * An error unpacking the additional data element.
	 * @param context The context that this error occurred in.
	 * @param offset The offset within the buffer where the error ocurred.
	 * @param msg_data The message data buffer associates with the error.
	 */	
	XMccreditAdditionalDataUnpackingError(final InterchangeContext context, final int OFFSET, final byte[] MSG_DATA) {
		super(context);
		// The offset is recorded as a decimal string, and the whole message buffer is attached to
		// the event.
		AEventRecord event_record = new AdditionalDataUnpackingError(new String[] {Integer.toString(OFFSET)}, MSG_DATA);
		super.setEventRecord(event_record);
	}
	
}
