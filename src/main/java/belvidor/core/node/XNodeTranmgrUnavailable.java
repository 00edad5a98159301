/*
 * Exception with two package-private constructors. Each builds a NodeTranmgrUnavailable record
 * with one EntityContext for the name and one detail string, then stores it with the inherited
 * setEventRecord.
 */
package belvidor.core.node;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.EntityContext;
import belvidor.core.eventrecorder.events.NodeTranmgrUnavailable;
import belvidor.core.util.XBelvidor;

public class XNodeTranmgrUnavailable extends XBelvidor
{
        XNodeTranmgrUnavailable(String name)
        {
		// Used where no message is involved: the detail is fixed to "internal" and no data is
		// passed.
		AEventRecord event_record = new NodeTranmgrUnavailable (
			new AContext[]
			{
				new EntityContext(name)
			},
			new String[]
			{
				"internal"
			});

		super.setEventRecord(event_record);
        }

	XNodeTranmgrUnavailable(String name, boolean source_node, byte[] msg_data)
        {
		// The detail gives the node's role ("source" or "sink"), and msg_data is passed on to the
		// record constructor.
		AEventRecord event_record = new NodeTranmgrUnavailable (
			new AContext[]
			{
				new EntityContext(name)
			},
			new String[]
			{
				source_node ? "source" : "sink"
			},
			msg_data);

		super.setEventRecord(event_record);
        }
}
