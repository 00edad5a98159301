package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.visabase12.eventrecorder.events.ParamError;

/**
 * A user-defined Exception. 
 */
public class XParamError extends XVisabase12
{
   /**
	* Constructor.   This constructor accepts an
	* instance of an InterchangeContext.
	* This constructor should not be called directly. Only an instance of 
	* Visabase12 and its derived classes should use it.
	*/
   XParamError(InterchangeContext ic, String specificMsg)
   {
	   super(ic);
	   
	   // ic is placed in the record directly, so setEventRecord finds one and does not add a
	   // second.
	   AEventRecord e = new ParamError(new AContext[] { ic }, new String[] { specificMsg });
	   super.setEventRecord(e);
   }

	/**
	 * Constructor.   
	 * 
	 * This constructor should not be called directly.   Only an instance of 
	 * Visabase12 and its derived classes should use it.
	 */
	XParamError(String interchangeName, String specificMsg)
	{
		super(new InterchangeContext(interchangeName));
	   
		// Reads the field set by the super call above, so that call must run first for it to be
		// non-null.
		AEventRecord e = new ParamError(new AContext[] { interchange_context }, new String[] { specificMsg });
		super.setEventRecord(e);
	}
}
