package belvidor.lukas;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

/**
*  
*	This is the parent of all XLukas exceptions, to use as catch-all
*/

public abstract class XLukas extends XBelvidor
{

	// --------------- Protected members ---------------

	protected InterchangeContext interchange_context;

	// --------------- Protected methods ---------------

	/**
	* Constructor - stores the interchange context
	*
	* @param interchange_context	the interchange context of the exception
	*/

	XLukas (InterchangeContext interchange_context)
	{
		// Package-private, so only classes in this package can extend XLukas.
		this.interchange_context = interchange_context;
	}

	/**
	* Set the event record. If there is not already
	* an interchange context in the given event then
	* it adds this exception's interchange context before delegating
	* to super.setEventRecord.
	*
	* @param evn_rec	the event to set
	*/

	protected void setEventRecord (AEventRecord evn_rec)
	{
			// An interchange context already in the event is kept; this exception's context is
			// added only when the event has none, so the record never gets two.
			if (evn_rec.getContext (InterchangeContext.class) == null)
			{
				evn_rec.addContext (interchange_context);
			}

		super.setEventRecord (evn_rec);
	}

}
