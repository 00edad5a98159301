/*
 * Records an unsupported message type from Base24 for a slave, attaching an interchange context
 * and a message context built from the int type.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.UnsupportedMessageFromBase24ForSlave;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;

public class XUnsupportedMessageFromBase24ForSlave extends XBase24
{
    public XUnsupportedMessageFromBase24ForSlave(InterchangeContext interchange_context,
                                                 int msg_type)
    {
        super(interchange_context);

        // The contexts are ordered interchange first, then message; the Nmi events list them the
        // other way round, so take care when copying either pattern.
        AEventRecord event_record = 
          new UnsupportedMessageFromBase24ForSlave(
            new AContext[] { interchange_context, new MessageContext(msg_type) });

        super.setEventRecord(event_record);
    }

    public XUnsupportedMessageFromBase24ForSlave(String interchange_name,
                                                 int msg_type)
    {
        // The field is null here; both contexts are built locally, the interchange one from
        // interchange_name.
        super(null);

        AEventRecord event_record = 
          new UnsupportedMessageFromBase24ForSlave(
            new AContext[] { new InterchangeContext(interchange_name), new MessageContext(msg_type) });

        super.setEventRecord(event_record);
    }
}
