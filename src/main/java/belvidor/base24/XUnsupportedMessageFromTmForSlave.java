/*
 * Records an unsupported message type from Tm for a slave; the int type becomes a MessageContext
 * placed next to the interchange context.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.UnsupportedMessageFromTmForSlave;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;

public class XUnsupportedMessageFromTmForSlave extends XBase24
{
    public XUnsupportedMessageFromTmForSlave(InterchangeContext interchange_context,
                                             int msg_type)
    {
        super(interchange_context);

        // There are no string parameters, so the message type reaches the record only through the
        // MessageContext, listed after the interchange context.
        AEventRecord event_record = 
          new UnsupportedMessageFromTmForSlave(
            new AContext[] { interchange_context, new MessageContext(msg_type) });

        super.setEventRecord(event_record);
    }

    public XUnsupportedMessageFromTmForSlave(String interchange_name,
                                             int msg_type)
    {
        // The inherited field is null; the record's InterchangeContext is built from
        // interchange_name instead.
        super(null);

        AEventRecord event_record = 
          new UnsupportedMessageFromTmForSlave(
            new AContext[] { new InterchangeContext(interchange_name), new MessageContext(msg_type) });

        super.setEventRecord(event_record);
    }
}
