/*
 * Declines a transaction with response code 59 and a CmCardInvalidExpiryDate record whose details
 * are the PAN, the sequence number, the given expiry date and that code.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CmCardInvalidExpiryDate;

public class XTmExpiryDateMismatch extends XTmDeclineTran {
	public XTmExpiryDateMismatch(AuthorizingTranProxy tran, String pan, String seq_nr, String expiry_date) {
		super.init(tran.getTran(), "59");
		AEventRecord event_record = new CmCardInvalidExpiryDate(new String[] { pan, seq_nr, expiry_date, "59" });

		super.setEventRecord(event_record);
		return;
	}
}
