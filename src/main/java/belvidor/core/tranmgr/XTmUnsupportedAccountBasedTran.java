/*
 * Declines an unsupported account-based transaction with code 30. The event details are the tran
 * type and the caller's reason, and the message bytes use the same one-byte fallback when no
 * message is attached.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclineInvalidAccountBasedTran;

class XTmUnsupportedAccountBasedTran extends XTmDeclineTran
{
	XTmUnsupportedAccountBasedTran (Tran tran, String reason)
	{
		super.init (tran, "30"); // unsup tran type

		byte[] msg_data = new byte[1]; // so not null
		if (tran.msg != null) msg_data = tran.msg.getBinaryData();

		AEventRecord event_record = new TranmgrDeclineInvalidAccountBasedTran 
						(
							new String[] { tran.db.getTranType(), reason }, 
							msg_data
						);

		super.setEventRecord (event_record);
	}
}
