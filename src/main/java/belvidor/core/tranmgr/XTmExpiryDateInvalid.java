/*
 * Declines a transaction for an invalid expiry date: init applies response code 30, and
 * TranmgrDeclineInvalidExpiryDate then becomes the event record.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.events.TranmgrDeclineInvalidExpiryDate;

public class XTmExpiryDateInvalid extends XTmDeclineTran {
	XTmExpiryDateInvalid(Tran tran) {
		super.init(tran, "30"); // "30" == Format error
		super.setEventRecord(new TranmgrDeclineInvalidExpiryDate());
		return;
	}

	public XTmExpiryDateInvalid(AuthorizingTranProxy tran) {
		this(tran.getTran());
		return;
	}
}
