/*
 * Exception for an IpmLoader call with the wrong parameter count, carrying a matching event
 * record.
 */
package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.mccredit.eventrecorder.events.IpmLoaderIncorrectNumberOfParameters;

public class XMccreditExtractorIpmLoaderIncorrectNumberOfParameters extends XMccreditExtractor {

	/**
	 * IpmLoader called with unexpected number of parameters.
	 */	
	XMccreditExtractorIpmLoaderIncorrectNumberOfParameters() {
		AEventRecord event_record = new IpmLoaderIncorrectNumberOfParameters();
		// The inherited setEventRecord first adds IPMLoader's application context if the event has
		// none.
		super.setEventRecord(event_record);
	}
	
}
