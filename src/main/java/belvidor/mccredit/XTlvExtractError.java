/*
 * Defines the TLV extraction error, which extends XBelvidor directly and takes no interchange
 * context. Each of its three constructors attaches a TlvExtractError event record, built with
 * nothing, with raw bytes, or with one string.
 */
package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.TlvExtractError;

/**
 * extract error class
 */
public class XTlvExtractError extends XBelvidor {
	/**
	 * constructor
	 * 
	 */
	public XTlvExtractError() {
		AEventRecord event_record = new TlvExtractError();
		super.setEventRecord(event_record);
	}

	/**
	 * constructor
	 * 
	 * @param data
	 *            binary data
	 */
	public XTlvExtractError(byte[] data) {
		// The bytes go in as the record's data rather than as a detail string.
		AEventRecord event_record = new TlvExtractError(data);
		super.setEventRecord(event_record);
	}

	/**
	 * constructor
	 * 
	 * @param data_str
	 *            data string
	 */
	public XTlvExtractError(String data_str) {
		// The string is wrapped in a one-element array so that it fills the record's detail slot.
		AEventRecord event_record = new TlvExtractError(
				new String[] { data_str });
		super.setEventRecord(event_record);
	}
}
