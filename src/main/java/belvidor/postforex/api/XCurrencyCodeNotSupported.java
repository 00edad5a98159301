/*
 * Raises an unsupported-currency-code failure that carries its own event record. The constructor
 * wraps the caller's single context in a one-element array, builds a CurrencyCodeNotSupported
 * record with the code strings as its detail, and stores that record on the XBelvidor base.
 */
package belvidor.postforex.api;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.postforex.eventrecorder.events.CurrencyCodeNotSupported;

/**Exception for the case where a currency code is not supported*/

public class XCurrencyCodeNotSupported extends XBelvidor
{
	//---------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;

	//---------------------------------------------------------------------------
	public XCurrencyCodeNotSupported (AContext context, String[] currencyCode)
	{
		AEventRecord event_record = new CurrencyCodeNotSupported (new AContext[] { context },
														    	  currencyCode);
		
		// The record is stored only after it is fully built. The implicit no-argument XBelvidor
		// constructor has already run before this body starts.
		super.setEventRecord (event_record); 	
	}
}
