package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.visabase12.eventrecorder.events.MandatoryFieldNotPresent;

/**
  * A user-defined Exception.   This is one of the Exceptions thrown within a 
  * base class
  */
public class XMandatoryFieldNotPresent extends XVisabase12
{
    
   /*
	* This constructor should not be called directly.   Only an instance of the 
	* Base class or one of its derived classes should use it.
	* 
	* Receives all relevant EventRecord data and constructs the instance 
	* for this event 
	*/
   XMandatoryFieldNotPresent(InterchangeContext ic, String whatMissing)
   {
	   // The context stored here is what setEventRecord falls back on when the record has none.
	   super(ic);
	   
	   AEventRecord e = new MandatoryFieldNotPresent(new String[] { whatMissing });
	   super.setEventRecord(e);
   }
    
	/*
	 * This constructor should not be called directly.   Only an instance of the Base class or
	 * one of its derived classes should use it.
	 * 
	 * Receives all relevant EventRecord data and constructs the instance 
	 * for this event.
	 */
	XMandatoryFieldNotPresent(InterchangeContext ic, String whatMissing, byte[] raw)
	{
		super(ic);
	   
		// raw is attached to the record alongside the missing-field text.
		AEventRecord e = new MandatoryFieldNotPresent(new String[] { whatMissing }, raw);
		super.setEventRecord(e);
	}

   /*
	* This constructor should not be called directly.   Only an instance of the 
	* Base class or one of its derived classes should use it.
	* 
	* Receives all relevant EventRecord data and constructs the instance 
	* for this event.
	*/
   XMandatoryFieldNotPresent(AContext[] ec, String[] ecDetails, byte[] raw)
   {
	   // no InterchangeContext specified
	   super(null);
	   
	   // The field is null here, so any InterchangeContext in the record has to come from ec.
	   AEventRecord e = new MandatoryFieldNotPresent(ec, ecDetails, raw);
	   super.setEventRecord(e);
   }
}
