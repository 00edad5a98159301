/*
 * Declines a transaction whose type is not permitted on the terminal. init ties the exception to
 * the tran with code 58, then an event is attached with the message type as context, the tran type
 * as detail, and the raw message bytes.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.TranmgrDeclineTranNotPermittedOnTerminal;

class XTmTranNotPermittedOnTerminal extends XTmDeclineTran
{
	XTmTranNotPermittedOnTerminal (Tran tran)
	{
		super.init (tran, "58"); // Tran not permitted on terminal

		AEventRecord event_record = new TranmgrDeclineTranNotPermittedOnTerminal 
					(new AContext[] 
					{
						new MessageContext (tran.msg.getMsgType())
					}, 
					new String[] 
					{
						tran.db.tran_type
					}, tran.msg.getBinaryData());

		super.setEventRecord (event_record);
	}
}
