/*
 * Exception whose constructor attaches a PanDecryptionFailed event with the interchange context
 * and the transaction id, converted to decimal text, as its only argument.
 */
package belvidor.postinject;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.eventrecorder.events.PanDecryptionFailed;

public class XPanDecryptionFailed extends XBelvidor
{
	public XPanDecryptionFailed(InterchangeContext interchange_context, int tran_id)
	{
		AEventRecord event_record = 
			new PanDecryptionFailed(new AContext[] {interchange_context},new String[] {Integer.toString(tran_id)});

		super.setEventRecord(event_record);
	}
}
