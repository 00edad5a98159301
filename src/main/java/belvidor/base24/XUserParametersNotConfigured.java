/*
 * Records that user parameters are not configured for an interchange, with the interchange as the
 * only context and no string values.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.UserParametersNotConfigured;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XUserParametersNotConfigured extends XBase24
{
    public XUserParametersNotConfigured(InterchangeContext interchange_context)
    {
        super(interchange_context);

        AEventRecord event_record = 
          new UserParametersNotConfigured(new AContext[] { interchange_context });

        super.setEventRecord(event_record);
    }

    public XUserParametersNotConfigured(String interchange_name)
    {
        // Passing null to super and building the context from interchange_name means the record
        // alone names the interchange.
        super(null);

        AEventRecord event_record = 
          new UserParametersNotConfigured(new AContext[] { new InterchangeContext(interchange_name) });

        super.setEventRecord(event_record);
    }
}
