package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.AdditionalDataPanMappingFileInfoError;

public class XMccreditAdditionalDataPanMappingFileInfo extends XMccredit {

	/**
	 * An error in the additional data pan mapping file info data.
	 * @param context The context that this error occurred in.
	 * @param offset The offset within the buffer where the error ocurred.
	 * @param msg_data The message data buffer associates with the error.
	 */	
	XMccreditAdditionalDataPanMappingFileInfo(final InterchangeContext context, final int OFFSET, final byte[] MSG_DATA) {
		super(context);
		// The offset is recorded as a decimal string, and the whole message buffer is attached to
		// the event.
		AEventRecord event_record = new AdditionalDataPanMappingFileInfoError(new String[] {Integer.toString(OFFSET)}, MSG_DATA);
		super.setEventRecord(event_record);
	}
	
}
