/*
 * Exception for a failed database procedure call; its constructor builds a DbProcError event with
 * the interchange context and sp_name as its argument, and attaches it as the exception's event
 * record.
 */
package belvidor.postinject;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.eventrecorder.events.DbProcError;

public class XDbProcError extends XBelvidor
{
	public XDbProcError (InterchangeContext interchange_context, String sp_name)
	{
		AEventRecord event_record = new DbProcError(new AContext[] {interchange_context},new String[] {sp_name});
	
		super.setEventRecord(event_record);
	}
}
