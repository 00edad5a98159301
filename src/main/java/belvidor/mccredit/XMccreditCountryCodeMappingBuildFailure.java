package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.mccredit.eventrecorder.events.CountryCodeMappingBuildFailure;

/**
 * This exception is used to indicate that building the country code mapping has failed.
 */
public class XMccreditCountryCodeMappingBuildFailure extends belvidor.core.util.XBelvidor {

	/**
	 * This extends XBelvidor directly, so no interchange or application context is added to this
	 * event here.
	 */
	XMccreditCountryCodeMappingBuildFailure() {
		AEventRecord event_record = new CountryCodeMappingBuildFailure();
		super.setEventRecord(event_record);
	}
	
}
