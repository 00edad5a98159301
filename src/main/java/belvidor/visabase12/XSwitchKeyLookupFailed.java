package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.visabase12.eventrecorder.events.SwitchKeyLookupFailed;

/** 
  * This class is used for reporting a failed lookup.
  *
  * A user-defined Exception. This is one of the Exceptions 
  * thrown within a base class
  */
public class XSwitchKeyLookupFailed extends XVisabase12
{
	/**
	* Constructor. This constructor should not be called 
	* directly. Only an instance of Visabase12 and its derived 
	* classes should use it.
	*/
	XSwitchKeyLookupFailed(InterchangeContext ic, int msgType, String htbleName)
	{
		super(ic);
	   
		// Message type context comes first, then ic; having ic present stops setEventRecord from
		// adding it twice.
		AEventRecord e = new SwitchKeyLookupFailed(new AContext[] { new MessageContext(msgType), ic }, new String[] { htbleName });
		super.setEventRecord(e);
	}

	
	/**
	* Constructor. This constructor should not be called 
	* directly. Only an instance of Visabase12 and its derived 
	* classes should use it.
	*/
	XSwitchKeyLookupFailed(InterchangeContext ic, int msgType, String htbleName, byte[] raw)
	{
		super(ic);
	   
		// Same contexts and detail as the form above, with raw attached as well.
		AEventRecord e = new SwitchKeyLookupFailed(new AContext[] { new MessageContext(msgType), ic }, new String[] { htbleName }, raw);
		super.setEventRecord(e);
	}

	/**
	* Constructor. This constructor should not be called 
	* directly. Only an instance of Visabase12 and its derived 
	* classes should use it.
	*/
	XSwitchKeyLookupFailed(int msgType, String interchangeName, String htbleName)
	{
		super(new InterchangeContext(interchangeName));
	   
		// A second InterchangeContext is built for the same name rather than reusing the field;
		// the record holds this one.
		AEventRecord e = new SwitchKeyLookupFailed(new AContext[] { new MessageContext(msgType), new InterchangeContext(interchangeName) }, new String[] { htbleName });
		super.setEventRecord(e);
	}

	/**
	 * Constructor. This constructor should not be called 
	 * directly. Only an instance of Visabase12 and its derived 
	 * classes should use it.
	 */
	XSwitchKeyLookupFailed(int msgType, String interchangeName, String htbleName, byte[] raw)
	{
		super(new InterchangeContext(interchangeName));
	   
		// As above, the record gets its own InterchangeContext, separate from the field, plus raw.
		AEventRecord e = new SwitchKeyLookupFailed(new AContext[] { new MessageContext(msgType), new InterchangeContext(interchangeName) }, new String[] { htbleName }, raw);
		super.setEventRecord(e);
	}

}
