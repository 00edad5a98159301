package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.AdditionalDataNationalUseUnpackingError;

public class XMccreditAdditionalDataNationalUseUnpackingError extends XMccredit {

	/**
	 * An error unpacking the data in the additional data national use data element subfield.
	 * @param context The context that this error occurred in.
	 * @param offset The offset within the buffer where the error ocurred.
	 * @param msg_data The message data buffer associates with the error.
	 */	
	XMccreditAdditionalDataNationalUseUnpackingError(final InterchangeContext context, final int OFFSET, final byte[] MSG_DATA) {
		super(context);
		// The offset is recorded as a decimal string, and the whole message buffer goes with the
		// event so the failing position can be located.
		AEventRecord event_record = new AdditionalDataNationalUseUnpackingError(new String[] {Integer.toString(OFFSET)}, MSG_DATA);
		super.setEventRecord(event_record);
	}
	
}
