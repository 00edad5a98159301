/*
 * Reports a failed memory allocation through a SoftwareFailureMemoryAllocation event record.
 */
package belvidor.core.util;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.SoftwareFailureMemoryAllocation;

public class XMemoryAllocationFailure extends XBelvidor
{
	public XMemoryAllocationFailure (String method_name, String variable_name, int size)
	{
		String detail[] = new String[3];
		detail[0] = method_name;
		detail[1] = variable_name;
		detail[2] = String.valueOf (size);

		AEventRecord event_record = new SoftwareFailureMemoryAllocation (detail);
		// init copies the event's ID and the same detail array into the exception before the
		// record is attached.
		init (event_record.getEventId(), detail, null);
		super.setEventRecord (event_record);
	}
}
