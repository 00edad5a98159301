package belvidor.lukas;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.mccredit.eventrecorder.events.IccConstructionToRemoteFailed;

/**
*  
*	This is the exception-Lukas container class
*/
public class XLukasIccConstructionToRemoteFailed extends XLukas
{
	// --------------- Protected members ---------------
	protected InterchangeContext interchange_context;

	/**
	* constructor, instantiates the corresponding eventrecord
	*
	* @param interchange_context	the interchange context of the exception
	* @param msgType	Remote message type
	* @param fields	Fields that failed construction
	*/
	XLukasIccConstructionToRemoteFailed (InterchangeContext interchange_context, int msgType, String fields)
	{
		// Must run first: the XLukas field set here is what setEventRecord below adds to the
		// event.
		super (interchange_context);
		AEventRecord evnRec = new IccConstructionToRemoteFailed (new AContext [] {new MessageContext (msgType)},new String [] {fields});
		// This goes through XLukas.setEventRecord, so the interchange context is attached unless
		// the event already carries one.
		super.setEventRecord (evnRec);
	}

}
