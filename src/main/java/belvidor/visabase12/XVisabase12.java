package belvidor.visabase12;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

/**
 * Base for exceptions whose event records are tagged with an InterchangeContext when they lack
 * one.
 */
public abstract class XVisabase12 extends XBelvidor
{
	/** 
	 * The InterchangeContext instance for inserting into the EventRecord 
	 * attached to any derived Exception. This variable is initialised at creation 
	 * time of the derived Exception object.
	 * 
	 * Derived Exception objects may choose to call only the super constructor, in 
	 * which case the instance must be set by the caller. 
	 * 
	 * Derived Exception objects may choose to insert the interchange context themselves.
	 */
	protected InterchangeContext interchange_context;
	


	/**
	 * The only constructor.
	 */
	XVisabase12(InterchangeContext ic)
	{
		interchange_context = ic;
	}

	/**
	 * This method should only be used where a derived class uses 
	 * the default super class constructor.
	 */
	public void setInterchangeContext(InterchangeContext ic)
	{
		// Only changes the field; a record already passed to setEventRecord keeps whatever context
		// it got then.
		interchange_context = ic;
	}

	/**
	 * Overrides the base class to assure inclusion of necessary 
	 * contexts in Exception's EventRecord.
	 */
	protected void setEventRecord(AEventRecord e)
	{
		// if no context exists, then add the one that is attached to the Exception
		if(e.getContext(InterchangeContext.class) == null)
			e.addContext(interchange_context);
    
    	// The check above uses the field as it is now, so it must be set first; when it is null,
    	// addContext receives null.
    	super.setEventRecord(e);
	}

	public InterchangeContext getInterchangeContext(){
		// Null for instances built with super(null) unless setInterchangeContext was called.
		return interchange_context;
	}
}
