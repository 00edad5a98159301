/*
 * Raises an invalid-type failure. The constructor puts the single context into a one-element
 * array, builds an InvalidType record with the type strings as detail, and stores it on the
 * XBelvidor base exception.
 */
package belvidor.postforex.api;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.postforex.eventrecorder.events.InvalidType;

/**Exception for the case where an object is of an invalid type*/

public class XInvalidType extends XBelvidor
{
	//---------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;

	//---------------------------------------------------------------------------
	public XInvalidType (AContext context, String[] type)
	{
		AEventRecord event_record = new InvalidType (new AContext[] { context },
														    	  type);
		
		// Setting the record is the constructor's last step, so a thrown instance always carries
		// it.
		super.setEventRecord (event_record); 	
	}
}
