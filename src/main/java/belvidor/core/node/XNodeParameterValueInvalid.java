package belvidor.core.node;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.NodeParameterValueInvalid;
import belvidor.core.util.XBelvidor;

/**
 * Event parameters are the name followed by the value.
 */
public class XNodeParameterValueInvalid extends XBelvidor
{
	/**
	 * Construct a node exception that indicates that the specified
	 * parameter has an invalid value.
	 */
	public XNodeParameterValueInvalid(String parameter, String value)
	{
		AEventRecord event_record
			= new NodeParameterValueInvalid(new String[] { parameter, value });

		super.setEventRecord(event_record);
	}
}
