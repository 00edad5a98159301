/*
 * Records an unsupported Nmi value for the key exchange master, with the message type, raw bytes
 * and interchange context; this class has only the context-taking form.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.UnsupportedNmiForKeyExchangeMaster;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;

public class XUnsupportedNmiForKeyExchangeMaster extends XBase24
{
    public XUnsupportedNmiForKeyExchangeMaster(InterchangeContext interchange_context,
                                               int msg_type,
                                               String nmi,
                                               byte[] msg)
    {
        super(interchange_context);

        // MessageContext comes before the interchange context here, as in XUnsupportedNmi, and nmi
        // is the only string parameter.
        AEventRecord event_record = 
          new UnsupportedNmiForKeyExchangeMaster(
            new AContext[] { new MessageContext(msg_type), interchange_context },
            new String[] { nmi }, msg);

        super.setEventRecord(event_record);
    }
}
