/*
 * Exception raised for missing or too few user parameters; its constructor attaches a ParamError
 * event holding the interchange context and the error text.
 */
package belvidor.postinject;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.eventrecorder.events.ParamError;

public class XParamError extends XBelvidor
{
	public XParamError(InterchangeContext interchange_context, String error)
	{
		AEventRecord event_record = new ParamError(new AContext[] {interchange_context}, new String[] {error});
	
		super.setEventRecord(event_record);
	}
}
