/*
 * Reports a call to a method that does not apply, through a SoftwareFailureMethodNotApplicable
 * event record.
 */
package belvidor.core.util;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.SoftwareFailureMethodNotApplicable;

/**
 * Exception for when a method is not applicable.
 */
 public class XMethodInapplicable extends XBelvidor
{
	
	public XMethodInapplicable (String class_name, String method_name)
	{
		// The class name and the method name, in that order, become the event's two parameters.
		String detail[] = new String[2];
		detail[0] = class_name;
		detail[1] = method_name;

		AEventRecord event_record = new SoftwareFailureMethodNotApplicable (detail);
		init (event_record.getEventId(), detail, null);
		super.setEventRecord (event_record);
	}
}
