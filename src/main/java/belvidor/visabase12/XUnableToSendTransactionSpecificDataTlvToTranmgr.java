package belvidor.visabase12;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.visabase12.eventrecorder.events.UnableToSendTransactionSpecificDataTlvToTranMgr;

public class XUnableToSendTransactionSpecificDataTlvToTranmgr extends XVisabase12
{
	/**
	 * Constructor. This constructor should not be called 
	 * directly. Only an instance of Visabase12 and its derived 
	 * classes should use it.
	 */
	XUnableToSendTransactionSpecificDataTlvToTranmgr(InterchangeContext ic, String tag, String whatNotSent)
	{
		super(ic);
	   
		// Detail order is whatNotSent then tag, the reverse of the parameter order; whatNotSent is
		// also the first argument.
		AEventRecord e = new UnableToSendTransactionSpecificDataTlvToTranMgr(whatNotSent, 
																			 new String[] { whatNotSent, tag});
		super.setEventRecord(e);
	}

}
