package belvidor.core.node;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.NodeParameterUnknown;
import belvidor.core.util.XBelvidor;

/**
 * The parameter name is the only event parameter.
 */
public class XNodeParameterUnknown extends XBelvidor
{
	/**
	 * Construct a node exception that indicates the specified
	 * parameter is not known.
	 */
	public XNodeParameterUnknown(String parameter)
	{
		AEventRecord event_record = new NodeParameterUnknown(new String[] { parameter });

		super.setEventRecord(event_record);
	}
}
