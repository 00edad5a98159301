/*
 * Records a user parameter's name and value for an interchange, supplied either as an
 * InterchangeContext or by name.
 */
package belvidor.base24;

import belvidor.base24.eventrecorder.events.InvalidUserParameter;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class XInvalidUserParameter extends XBase24
{
    public XInvalidUserParameter(InterchangeContext interchange_context,
                                 String param_name,
                                 String param_value)
    {
        super(interchange_context);

        // The name comes before the value in the array; the event record takes them by position,
        // so reordering them would swap what each slot holds.
        AEventRecord event_record = 
          new InvalidUserParameter(
            new AContext[] { interchange_context },
            new String[] { param_name, param_value });

        super.setEventRecord(event_record);
    }

    public XInvalidUserParameter(String interchange_name,
                                 String param_name,
                                 String param_value)
    {
        // Only the record carries the interchange here, through a context built from
        // interchange_name.
        super(null);

        AEventRecord event_record = 
          new InvalidUserParameter(
            new AContext[] { new InterchangeContext(interchange_name) },
            new String[] { param_name, param_value });

        super.setEventRecord(event_record);
    }
}
