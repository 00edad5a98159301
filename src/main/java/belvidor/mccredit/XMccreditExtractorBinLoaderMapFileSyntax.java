package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.mccredit.eventrecorder.events.BinLoaderMapFileSyntax;

public class XMccreditExtractorBinLoaderMapFileSyntax extends XMccreditExtractor {

	/**
	 * Thrown on a bin loader map file syntax error.
	 */	
	XMccreditExtractorBinLoaderMapFileSyntax() {
		// No parameters are recorded. The application context is added by XMccreditExtractor.
		AEventRecord event_record = new BinLoaderMapFileSyntax();
		super.setEventRecord(event_record);
	}
	
}
