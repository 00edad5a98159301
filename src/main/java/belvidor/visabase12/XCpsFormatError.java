/*
 * Exception whose event record is a CpsFormatError event with three values: the file name, the
 * line number as text, and the new file name, in that order. One constructor passes an interchange
 * context to XVisabase12 and the other passes null.
 */
package belvidor.visabase12;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XCpsFormatError extends XVisabase12 
{
	XCpsFormatError
		(  
			InterchangeContext 					interchange_context, 
			String 								file_name,
			int 								line_nr,
			String								new_file_name
		)
	{
		super( interchange_context );

		AEventRecord event_record = new 
			belvidor.visabase12.eventrecorder.events.CpsFormatError ( 
			new String[] { 
				file_name,
				Integer.toString ( line_nr ),
				new_file_name } );

		super.setEventRecord ( event_record );
	}

	XCpsFormatError
		(  
				String 								file_name,
				int 								line_nr,
				String								new_file_name
		)
	{
		// Passes null as the interchange context; the event values are built the same way as in
		// the other constructor.
		super( null );

		AEventRecord event_record = new 
			belvidor.visabase12.eventrecorder.events.CpsFormatError ( 
			new String[] { 
				file_name,
				Integer.toString ( line_nr ),
				new_file_name } );

		super.setEventRecord ( event_record );
	}
}
