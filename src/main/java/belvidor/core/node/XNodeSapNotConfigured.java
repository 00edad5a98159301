package belvidor.core.node;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.SapContext;
import belvidor.core.eventrecorder.events.NodeSapNotConfigured;
import belvidor.core.util.XBelvidor;

class XNodeSapNotConfigured extends XBelvidor {
	/**
	 * Construct a node event that indicates that this SAP could not be started
	 * due to a missing configuration.
	 * 
	 * @param sap_name - the name of the SAP that is not configured.
	 */
	public XNodeSapNotConfigured(String sap_name) {
		// Unlike XNodeSapInvalidConfig, the SAP context is always added, whatever the name.
		AEventRecord event_record = new NodeSapNotConfigured(
				new AContext[] { new SapContext(sap_name) });
		super.setEventRecord(event_record);
	}
}
