/*
 * Exception whose constructor attaches a RspMsgNotInMemory event with the interchange context and
 * two arguments, the response code followed by the switch key.
 */
package belvidor.postinject;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.eventrecorder.events.RspMsgNotInMemory;

public class XRspMsgNotInMemory extends XBelvidor
{
	public XRspMsgNotInMemory (InterchangeContext interchange_context, String rsp_code, String switch_key)
	{
		AEventRecord event_record = new RspMsgNotInMemory(new AContext[] {interchange_context},new String[] {rsp_code, switch_key});
	
		super.setEventRecord(event_record);
	}
}
