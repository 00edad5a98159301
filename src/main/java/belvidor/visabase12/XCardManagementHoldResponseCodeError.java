/*
 * Exception tied to an interchange context whose event record is a
 * CardManagementHoldResponseCodeError event with no values.
 */
package belvidor.visabase12;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XCardManagementHoldResponseCodeError extends XVisabase12
{
	XCardManagementHoldResponseCodeError
		(
			InterchangeContext 				interchange_context
		)
	{
		super( interchange_context );

		// The context goes to XVisabase12 first, and the event record is set afterwards.
		AEventRecord event_record = new 
			belvidor.visabase12.eventrecorder.events.CardManagementHoldResponseCodeError ();
		
		super.setEventRecord ( event_record );
	}
}
