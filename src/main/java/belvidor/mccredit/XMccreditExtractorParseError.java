package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.mccredit.eventrecorder.events.ParseError;

/**
 * exception thrown whenever a parsing error occurs during extraction
 */
public class XMccreditExtractorParseError extends XMccreditExtractor {
	/**
	 * constructor
	 * 
	 * @param parser_prefix
	 *            parser prefix
	 */
	XMccreditExtractorParseError(String parser_prefix) {
		// No interchange context is passed up; the parser prefix is the only detail recorded with
		// the event.
		AEventRecord event_record = new ParseError(
				new String[] { parser_prefix });
		super.setEventRecord(event_record);
	}
}
