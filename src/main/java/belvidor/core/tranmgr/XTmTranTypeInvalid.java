/*
 * Declines a transaction with an invalid type, using code 12, and attaches an event carrying the
 * message type and tran type from the tran's stored data plus the message bytes. The proxy
 * constructor unwraps the underlying Tran and takes the same path.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.TranmgrDeclineInvalidTranType;

public class XTmTranTypeInvalid extends XTmDeclineTran
{
	XTmTranTypeInvalid (Tran tran)
	{
		super.init (tran, "12"); // Invalid tran type

		// Replaced only when a message exists, so the event gets a one-byte array rather than null
		// when there is no message.
		byte[] msg_data = new byte[1]; // so not null
		if (tran.msg != null) msg_data = tran.msg.getBinaryData();

		AEventRecord event_record = new TranmgrDeclineInvalidTranType
		(
			new AContext[] 
			{
				new MessageContext (tran.db.getMsgType()) 
			}, 
			new String[] 
			{ 
				tran.db.getTranType()  
			}, 
			msg_data
		);

		super.setEventRecord (event_record);
	}

	public XTmTranTypeInvalid (AuthorizingTranProxy tran)
	{
		this (tran.getTran());
	}
}
