package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.visabase12.eventrecorder.events.SwitchKeyStoreFailed;

/** 
  * This class is used for reporting a failure when storing a
  * switch key.
  *
  * A user-defined Exception. This is one of the Exceptions thrown by a base class
  */
public class XSwitchKeyStoreFailed extends XVisabase12
{
	/**
	* Constructor. This constructor should not be called directly. Only an instance of Visabase12 
	* and its derived classes should use this constructor.
	*/
	XSwitchKeyStoreFailed(InterchangeContext ic, String switchKey)
	{
		super(ic);
		
		// Records a SwitchKeyStoreFailed event with the switch key as its only detail and ic
		// already included.
		AEventRecord e = new SwitchKeyStoreFailed(new AContext[] { ic }, new String[] { switchKey });
		super.setEventRecord(e);
	}

	/**
	* Constructor. This constructor should not be called directly. Only an instance of Visabase12
	* and its derived classes should use this constructor.
	*/
	XSwitchKeyStoreFailed(String interchangeName, String switchKey)
	{
		super(new InterchangeContext(interchangeName));
		
		// The record gets its own InterchangeContext built from the name, separate from the one
		// held in the field.
		AEventRecord e = new SwitchKeyStoreFailed(new AContext[] { new InterchangeContext(interchangeName) }, new String[] { switchKey });
		super.setEventRecord(e);
	}
}
