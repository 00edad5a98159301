/*
 * Raises a failure for a currency record requested with bad parameters, and attaches an event
 * record describing it. The single context is wrapped in a one-element array, and the parameter
 * strings become the detail of an InvalidPostForexCurrencyRecordParams record, which is then set
 * on the XBelvidor base.
 */
package belvidor.postforex.api;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.postforex.eventrecorder.events.InvalidPostForexCurrencyRecordParams;

/**Exception for the case where a currency record is retrieved using invalid parameters*/

public class XInvalidPostForexCurrencyRecordParams extends XBelvidor
{
	//---------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;

	//---------------------------------------------------------------------------
	public XInvalidPostForexCurrencyRecordParams (AContext context, String[] args)
	{
		// The caller's string array is passed through as given, so the record reflects any later
		// change the caller makes to that array.
		AEventRecord event_record = new InvalidPostForexCurrencyRecordParams (new AContext[] { context },
																    	  		   args);
		
		super.setEventRecord (event_record); 	
	}
}
