package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.visabase12.eventrecorder.events.UnableToSendBerTlvFieldToVisaSource;

/**
 * Same three constructor forms as XUnableToSendBerTlvFieldToVisaSink, differing only in the event
 * recorded.
 */
public class XUnableToSendBerTlvFieldToVisaSource extends XVisabase12
{

//	  ***********************************************************
//	  Constructors	
//	  ***********************************************************

	/**
	 * Constructor. 
	 * 
	 * This constructor should not be called 
	 * directly. Only an instance of Visabase12 and its derived 
	 * classes should use it.
	 */
	XUnableToSendBerTlvFieldToVisaSource(InterchangeContext ic, String whatNotSent)
	{
		super(ic);
	   
		// No contexts are given, so setEventRecord adds the stored ic.
		AEventRecord e = new UnableToSendBerTlvFieldToVisaSource(new String[] { whatNotSent });
		super.setEventRecord(e);
	}

	/**
	 * Constructor. 
	 * 
	 * This constructor should not be called 
	 * directly. Only an instance of Visabase12 and its derived 
	 * classes should use it.
	 */
	XUnableToSendBerTlvFieldToVisaSource(InterchangeContext ic, String whatNotSent, byte[] msg)
	{
		super(ic);
	   
		// msg is attached to the record alongside the description text.
		AEventRecord e = new UnableToSendBerTlvFieldToVisaSource(new String[] { whatNotSent }, msg);
		super.setEventRecord(e);
	}

	/**
	 * Constructor. 
	 * 
	 * This constructor should not be called 
	 * directly. Only an instance of Visabase12 and its derived 
	 * classes should use it.
	 */
	XUnableToSendBerTlvFieldToVisaSource(AContext[] ec, String[] ecDetails, byte[] raw)
	{
		// no InterchangeContext specified
		super(null);
	   
		// The field is null, so the record relies on ec for any InterchangeContext.
		AEventRecord e = new UnableToSendBerTlvFieldToVisaSource(ec, ecDetails, raw);
		super.setEventRecord(e);
	}
	
}
