/*
 * Records an unsupported Nmi value with its message type and raw message bytes for an interchange.
 * The contexts go message first, then interchange.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.UnsupportedNmi;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;

public class XUnsupportedNmi extends XBase24
{
    public XUnsupportedNmi(InterchangeContext interchange_context,
                           int msg_type,
                           String nmi,
                           byte[] msg)
    {
        super(interchange_context);

        // The nmi string is the only string parameter, and msg follows it as a separate argument.
        AEventRecord event_record = 
          new UnsupportedNmi(
            new AContext[] { new MessageContext(msg_type), interchange_context },
            new String[] { nmi }, msg);

        super.setEventRecord(event_record);
    }

    /**
     * Here msg_type comes before interchange_name, whereas in the other constructor the context
     * comes first; callers must follow each constructor's order.
     */
    public XUnsupportedNmi(int msg_type,
                           String interchange_name,
                           String nmi,
                           byte[] msg)
    {
        super(null);

        AEventRecord event_record = 
          new UnsupportedNmi(
            new AContext[] { new MessageContext(msg_type), new InterchangeContext(interchange_name) },
            new String[] { nmi }, msg);

        super.setEventRecord(event_record);
    }
}
