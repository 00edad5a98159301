/*
 * Reports a software failure when a Tran method is called in a state that method does not accept.
 * The single detail joins the current status and the method name, so "commit" yields "<status>
 * [Method: Tran.commit] " with a trailing space.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrInvalidTransactionState;
import belvidor.core.util.XSoftwareFailure;

class XTmTranStateInvalid extends XSoftwareFailure
{
	XTmTranStateInvalid (Tran tran, String method_name)
	{
		StringBuffer tran_info = new StringBuffer();
		tran_info.append (tran.getStatus());
		tran_info.append (" [Method: Tran.");
		tran_info.append (method_name);
		tran_info.append ("] ");

		AEventRecord event_record = new TranmgrInvalidTransactionState 
					(new AContext[] 
					{
						new TransactionContext (tran.db)
					},
					new String[] 
					{ 
						tran_info.toString()
					});

		super.setEventRecord (event_record);
	}
}
