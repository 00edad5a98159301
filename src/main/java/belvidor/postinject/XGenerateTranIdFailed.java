/*
 * Exception whose constructor attaches a GenerateTranIdFailed event, carrying only the interchange
 * context, as its event record so whoever catches it can record it.
 */
package belvidor.postinject;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.eventrecorder.events.GenerateTranIdFailed;

public class XGenerateTranIdFailed extends XBelvidor
{
	public XGenerateTranIdFailed (InterchangeContext interchange_context)
	{
		AEventRecord event_record = new GenerateTranIdFailed(new AContext[] {interchange_context});
	
		super.setEventRecord(event_record);
	}
}
