package belvidor.visabase12;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.Interchange;
import belvidor.core.util.XBelvidor;

public class InterchangeVisaBase12 extends Interchange 
{

	/*
	 * Clears private field 25, if set, from the offline response to tranmgr.
	 */
	protected Iso8583Post getOfflineRspToTranmgr(Iso8583Post msg)
		throws XBelvidor
	{
		// msg is changed in place and returned; no copy is made.
		if (msg.isPrivFieldSet(25))
		msg.clearPrivField(25); 
		
		return msg;
	}
}
