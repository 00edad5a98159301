package belvidor.core.node;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.SapContext;
import belvidor.core.eventrecorder.events.NodeSapInvalidConfig;
import belvidor.core.util.XBelvidor;

class XNodeSapInvalidConfig extends XBelvidor
{
	/**
	 * Construct a node event that indicates that this SAP could not be 
	 * started due to an invalid configuration.
	 * 
	 * @param sap_name - the name of the SAP that failed to start.
	 * @param invalid_field - the name of the field that is invalid.
	 * @param invalid_value - the value that is invalid.
	 * @param format - the format of the field that was invalid.                          
	 */
	public XNodeSapInvalidConfig(String sap_name, String invalid_field, String invalid_value, String format)
	{
		// Parameters are field, value and format; UdpSapFactory passes "Type", "Server", "Client"
		// for a mismatched type.
		AEventRecord event_record = new NodeSapInvalidConfig(new String[] { invalid_field, invalid_value, format });
		// The SAP name is not a parameter; it is attached as a context only when non-null.
		if (sap_name != null)
			event_record.addContext(new SapContext(sap_name));
		super.setEventRecord(event_record);
	}
}
