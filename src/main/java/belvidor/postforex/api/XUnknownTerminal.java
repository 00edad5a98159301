/*
 * Raises an unknown-terminal failure with an attached event record. The one context becomes a
 * one-element context array, and the terminal strings become the detail of an UnknownTerminal
 * record, which is then stored through setEventRecord on the XBelvidor base.
 */
package belvidor.postforex.api;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.postforex.eventrecorder.events.UnknownTerminal;

/**Exception for the case where a terminal is unknown*/

public class XUnknownTerminal extends XBelvidor
{
	//---------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;

	//---------------------------------------------------------------------------
	public XUnknownTerminal (AContext context, String[] terminal)
	{
		// A null context still yields a one-element array holding null, not a null array.
		AEventRecord event_record = new UnknownTerminal (new AContext[] { context },
														    	  terminal);
		
		super.setEventRecord (event_record); 	
	}
}
