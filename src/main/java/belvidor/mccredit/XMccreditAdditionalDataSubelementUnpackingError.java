package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.AdditionalDataSubelementUnpackingError;

public class XMccreditAdditionalDataSubelementUnpackingError extends XMccredit {

	/**
	 * An error unpacking a subelement in the additional data element.
	 * @param context The context that this error occurred in.
	 * @param offset The offset within the buffer where the error ocurred.
	 * @param subelement_name The additional data subelement name.
	 * @param msg_data The message data buffer associates with the error.
	 */	
	XMccreditAdditionalDataSubelementUnpackingError(final InterchangeContext context, final int OFFSET, final String SUBELEMENT_NAME, final byte[] MSG_DATA) {
		super(context);
		// Parameters are ordered offset first, then subelement name. The whole message buffer is
		// attached to the event as well.
		AEventRecord event_record = new AdditionalDataSubelementUnpackingError(new String[] {Integer.toString(OFFSET), SUBELEMENT_NAME}, MSG_DATA);
		super.setEventRecord(event_record);
	}
	
}
