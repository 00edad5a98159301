/*
 * Exception whose event record is a NotSubclassOfAIntegrationDriver event with the class name as
 * its only detail. A null name still yields a one-element detail array.
 */
package belvidor.core.node;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.NotSubclassOfAIntegrationDriver;
import belvidor.core.util.XBelvidor;

public class XNotSubclassOfAIntegrationDriver
	extends XBelvidor
{
	public XNotSubclassOfAIntegrationDriver(String classname)
	{
		AEventRecord event_record = new NotSubclassOfAIntegrationDriver(
			new String[]
			{
				classname
			});

		super.setEventRecord(event_record);
	}
}
