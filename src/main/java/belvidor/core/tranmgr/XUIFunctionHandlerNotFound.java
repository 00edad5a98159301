/*
 * Reports that no UI function handler exists for a function type. The number is stored as text in
 * detail 0 of the event, so 7 becomes "7".
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.UIFunctionHandlerNotFound;
import belvidor.core.util.XBelvidor;

public class XUIFunctionHandlerNotFound extends XBelvidor
{
	XUIFunctionHandlerNotFound (int function_type)
	{
		AEventRecord event_record = new UIFunctionHandlerNotFound();
		event_record.setDetail (0, String.valueOf (function_type));
		super.setEventRecord (event_record);
	}
}
