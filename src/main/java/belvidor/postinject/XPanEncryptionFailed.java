/*
 * Exception whose constructor attaches a PanEncryptionFailed event, carrying only the interchange
 * context, as its event record for whoever catches it to record.
 */
package belvidor.postinject;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.eventrecorder.events.PanEncryptionFailed;

public class XPanEncryptionFailed extends XBelvidor
{
	public XPanEncryptionFailed(InterchangeContext interchange_context)
	{
		AEventRecord event_record = new  PanEncryptionFailed(new AContext[] {interchange_context});
	
		super.setEventRecord(event_record);
	}
}
