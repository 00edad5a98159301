package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.mccredit.eventrecorder.events.NoSuchBinListSupplier;

public class XMccreditExtractorNoSuchBinListSupplier extends XMccreditExtractor {

	/**
	 * Thrown when the specified bin list supplier cannot be found.
	 * @param bin_list_supplier The specified bin list supplier.
	 */
	XMccreditExtractorNoSuchBinListSupplier(String bin_list_supplier) {
		// The supplier name is recorded unchanged as the single event parameter.
		AEventRecord event_record = new NoSuchBinListSupplier (new String[] {bin_list_supplier});
		super.setEventRecord(event_record);
	}
	
}
