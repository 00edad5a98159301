package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.mccredit.eventrecorder.events.NoSuchCardProduct;

public class XMccreditExtractorNoSuchCardProduct extends XMccreditExtractor {

	/**
	 * Thrown when the specified card product cannot be found.
	 * @param cp_list_supplier The specified card product.
	 */
	XMccreditExtractorNoSuchCardProduct(String cp_list_supplier) {
		// The given card product is recorded unchanged as the single event parameter.
		AEventRecord event_record = new NoSuchCardProduct(new String[] {cp_list_supplier});
		super.setEventRecord(event_record);
	}
	
}
