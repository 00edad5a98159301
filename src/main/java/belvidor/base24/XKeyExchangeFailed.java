/*
 * Records a failed key exchange, described by one key description string, for an interchange.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.KeyExchangeFailed;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XKeyExchangeFailed extends XBase24
{
    public XKeyExchangeFailed(InterchangeContext interchange_context,
                              String key_description)
    {
        super(interchange_context);

        // The same context sits in the field and in the record; XBase24.setEventRecord adds the
        // field only if the record reports no InterchangeContext.
        AEventRecord event_record = 
          new KeyExchangeFailed(
            new AContext[] { interchange_context },
            new String[] { key_description });

        super.setEventRecord(event_record);
    }

    public XKeyExchangeFailed(String interchange_name,
                              String key_description)
    {
        // The field is null here; the InterchangeContext built from interchange_name is the only
        // one the record has for the interchange.
        super(null);

        AEventRecord event_record = 
          new KeyExchangeFailed(
            new AContext[] { new InterchangeContext(interchange_name) },
            new String[] { key_description });

        super.setEventRecord(event_record);
    }
}
