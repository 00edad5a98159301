/*
 * Records a resync counter error, with the interchange as its only context and no string
 * parameters; both forms give the record one context.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.ResyncCounterError;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XResyncCounterError extends XBase24
{
    public XResyncCounterError(InterchangeContext interchange_context)
    {
        super(interchange_context);

        AEventRecord event_record = 
          new ResyncCounterError(new AContext[] { interchange_context });

        super.setEventRecord(event_record);
    }

    public XResyncCounterError(String interchange_name)
    {
        // super(null) leaves the field null, so the interchange travels only in the record's
        // context built from interchange_name.
        super(null);

        AEventRecord event_record = 
          new ResyncCounterError(new AContext[] { new InterchangeContext(interchange_name) });

        super.setEventRecord(event_record);
    }
}
