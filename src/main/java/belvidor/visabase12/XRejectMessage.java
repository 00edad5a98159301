package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.visabase12.eventrecorder.events.RejectMessage;

/**
 * A user-defined Exception.   This is one of the Exceptions
 * thrown within a base class
 */
public class XRejectMessage extends XVisabase12
{
   /*
	* This constructor should not be called directly.   Only an instance of 
	* Visabase12 or one of its derived classes should use it.
	* 
	* Receives all relevant EventRecord data and constructs 
	* the instance for this 
	* event 
	*/
   XRejectMessage(InterchangeContext ic, String whyRejected)
   {
	   // Only a reason is passed to the event, so setEventRecord supplies the stored ic.
	   super(ic);
	   
	   AEventRecord e = new RejectMessage(new String[] { whyRejected });
	   super.setEventRecord(e);
   }
    
	/**
	  * This constructor should not be called directly.   Only an instance of 
	  * Visabase12 or one of its derived classes should use it.
	  * 
	  * Receives all relevant EventRecord data and constructs 
	  * the instance for this 
	  * event 
	  */
	XRejectMessage(InterchangeContext ic, String whyRejected, byte[] raw)
	{
		super(ic);
	   
		AEventRecord e = new RejectMessage(new String[] { whyRejected }, raw);
		super.setEventRecord(e);
	}

   /*
	* This constructor should not be called directly.   Only an instance of 
	* Visabase12 or one of its derived classes should use it.
	* 
	* Receives all relevant EventRecord data and constructs 
	* the instance for this 
	* event.
	*/
   XRejectMessage(AContext[] ec, String[] ecDetail, byte[] raw)
   {
	   // no InterchangeContext specified
	   super(null);
	   
	   // With the field null, only contexts in ec can give the record an InterchangeContext.
	   AEventRecord e = new RejectMessage(ec, ecDetail, raw);
	   super.setEventRecord(e);
   }

   /*
	* This constructor should not be called directly.   Only an instance of 
	* Visabase12 or one of its derived classes should use it.
	* 
	* Receives all relevant EventRecord data and constructs 
	* the instance for this 
	* event.
	*/
   XRejectMessage(String whyRejected)
   {
	   // no InterchangeContext specified
	   super(null);
	   
		// No interchange is known here; calling setInterchangeContext later does not change the
		// record built now.
		AEventRecord e = new RejectMessage(new String[] { whyRejected });
		super.setEventRecord(e);
   }

	/*
	* This constructor should not be called directly.   Only an instance of 
	* Visabase12 or one of its derived classes should use it.
	* 
	* Receives all relevant EventRecord data and constructs 
	* the instance for this 
	* event.
	*/
	XRejectMessage(String whyRejected, byte[] raw)
	{
		// no InterchangeContext specified
		super(null);
   
		// Same as the reason-only form, but raw is attached to the record too.
		AEventRecord e = new RejectMessage(new String[] { whyRejected }, raw);
		super.setEventRecord(e);
	}
}
