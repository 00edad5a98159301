/*
 * Records a failed key generation, with one key description string, for an interchange given
 * either as a context or by name.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.KeyGenerationFailed;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XKeyGenerationFailed extends XBase24
{
    public XKeyGenerationFailed(InterchangeContext interchange_context,
                                String key_description)
    {
        super(interchange_context);

        // The same context sits in the field and in the record's array; XBase24.setEventRecord
        // adds the field only when the record reports no InterchangeContext.
        AEventRecord event_record = 
          new KeyGenerationFailed(
            new AContext[] { interchange_context },
            new String[] { key_description });

        super.setEventRecord(event_record);
    }

    public XKeyGenerationFailed(String interchange_name,
                                String key_description)
    {
        // The field is null here; the name-built context in the record names the interchange.
        super(null);

        AEventRecord event_record = 
          new KeyGenerationFailed(
            new AContext[] { new InterchangeContext(interchange_name) },
            new String[] { key_description });

        super.setEventRecord(event_record);
    }
}
