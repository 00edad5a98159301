/*
 * Exception tied to an interchange context whose event record is an
 * ErrorReadingTCRFromIncomingFile event.
 */
package belvidor.visabase12;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XErrorReadingTCRFromIncomingFile extends XVisabase12
{
	public XErrorReadingTCRFromIncomingFile
		(  
			InterchangeContext 					interchange_context,
			int line_number,
			int TCR_num
		)
	{
		super( interchange_context );

		// Both numbers are converted to strings, line number first and TCR number second, to form
		// the event's values.
		AEventRecord event_record = new 
			belvidor.visabase12.eventrecorder.events.ErrorReadingTCRFromIncomingFile ( 
			new String[] { 
				Integer.toString (line_number),
				Integer.toString (TCR_num)
				} );

		super.setEventRecord ( event_record );
	}
}
