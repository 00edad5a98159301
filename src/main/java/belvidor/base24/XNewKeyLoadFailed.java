/*
 * Records a failed load of a new key, by key type and check digits, for an interchange supplied as
 * a context; this class has no name-only constructor.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.NewKeyLoadFailed;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XNewKeyLoadFailed extends XBase24
{
    public XNewKeyLoadFailed(InterchangeContext interchange_context,
                             String key_type,
                             String check_digits)
    {
        super(interchange_context);

        // The key type comes before the check digits, and the record reads them by position.
        AEventRecord event_record = 
          new NewKeyLoadFailed(
            new AContext[] { interchange_context },
            new String[] { key_type, check_digits });

        super.setEventRecord(event_record);
    }
}
