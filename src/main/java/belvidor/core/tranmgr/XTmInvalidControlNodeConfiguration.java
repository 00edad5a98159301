/*
 * Reports a rejected control node configuration value as a TranmgrInvalidControlNodeConfiguration
 * record, with the node name as its context and the field, value and explanation as details.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ControlNodeContext;
import belvidor.core.eventrecorder.events.TranmgrInvalidControlNodeConfiguration;
import belvidor.core.util.XBelvidor;

class XTmInvalidControlNodeConfiguration extends XBelvidor {
	public XTmInvalidControlNodeConfiguration(String node_name, String field, String value) {
		// Supplies the default explanation when the caller gives none.
		this(node_name, field, value, "This value is invalid for control nodes.");
		return;
	}

	public XTmInvalidControlNodeConfiguration(String node_name, String field, String value, String explanation) {
		AEventRecord event_record = new TranmgrInvalidControlNodeConfiguration(new AContext[] { new ControlNodeContext(node_name) }, new String[] { field, value, explanation });

		super.setEventRecord(event_record);
		return;
	}
}
